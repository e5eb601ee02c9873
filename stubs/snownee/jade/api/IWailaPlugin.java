// Stand-in for Jade's IWailaPlugin: registers a mod's server data providers and client tooltip components.
package snownee.jade.api;

public interface IWailaPlugin {

    default void register(IWailaCommonRegistration registration) {}

    default void registerClient(IWailaClientRegistration registration) {}
}

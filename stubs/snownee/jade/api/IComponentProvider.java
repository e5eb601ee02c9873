// Stand-in for Jade's IComponentProvider: adds lines to the tooltip of the looked-at object.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IComponentProvider<T extends Accessor<?>> extends IJadeProvider {

    void appendTooltip(ITooltip tooltip, T accessor, IPluginConfig config);
}

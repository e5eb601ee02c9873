// Stand-in for EMI's EmiPlugin: what a mod's EMI plugin implements.
package dev.emi.emi.api;

public interface EmiPlugin {

    void register(EmiRegistry registry);
}

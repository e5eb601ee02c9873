package net.miterix.continuum.integration.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

/**
 * EMI plugin that registers Continuum's body and refit recipes.
 */
@EmiEntrypoint
public class ContinuumEmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        // EMI finds this class by its @EmiEntrypoint annotation. All registration lives in
        // ContinuumEmi.
        ContinuumEmi.register(registry);
    }
}

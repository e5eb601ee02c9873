/*
 * Holds the mod's single GregTech registrate, sets its fallback language entries and default
 * creative tab while the class initializes, and connects it to the mod event bus in init. The
 * lookup helpers pattern-match whatever GregTech machine sits at a position against the two
 * machine types and return null for anything else. The tier helpers read GregTech's voltage and
 * name tables at a clamped index.
 */
package net.miterix.continuum.integration.gtceu;

import com.gregtechceu.gtceu.api.GTValues;
import com.gregtechceu.gtceu.api.machine.MetaMachine;
import com.gregtechceu.gtceu.api.registry.registrate.GTRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.common.SwarmReceiver;
import net.miterix.continuum.machine.ContinuumMachines;
import net.miterix.continuum.machine.LaunchComplex;

import org.jetbrains.annotations.Nullable;

/**
 * GregTech registration: the shared registrate and creative tab, plus typed lookups
 * for the GregTech machines ({@link LaunchComplex}, {@link SwarmReceiver}).
 */
public final class ContinuumGt {
    /**
     * The static block and the creative tab both run after this initializer in textual order, so
     * both can already use the registrate.
     */
    public static final GTRegistrate REGISTRATE = GTRegistrate.create("phoenix_continuum");

    static {
        // English fallback names.
        REGISTRATE.addRawLang("config.jade.plugin_phoenix_continuum.info", "Continuum Info");
        REGISTRATE.addRawLang("emi.category.phoenix_continuum.continuum_bodies", "Continuum Bodies");
        REGISTRATE.addRawLang("emi.category.phoenix_continuum.continuum_refit", "Continuum Refit");
        ContinuumUiLang.register(REGISTRATE);
    }

    /**
     * The tab lists every stack from ContinuumRegistry.allStacks in that method's order. The icon
     * is given as a supplier, so the rocket entry is read only when the icon is requested.
     */
    public static final RegistryEntry<CreativeModeTab, CreativeModeTab> CREATIVE_TAB = REGISTRATE
            .defaultCreativeTab("phoenix_continuum",
                    b -> b.title(Component.translatable("itemGroup.phoenix_continuum.creative_tab"))
                            .icon(() -> ContinuumRegistry.ROCKET.asStack())
                            .displayItems((params, out) -> {
                                for (ItemStack stack : ContinuumRegistry.allStacks()) out.accept(stack);
                            })
                            .build())
            .register();

    private ContinuumGt() {}

    public static void init(IEventBus modEventBus) {
        REGISTRATE.registerEventListeners(modEventBus);
        // Runs after the registrate's listeners are on the bus, so anything ContinuumMachines.init
        // adds through the registrate is registered on that bus.
        ContinuumMachines.init();
    }

    // ---- Machine lookups ----

    public static @Nullable LaunchComplex complexAt(Level level, BlockPos pos) {
        // Returns null both when no machine is found and when the machine there is of another
        // type.
        return MetaMachine.getMachine(level, pos) instanceof LaunchComplex lc ? lc : null;
    }

    public static @Nullable SwarmReceiver receiverAt(Level level, BlockPos pos) {
        return MetaMachine.getMachine(level, pos) instanceof SwarmReceiver r ? r : null;
    }

    /** Voltage in EU/t for a GT tier (clamped). */
    public static long voltage(int tier) {
        long[] v = GTValues.V;
        // Out-of-range tiers clamp to the table ends: tier -2 reads index 0, and a tier past the
        // end reads the last voltage.
        return v[Math.max(0, Math.min(tier, v.length - 1))];
    }

    public static String tierName(int tier) {
        String[] vn = GTValues.VN;
        // Uses the same clamp as voltage, so for any tier the name and the voltage come from
        // matching positions in GregTech's tables.
        return vn[Math.max(0, Math.min(tier, vn.length - 1))];
    }
}

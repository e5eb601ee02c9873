// Stand-in for GTCEu's GTMachines: the GT machine definitions the mod's recipes name.
package com.gregtechceu.gtceu.common.data;

import com.gregtechceu.gtceu.api.GTValues;
import com.gregtechceu.gtceu.api.machine.MachineDefinition;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public final class GTMachines {

    private GTMachines() {}

    /** One machine hull per voltage tier, indexed like GTValues.V. */
    public static final MachineDefinition[] HULL = new MachineDefinition[GTValues.MAX + 1];

    static {
        for (int tier = 0; tier < HULL.length; tier++) {
            HULL[tier] = new MachineDefinition(ResourceLocation.fromNamespaceAndPath("gtceu",
                    GTValues.VN[tier].toLowerCase(Locale.ROOT) + "_machine_hull"));
        }
    }
}

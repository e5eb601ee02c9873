// Stand-in for GTCEu's GTMaterials: the materials the mod's recipes name.
package com.gregtechceu.gtceu.common.data;

import com.gregtechceu.gtceu.api.data.chemical.material.Material;

public final class GTMaterials {

    private GTMaterials() {}

    public static final Material Steel = new Material("steel");
    public static final Material SolderingAlloy = new Material("soldering_alloy");
    public static final Material Helium = new Material("helium");
}

// Stand-in for GTCEu's Material: a named material (solid or fluid) in recipes.
package com.gregtechceu.gtceu.api.data.chemical.material;

public class Material {

    private final String name;

    public Material(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

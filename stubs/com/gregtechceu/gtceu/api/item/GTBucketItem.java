// Stand-in for GTCEu's GTBucketItem: a bucket of a material's fluid.
package com.gregtechceu.gtceu.api.item;

import com.gregtechceu.gtceu.api.data.chemical.material.Material;

import net.minecraft.world.item.Item;

public class GTBucketItem extends Item {

    public final Material material;

    public GTBucketItem(Properties properties, Material material) {
        super(properties);
        this.material = material;
    }
}

// Stand-in for Minecraft's ItemLike: anything that names an item (items, blocks, registry handles).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}

// Stand-in for Minecraft's Attributes: the game's entity attributes (gravity only here).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    /** Blocks per tick squared an entity falls by; the game's is 0.08. */
    public static final Holder<Attribute> GRAVITY = Holder.direct(new Attribute(0.08));
}

// Stand-in for Jade's Accessor: what is looked at, in which level, with the data the server sent for it.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public interface Accessor<T> {

    Level getLevel();

    /** The data the server providers wrote; empty until it arrives. */
    CompoundTag getServerData();
}

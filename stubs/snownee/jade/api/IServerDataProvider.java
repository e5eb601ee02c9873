// Stand-in for Jade's IServerDataProvider: writes server-side data about the looked-at object for the client.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {

    void appendServerData(CompoundTag data, T accessor);
}

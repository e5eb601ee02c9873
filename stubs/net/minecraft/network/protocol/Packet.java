// Stand-in for Minecraft's Packet: one vanilla network message.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** Hands the packet to the listener of the receiving side; nothing happens in the stand-in by default. */
    default void handle(T listener) {
    }
}

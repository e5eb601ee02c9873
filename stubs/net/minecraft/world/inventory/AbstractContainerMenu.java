// Stand-in for Minecraft's AbstractContainerMenu: an open container view that syncs its slots.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /** Sends changed slots to the viewing client; nothing to send here. */
    public void broadcastChanges() {}
}

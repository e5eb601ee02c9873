/*
 * Checks PdimCosts on a player holding two ender pearls in slot 0 and two in slot 5. A cost of
 * five is more than the four held, so it takes nothing and leaves the count at 4. A cost of three
 * is drawn across both stacks and leaves one pearl. A cost naming an item id that isn't registered
 * counts as free.
 */
package net.miterix.continuum.pdim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdimCostsTest {

    @Test
    void takeSpendsAcrossStacksOrNothing(@TempDir Path dir) {
        MinecraftServer server = new MinecraftServer(dir);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "P"),
                ClientInformation.createDefault());
        player.getInventory().items.set(0, new ItemStack(Items.ENDER_PEARL, 2));
        player.getInventory().items.set(5, new ItemStack(Items.ENDER_PEARL, 2));
        PdimCosts.Cost three = new PdimCosts.Cost(ResourceLocation.withDefaultNamespace("ender_pearl"), 3);
        // Refused outright: a partial take would have left fewer than four pearls.
        assertFalse(PdimCosts.take(player, new PdimCosts.Cost(three.item(), 5)));
        assertEquals(4, PdimCosts.count(player, three));
        assertTrue(PdimCosts.take(player, three));
        assertEquals(1, PdimCosts.count(player, three));
        assertTrue(new PdimCosts.Cost(ResourceLocation.withDefaultNamespace("no_such_item"), 3).free());
    }
}

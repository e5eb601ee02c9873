// Stand-in for Minecraft's Player: a living entity with an inventory, abilities and a game profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Maps equipment slots onto its Inventory's lists and shows the profile name as its name. Unlike
 * Minecraft's Player, drop spawns the stack 1.3 blocks above the feet with no throw motion and no
 * pickup delay.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId() != null ? gameProfile.getId() : this.uuid;
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        setYRot(yRot);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        switch (slot) {
            case MAINHAND: return inventory.getSelected();
            case OFFHAND: return inventory.offhand.get(0);
            case FEET: return inventory.armor.get(0);
            case LEGS: return inventory.armor.get(1);
            case CHEST: return inventory.armor.get(2);
            case HEAD: return inventory.armor.get(3);
            default: return ItemStack.EMPTY;
        }
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND: inventory.items.set(inventory.selected, stack); break;
            case OFFHAND: inventory.offhand.set(0, stack); break;
            case FEET: inventory.armor.set(0, stack); break;
            case LEGS: inventory.armor.set(1, stack); break;
            case CHEST: inventory.armor.set(2, stack); break;
            case HEAD: inventory.armor.set(3, stack); break;
            default: break;
        }
    }

    /** Shows a message in chat, or on the action bar when actionBar is true. */
    public void displayClientMessage(Component message, boolean actionBar) {}

    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty() || level() == null) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    public String getScoreboardName() { return gameProfile.getName(); }
}

// Stand-in for Minecraft's LivingEntity: an entity with health, hands, equipment slots and attributes, that falls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health = 20.0F;
    private double fallSpeed;
    private float fallDistance;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() { return health; }

    /**
     * Health reaching zero does not make isAlive false here, unlike Minecraft's living entities.
     */
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }

    /**
     * Fixed at 20 here, while Minecraft reads the max health attribute.
     */
    public float getMaxHealth() { return 20.0F; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Subtracts the whole amount, while Minecraft's hurt also weighs armour, invulnerability
        // and events.
        if (amount <= 0.0F) return false;
        setHealth(health - amount);
        return true;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        ItemStack stack = equipment.get(slot);
        return stack == null ? ItemStack.EMPTY : stack;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Makes any attribute on demand, while Minecraft returns null for one the entity type
        // lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /**
     * The only movement here: with nothing underneath, the entity falls by its gravity (with the
     * game's air drag), and lands on the first block in its way. Only in a level with terrain: the
     * overworld here generates none, and what stands in it stays where it was put.
     */
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || !server.hasTerrain()) return;
        fallSpeed = (fallSpeed - getAttribute(Attributes.GRAVITY).getValue()) * 0.98;
        double from = getY();
        double to = from + fallSpeed;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.floor(getX()), Mth.ceil(from) - 1, Mth.floor(getZ()));
        for (; pos.getY() >= Mth.floor(to); pos.move(0, -1, 0)) {
            if (!level().getBlockState(pos).isAir()) {
                fallDistance += (float) (from - (pos.getY() + 1));
                setPos(getX(), pos.getY() + 1, getZ());
                fallSpeed = 0;
                if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
                fallDistance = 0;
                return;
            }
        }
        fallDistance += (float) (from - to);
        setPos(getX(), to, getZ());
    }

    /** A landing: NeoForge's LivingFallEvent first (cancelled, no damage), then a point of damage a block past three. */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) return false;
        // Three blocks are fixed here, while Minecraft subtracts the safe fall distance attribute
        // and jump boost.
        int damage = Mth.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }
}

// Stand-in for EMI's EmiStack: an item stack with an amount and a chance, as EMI shows it.
package dev.emi.emi.api.stack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class EmiStack implements EmiIngredient {

    private final ItemStack stack;
    private final long amount;
    private float chance = 1f;

    private EmiStack(ItemStack stack, long amount) {
        this.stack = stack;
        this.amount = amount;
    }

    /**
     * An empty ItemStack becomes an EmiStack of amount 0 here, whereas EMI returns EmiStack.EMPTY
     * for it.
     */
    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack, stack.getCount());
    }

    public static EmiStack of(ItemLike item) {
        return of(item, 1);
    }

    public static EmiStack of(ItemLike item, long amount) {
        return new EmiStack(new ItemStack(item), amount);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public long getAmount() {
        return amount;
    }

    public float getChance() {
        return chance;
    }

    public EmiStack setChance(float chance) {
        this.chance = chance;
        return this;
    }
}

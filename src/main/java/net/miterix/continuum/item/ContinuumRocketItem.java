package net.miterix.continuum.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The Continuum Rocket. Every launch carries one. Its hull tier, wear and module levels live in
 * the stack (RocketStats), so each rocket stands alone and stacks to one.
 */
public class ContinuumRocketItem extends Item {

    public ContinuumRocketItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /**
     * Sneak + use opens the refit screen on the client. Nothing is consumed.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        throw new UnsupportedOperationException("[missions]");
    }

    /**
     * Hull tier, wear, the fitted modules (or none) and the refit hint.
     */
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        throw new UnsupportedOperationException("[missions]");
    }
}

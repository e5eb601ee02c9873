/*
 * Item class for the probe. It adds no behaviour beyond two fixed grey tooltip lines, so its stack
 * size comes from whatever Properties the registering code passes in.
 */
package net.miterix.continuum.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.miterix.continuum.common.ContinuumLang;

/**
 * The probe, the payload of extraction runs and outposts. Stacks to the default 64.
 */
public class ContinuumProbeItem extends Item {

    public ContinuumProbeItem(Properties properties) {
        super(properties);
    }

    /**
     * Both lines are lang keys resolved through ContinuumLang with no values taken from the stack,
     * so every probe shows the same text.
     */
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_probe_item.carried_by_extraction_missions_to").withStyle(ChatFormatting.GRAY));
        tooltip.add(ContinuumLang.tr("phoenix_continuum.continuum_probe_item.each_probe_brings_back_a").withStyle(ChatFormatting.GRAY));
    }
}

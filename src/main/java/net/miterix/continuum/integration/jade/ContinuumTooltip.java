package net.miterix.continuum.integration.jade;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.common.ContinuumLang;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Client side of the "Continuum Info" tooltip: one line per encoded string that
 * {@link ContinuumServerInfo} put under {@link ContinuumServerInfo#KEY}. Asked for every block,
 * so a block without that key gets nothing.
 */
public class ContinuumTooltip implements IBlockComponentProvider {

    /**
     * Jade's config label for this uid is the lang key config.jade.plugin_phoenix_continuum.info
     * ("Continuum Info").
     */
    @Override
    public ResourceLocation getUid() {
        return ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "info");
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        ListTag lines = accessor.getServerData().getList(ContinuumServerInfo.KEY, Tag.TAG_STRING);
        for (int i = 0; i < lines.size(); i++) tooltip.add(ContinuumLang.component(lines.getString(i)));
    }
}

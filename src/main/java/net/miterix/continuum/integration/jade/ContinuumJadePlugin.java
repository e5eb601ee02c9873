package net.miterix.continuum.integration.jade;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade plugin: a server data provider for all block entities and a tooltip component
 * for all blocks.
 */
@WailaPlugin
public class ContinuumJadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Registered for every block entity; ContinuumServerInfo writes nothing for blocks it does
        // not handle.
        registration.registerBlockDataProvider(new ContinuumServerInfo(), BlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registered on Block.class, so it is asked for every block, including blocks without a
        // block entity.
        registration.registerBlockComponent(new ContinuumTooltip(), Block.class);
    }
}

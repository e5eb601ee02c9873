// Stand-in for Jade itself: runs the @WailaPlugin plugins, gathers the server data of a looked-at block and builds its tooltip lines.
package snownee.jade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class Jade {

    private static final List<Map.Entry<IServerDataProvider<BlockAccessor>, Class<? extends BlockEntity>>> SERVER = new ArrayList<>();
    private static final List<Map.Entry<IBlockComponentProvider, Class<? extends Block>>> CLIENT = new ArrayList<>();

    private Jade() {}

    /** Registers every @WailaPlugin among the loaded classes whose required mod is loaded. */
    public static void load(List<Class<?>> classes) {
        for (Class<?> c : classes) {
            WailaPlugin mark = c.getAnnotation(WailaPlugin.class);
            if (mark == null || !(mark.value().isEmpty() || ModList.get().isLoaded(mark.value()))) continue;
            IWailaPlugin plugin;
            try {
                plugin = (IWailaPlugin) c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Jade plugin " + c.getName() + ": " + e, e);
            }
            plugin.register((IWailaCommonRegistration) (provider, type) -> SERVER.add(Map.entry(provider, type)));
            plugin.registerClient((IWailaClientRegistration) (provider, type) -> CLIENT.add(Map.entry(provider, type)));
        }
    }

    /** On the server: what the data providers write for the block entity at pos (empty without one). */
    public static CompoundTag serverData(Level level, BlockPos pos) {
        CompoundTag data = new CompoundTag();
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return data;
        for (var e : SERVER) if (e.getValue().isInstance(be)) e.getKey().appendServerData(data, accessor(level, pos, data));
        return data;
    }

    /** On the client: the tooltip of the block, its name first, with the data the server sent. */
    public static List<Component> tooltip(Level level, BlockPos pos, Block block, CompoundTag serverData) {
        List<Component> lines = new ArrayList<>(List.of(block.getName()));
        for (var e : CLIENT)
            if (e.getValue().isInstance(block)) e.getKey().appendTooltip(lines::add, accessor(level, pos, serverData), new IPluginConfig() {});
        return lines;
    }

    private static BlockAccessor accessor(Level level, BlockPos pos, CompoundTag data) {
        return new BlockAccessor() {
            @Override
            public BlockPos getPosition() {
                return pos;
            }

            @Override
            public Level getLevel() {
                return level;
            }

            @Override
            public CompoundTag getServerData() {
                return data;
            }
        };
    }
}

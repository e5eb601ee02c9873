// Stand-in for Jade's BlockAccessor: the looked-at block and its position.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockAccessor extends Accessor<BlockHitResult> {

    BlockPos getPosition();
}

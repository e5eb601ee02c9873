// Stand-in for Jade's IBlockComponentProvider: a tooltip component for blocks.
package snownee.jade.api;

public interface IBlockComponentProvider extends IComponentProvider<BlockAccessor> {
}

// Stand-in for FML's FMLClientSetupEvent: client-only setup on the mod bus.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}

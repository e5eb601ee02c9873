// Stand-in for Jade's IJadeProvider: a provider known by its uid.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {

    ResourceLocation getUid();
}

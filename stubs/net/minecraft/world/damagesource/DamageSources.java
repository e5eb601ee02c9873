// Stand-in for Minecraft's DamageSources: factory of the common damage sources.
package net.minecraft.world.damagesource;

/**
 * A new source per call, while Minecraft caches one per type.
 */
public class DamageSources {
    public DamageSource drown() { return new DamageSource("drown"); }

    public DamageSource fall() { return new DamageSource("fall"); }

    public DamageSource generic() { return new DamageSource("generic"); }

    public DamageSource fellOutOfWorld() { return new DamageSource("outOfWorld"); }

    public DamageSource inFire() { return new DamageSource("inFire"); }

    public DamageSource freeze() { return new DamageSource("freeze"); }

    public DamageSource starve() { return new DamageSource("starve"); }

    public DamageSource magic() { return new DamageSource("magic"); }
}

// Stand-in for Minecraft's RegistryOps: DynamicOps of a format that also carries registry access for codecs.
package net.minecraft.resources;

import java.util.Map;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

/**
 * Only the methods below forward to the delegate; Minecraft's RegistryOps extends DelegatingOps,
 * which forwards every DynamicOps method, so defaulted ones here run DynamicOps' generic code.
 */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    /**
     * Only the provider is kept; Minecraft's RegistryOps also offers codecs registry getters and
     * owners, absent here.
     */
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate;
        this.lookupProvider = lookupProvider;
    }

    /** The format's ops, with the registries of the provider available to codecs. */
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate, lookupProvider);
    }

    public HolderLookup.Provider lookupProvider() { return lookupProvider; }

    public DynamicOps<T> delegate() { return delegate; }

    @SuppressWarnings("unchecked")
    public <U> RegistryOps<U> withParent(DynamicOps<U> other) {
        return other == delegate ? (RegistryOps<U>) (Object) this : new RegistryOps<>(other, lookupProvider);
    }

    @Override
    public T empty() { return delegate.empty(); }

    @Override
    public T createNumeric(Number value) { return delegate.createNumeric(value); }

    @Override
    public T createString(String value) { return delegate.createString(value); }

    @Override
    public T createBoolean(boolean value) { return delegate.createBoolean(value); }

    @Override
    public T createInt(int value) { return delegate.createInt(value); }

    @Override
    public T createLong(long value) { return delegate.createLong(value); }

    @Override
    public T createFloat(float value) { return delegate.createFloat(value); }

    @Override
    public T createDouble(double value) { return delegate.createDouble(value); }

    @Override
    public T createList(Stream<T> values) { return delegate.createList(values); }

    @Override
    public T createMap(Map<T, T> map) { return delegate.createMap(map); }

    @Override
    public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }

    @Override
    public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }

    @Override
    public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }

    @Override
    public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }

    @Override
    public DataResult<Stream<Pair<T, T>>> getMapValues(T input) { return delegate.getMapValues(input); }

    @Override
    public DataResult<T> get(T input, String key) { return delegate.get(input, key); }

    @Override
    public String toString() { return "RegistryOps[" + delegate + "]"; }
}

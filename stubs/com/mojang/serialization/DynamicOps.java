// Stand-in for DataFixerUpper's DynamicOps: how to read and build values of one data format (JSON, NBT...).
package com.mojang.serialization;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

/**
 * Declares only part of DataFixerUpper's DynamicOps, and createMap here takes a Map itself rather
 * than a stream of key and value pairs.
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    default T createBoolean(boolean value) {
        return createNumeric(value ? 1 : 0);
    }

    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }

    T createList(Stream<T> values);

    T createMap(Map<T, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** The value under a key of a map input. */
    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(entries -> {
            Optional<T> found = entries
                    .filter(p -> getStringValue(p.getFirst()).result().map(key::equals).orElse(false))
                    .map(Pair::getSecond)
                    .findFirst();
            return found.isPresent() ? DataResult.success(found.get())
                    : DataResult.error(() -> "No element " + key + " in the map " + input);
        });
    }
}

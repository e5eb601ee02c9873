// Stand-in for DataFixerUpper's Codec: a paired encoder and decoder, with the primitive codecs.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

public interface Codec<A> extends Encoder<A>, Decoder<A> {

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(p -> Pair.of((S) to.apply(p.getFirst()), p.getSecond()));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    // The list encoder ignores prefix and stops at the first element that fails,
                    // with no partial value. DataFixerUpper instead encodes every element,
                    // collects the errors and builds the list onto prefix.
                    if (r.result().isEmpty()) return DataResult.error(() -> r.error().map(DataResult.Error::message).orElse(""));
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = self.parse(ops, t);
                        // Decoding stops at the first element that fails, with no partial list,
                        // and a success pairs the list with the whole input. DataFixerUpper
                        // instead decodes every element, keeps the decoded ones as a partial value
                        // and returns the failed elements as the remainder.
                        if (r.result().isEmpty()) return DataResult.error(() -> r.error().map(DataResult.Error::message).orElse(""));
                        out.add(r.result().get());
                    }
                    return DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    private static <A> Codec<A> primitive(Reader<A> reader, Writer<A> writer) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored and the value is returned on its own, whereas
                // DataFixerUpper merges the written value into prefix through the ops.
                return DataResult.success(writer.write(ops, input));
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.read(ops, input).map(a -> Pair.of(a, ops.empty()));
            }
        };
    }

    /** Reads one primitive value. */
    interface Reader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }

    /** Writes one primitive value. */
    interface Writer<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    Codec<String> STRING = primitive(new Reader<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
    }, new Writer<>() {
        public <T> T write(DynamicOps<T> ops, String value) { return ops.createString(value); }
    });

    Codec<Boolean> BOOL = primitive(new Reader<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
    }, new Writer<>() {
        public <T> T write(DynamicOps<T> ops, Boolean value) { return ops.createBoolean(value); }
    });

    Codec<Integer> INT = primitive(new Reader<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
    }, new Writer<>() {
        public <T> T write(DynamicOps<T> ops, Integer value) { return ops.createInt(value); }
    });

    Codec<Long> LONG = primitive(new Reader<>() {
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
    }, new Writer<>() {
        public <T> T write(DynamicOps<T> ops, Long value) { return ops.createLong(value); }
    });

    Codec<Float> FLOAT = primitive(new Reader<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
    }, new Writer<>() {
        public <T> T write(DynamicOps<T> ops, Float value) { return ops.createFloat(value); }
    });

    Codec<Double> DOUBLE = primitive(new Reader<>() {
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
    }, new Writer<>() {
        public <T> T write(DynamicOps<T> ops, Double value) { return ops.createDouble(value); }
    });
}

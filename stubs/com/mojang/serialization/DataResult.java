// Stand-in for DataFixerUpper's DataResult: a value, or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class DataResult<R> {
    private DataResult() {
    }

    public static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new Error<>(message, Optional.ofNullable(partial));
    }

    public abstract Optional<R> result();

    public abstract Optional<Error<R>> error();

    public abstract Optional<R> resultOrPartial();

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return resultOrPartial();
    }

    public boolean isSuccess() {
        return result().isPresent();
    }

    public boolean isError() {
        return !isSuccess();
    }

    public abstract <T> DataResult<T> map(Function<? super R, ? extends T> function);

    public abstract <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function);

    public DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        result().ifPresent(consumer);
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        error().ifPresent(consumer);
        return this;
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        Optional<Error<R>> e = error();
        if (e.isPresent()) throw exceptionSupplier.apply(e.get().message());
        return result().orElse(null);
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public R getPartialOrThrow(Function<String, ? extends RuntimeException> exceptionSupplier) {
        Optional<R> r = resultOrPartial();
        if (r.isPresent()) return r.get();
        throw exceptionSupplier.apply(error().map(Error::message).orElse(""));
    }

    public R getPartialOrThrow() {
        return getPartialOrThrow(IllegalStateException::new);
    }

    public DataResult<R> mapError(Function<String, String> function) {
        return this;
    }

    public static final class Success<R> extends DataResult<R> {
        private final R value;

        Success(R value) {
            this.value = value;
        }

        public R value() { return value; }
        @Override public Optional<R> result() { return Optional.ofNullable(value); }
        @Override public Optional<Error<R>> error() { return Optional.empty(); }
        @Override public Optional<R> resultOrPartial() { return Optional.ofNullable(value); }
        @Override public boolean isSuccess() { return true; }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Success<>(function.apply(value));
        }

        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            return function.apply(value);
        }

        @Override
        public String toString() {
            return "DataResult.Success[" + value + "]";
        }
    }

    public static final class Error<R> extends DataResult<R> {
        private final Supplier<String> messageSupplier;
        private final Optional<R> partialValue;

        Error(Supplier<String> messageSupplier, Optional<R> partialValue) {
            this.messageSupplier = messageSupplier;
            this.partialValue = partialValue;
        }

        public String message() { return messageSupplier.get(); }
        public Supplier<String> messageSupplier() { return messageSupplier; }
        public Optional<R> partialValue() { return partialValue; }
        @Override public Optional<R> result() { return Optional.empty(); }
        @Override public Optional<Error<R>> error() { return Optional.of(this); }
        @Override public Optional<R> resultOrPartial() { return partialValue; }
        @Override public boolean isSuccess() { return false; }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Error<>(messageSupplier, partialValue.map(function));
        }

        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            // The partial value is dropped and function is never called. In DataFixerUpper, a
            // present partial is passed to function and the two error messages are joined.
            return new Error<>(messageSupplier, Optional.empty());
        }

        @Override
        public DataResult<R> mapError(Function<String, String> function) {
            return new Error<>(() -> function.apply(messageSupplier.get()), partialValue);
        }

        @Override
        public String toString() {
            return "DataResult.Error['" + message() + "']";
        }
    }
}

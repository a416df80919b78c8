/*
 * An immutable wrapper that either holds one non-null value or is empty: of rejects null, empty
 * returns one shared instance, and get fails on the empty one.
 */
package com.dorvilor.optional;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, for the SDK's Android levels that have no java.util.Optional.
 */
public final class ActivityOptional<T> {

    /**
     * A single empty instance; because it is immutable and holds nothing, it is reused for every
     * type parameter.
     */
    private static final ActivityOptional<?> EMPTY = new ActivityOptional<Object>(null);

    private final T value;

    private ActivityOptional(T value) {
        this.value = value;
    }

    public static <T> ActivityOptional<T> of(T value) {
        if (value == null) throw new NullPointerException("value");
        return new ActivityOptional<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> ActivityOptional<T> empty() {
        // The unchecked cast cannot fail at runtime, because the shared instance holds no value of
        // any type.
        return (ActivityOptional<T>) EMPTY;
    }

    public boolean isPresent() {
        // A null value can only come from the empty instance, since of throws on null.
        return value != null;
    }

    public T get() {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }
}

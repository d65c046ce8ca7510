// Stand-in for Firebase Performance's Optional.
package com.google.firebase.perf.util;

import java.util.NoSuchElementException;

public final class Optional<T> {
    private final T value;

    private Optional(T value) { this.value = value; }

    public T get() {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }
}

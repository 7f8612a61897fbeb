// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.api.reactive.EventObservable, written for Mike Skills from its callers.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventObservable<T> {
    private final List<Consumer<T>> handlers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<T> handler) {
        handlers.add(handler);
    }

    /** Passes the event to every handler, in the order they subscribed. */
    public void emit(T event) {
        for (Consumer<T> handler : handlers) handler.accept(event);
    }
}

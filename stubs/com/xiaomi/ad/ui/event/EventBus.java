// Stand-in for the separately shipped ad module's event bus, for the tests only: it keeps the
// registrations and delivers no events.
package com.xiaomi.ad.ui.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, Class<?>> subscribers = new ConcurrentHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber, Class<?> catalog) {
        subscribers.put(subscriber, catalog);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public Class<?> getCatalog(Object subscriber) {
        return subscribers.get(subscriber);
    }
}

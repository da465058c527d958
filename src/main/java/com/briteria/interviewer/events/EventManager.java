/*
 * Holds one lazily created manager that wraps its own EventBus, separate from the library's
 * default bus. The manager is built on first getValue through EventManagerInitializer, and
 * register, unregister and postHomeEvent all act on that one bus.
 */
package com.briteria.interviewer.events;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.greenrobot.eventbus.EventBus;

// 事件管理器
public final class EventManager {
    private static final Lazy<EventManager> instance;
    static {
        instance = LazyKt.lazy(EventManagerInitializer.INSTANCE);
    }

    private final EventBus eventBus;
    EventManager() {
        eventBus = new EventBus();
    }
    public static final Lazy getInstance() {
        return instance;
    }

    public final void postHomeEvent() {
        // Posts the manager itself as the event, so a subscriber must accept the EventManager type
        // to receive it.
        eventBus.post(this);
    }

    public final void register(Object target) {
        eventBus.register(target);
    }

    public final void unregister(Object target) {
        eventBus.unregister(target);
    }

    /**
     * 伴生对象
     */
    public static final class EventManagerHolder {
        private EventManagerHolder(){
        }

        public final EventManager getInstance() {
            return (EventManager) EventManager.getInstance().getValue();
        }
    }

    public static final EventManagerHolder companion = new EventManagerHolder();
}

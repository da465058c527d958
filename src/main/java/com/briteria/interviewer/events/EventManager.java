package com.briteria.interviewer.events;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.greenrobot.eventbus.c_2;

// 事件管理器
public final class EventManager {
    private static final Lazy<EventManager> instance;
    static {
        instance = LazyKt.lazy(EventManagerInitializer.INSTANCE);
    }

    private final c_2 eventBus;
    EventManager() {
        eventBus = new c_2();
    }
    public static final Lazy getInstance() {
        return instance;
    }

    public final void postHomeEvent() {
        eventBus.k(new EventManager());
    }

    public final void register(Object target) {
        eventBus.o(target);
    }

    public final void unregister(Object target) {
        eventBus.q(target);
    }

    /**
     * 伴生对象
     */
    public static final class EventManagerHolder {
        private EventManagerHolder(){
        }

        public final EventManager getShare() {
            return (EventManager) EventManager.getInstance().getValue();
        }
    }

    public static final EventManagerHolder companion = new EventManagerHolder();
}

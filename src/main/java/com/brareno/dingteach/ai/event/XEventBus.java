/*
 * A publish/subscribe hub: listeners register, and post hands a message and type to each of them
 * in registration order, synchronously on the caller's thread.
 */
package com.brareno.dingteach.ai.event;

import java.util.ArrayList;
import java.util.List;

public class XEventBus {

    static XEventBus mXEventBus;

    /**
     * This list is static, so every instance returned by getDefault shares one listener list.
     */
    static List<EventListener> mListeners = new ArrayList<>();

    public static XEventBus getDefault() {
        return mXEventBus != null ? mXEventBus : new XEventBus();
    }

    private XEventBus() {}

    public void register(EventListener observer) {
        mListeners.add(observer);
    }

    public void unregister(EventListener observer) {
        mListeners.remove(observer);
    }

    public void post(Object message, int type) {
        for (EventListener it : mListeners) {
            it.registerMessage(message, type);
        }
    }

}

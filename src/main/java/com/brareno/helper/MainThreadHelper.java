package com.brareno.helper;

/**
 * Runs actions on the main thread and tells whether the caller is on it.
 */
public interface MainThreadHelper {

    void post(Runnable action);

    void postDelayed(Runnable action, long delay);

    void removeAction(Runnable action);

    boolean isMainThread();
}

/*
 * Pairs an event name with an optional payload; the one-argument constructor leaves eventData
 * null.
 */
package com.brareno.dingteach.mvp.modal;

public class LessonWeb {
    private String eventName;
    private Object eventData;

    public LessonWeb(String eventName, Object eventData) {
        this.eventName = eventName;
        this.eventData = eventData;
    }

    public LessonWeb(String eventName) {
        this.eventName = eventName;
    }
}

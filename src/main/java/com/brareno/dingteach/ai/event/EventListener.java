/*
 * Callback that receives each object posted on the bus, with its integer type.
 */
package com.brareno.dingteach.ai.event;

public interface EventListener {

    void registerMessage(Object message, int type);

}

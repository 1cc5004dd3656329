package com.brareno.media.video;

/**
 * Anything with a length in milliseconds.
 */
public interface Duration {

    long getDuration();
}

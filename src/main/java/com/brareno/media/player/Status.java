package com.brareno.media.player;

/**
 * Player states. Init is the state before the first chain is set, Release the final one.
 */
enum Status {
    Init, Stop, Playing, Paused, Release
}

/*
 * Stand-in for the dueeeke video player's VideoViewManager (the player is not served by Maven
 * Central): keeps one player per tag, releasing the one a new player replaces.
 */
package com.dueeeke.videoplayer.player;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static final VideoViewManager sInstance = new VideoViewManager();

    private final Map<String, WeakReference<VideoView>> mPlayers = new HashMap<>();

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        return sInstance;
    }

    public void add(VideoView videoView, String tag) {
        WeakReference<VideoView> old = mPlayers.put(tag, new WeakReference<>(videoView));
        VideoView previous = old == null ? null : old.get();
        if (previous != null && previous != videoView) {
            previous.release();
        }
    }

    public VideoView get(String tag) {
        WeakReference<VideoView> player = mPlayers.get(tag);
        return player == null ? null : player.get();
    }

    public void remove(String tag) {
        mPlayers.remove(tag);
    }
}

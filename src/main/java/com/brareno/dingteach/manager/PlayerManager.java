/*
 * Keeps one process-wide registry of media players, one per tag, held through weak references so
 * that players nobody else holds drop out and are pruned on each scan. Callers fetch or lazily
 * create a player with getPlayer, register one built elsewhere with putPlayer, and ask for
 * teardown with destroy. Teardown runs a per-tag runnable on the main thread eight seconds later,
 * and any getPlayer call for that tag before then cancels it, so a player reopened quickly
 * survives. Every read or change of the list happens under the mPlayers lock.
 */
package com.brareno.dingteach.manager;

import android.os.Handler;
import android.os.Looper;

import com.brareno.dingteach.App;
import com.brareno.media.player.Player;
import com.brareno.util.$;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class PlayerManager {
    /**
     * Only these three tags have a teardown runnable; other tags work with getPlayer and
     * putPlayer, but destroy ignores them.
     */
    public static final String TAG_DEFAULT = "default";
    public static final String TAG_SECOND = "second";
    public static final String TAG_THREE = "three";


    private volatile static PlayerManager sInstance;

    /**
     * The same Runnable instance must be used for postDelayed and removeCallbacks, because Handler
     * matches queued callbacks by object identity.
     */
    private Map<String, Runnable> mTagDestroy = new HashMap<>();

    /**
     * Bound to the main looper, so teardown always runs on the main thread whichever thread called
     * destroy.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());


    /**
     * New entries go to the head through addFirst, so list order runs from newest to oldest.
     */
    private final LinkedList<WeakReference<Player>> mPlayers;
    private final String mPlayerCacheDir;

    private PlayerManager() {
        mPlayers = new LinkedList<>();
        mPlayerCacheDir = $.packageDir(App.getInstance(), "player").getAbsolutePath();

        // Each tag's runnable stops and releases its player, then removes that player and any
        // cleared references from the list.
        mTagDestroy.put(TAG_DEFAULT,
                (Runnable) () -> {
                    Player player = getPlayer(PlayerManager.TAG_DEFAULT);
                    if (player != null) {
                        player.stop();
                        player.release();
                    }

                    synchronized (mPlayers) {
                        Iterator<WeakReference<Player>> iterator =
                                mPlayers.iterator();
                        while (iterator.hasNext()) {
                            Player temp = iterator.next().get();
                            // When no player was found, player is null and this removes only the
                            // cleared references.
                            if (temp == null || temp == player) {
                                iterator.remove();
                            }
                        }
                    }
                });

        mTagDestroy.put(TAG_SECOND,
                (Runnable) () -> {
                    Player player = getPlayer(PlayerManager.TAG_SECOND);
                    if (player != null) {
                        player.stop();
                        player.release();
                    }

                    synchronized (mPlayers) {
                        Iterator<WeakReference<Player>> iterator =
                                mPlayers.iterator();
                        while (iterator.hasNext()) {
                            Player temp = iterator.next().get();
                            if (temp == null || temp == player) {
                                iterator.remove();
                            }
                        }
                    }
                });

        mTagDestroy.put(TAG_THREE,
                (Runnable) () -> {
                    Player player = getPlayer(PlayerManager.TAG_THREE);
                    if (player != null) {
                        player.stop();
                        player.release();
                    }

                    synchronized (mPlayers) {
                        Iterator<WeakReference<Player>> iterator =
                                mPlayers.iterator();
                        while (iterator.hasNext()) {
                            Player temp = iterator.next().get();
                            if (temp == null || temp == player) {
                                iterator.remove();
                            }
                        }
                    }
                });
    }

    /**
     * Double-checked locking; the volatile field stops other threads from seeing a partly built
     * instance.
     */
    public static PlayerManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (PlayerManager.class) {
            if (sInstance == null) {
                sInstance = new PlayerManager();
            }
        }

        return sInstance;
    }

    public Player getPlayer(String tag) {
        return getPlayer(tag, false);
    }
    /**
     * The tag must be non-null, because tag.equals is called on it. Example: getPlayer("second",
     * true) with no live "second" player creates one and puts it at the head of the list.
     */
    public Player getPlayer(String tag, boolean create) {
        synchronized (mPlayers) {
            Runnable runnable = mTagDestroy.get(tag);
            if (runnable != null) {
                // Asking for a tag cancels its pending teardown, so destroy followed by getPlayer
                // within eight seconds keeps the player alive.
                mMainHandler.removeCallbacks(runnable);
            }

            Player fp = null;
            Iterator<WeakReference<Player>> iterator =
                    mPlayers.iterator();
            while (iterator.hasNext()) {
                Player player = iterator.next().get();
                if (player == null) {
                    iterator.remove();
                    continue;
                }

                // If several live entries share a tag, the last one matched wins, which is the
                // oldest, since new entries are added at the head.
                if (tag.equals(player.getTag())) {
                    fp = player;
                }
            }

            if (create && fp == null) {
                fp = new Player(App.getInstance(), tag, mPlayerCacheDir);

                mPlayers.addFirst(new WeakReference<>(fp));
            }

            return fp;
        }
    }

    /**
     * Enforces one player per tag: any other player with the same tag is stopped, released and
     * dropped. The player's tag must be non-null. The same instance already in the list is not
     * added twice.
     */
    public void putPlayer(Player player) {
        synchronized (mPlayers) {
            Player fp = null;
            Iterator<WeakReference<Player>> iterator =
                    mPlayers.iterator();
            while (iterator.hasNext()) {
                Player temp = iterator.next().get();
                if (temp == null) {
                    iterator.remove();
                    continue;
                }

                if (player.getTag().equals(temp.getTag())) {
                    if (player == temp) {
                        fp = temp;
                    } else {
                        temp.stop();
                        temp.release();
                        iterator.remove();
                    }
                }
            }
            if (fp == null) {
                mPlayers.addFirst(new WeakReference<>(player));
            }
        }
    }

    public void destroy(String tag) {
        Runnable runnable = mTagDestroy.get(tag);
        if (runnable != null) {
            mMainHandler.removeCallbacks(runnable);
            // Removing before posting restarts the timer, so destroy called at 0 s and again at 5
            // s tears down at 13 s, not 8 s.
            mMainHandler.postDelayed(runnable, 8 * 1000);
        }
    }


    public @interface Tag {}
}

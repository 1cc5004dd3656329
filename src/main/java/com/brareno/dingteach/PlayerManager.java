/*
 * Shares media players across the app, one per tag, and tears them down lazily. Players are held
 * only through weak references in a list guarded by its own lock, and getPlayer and putPlayer scan
 * it, dropping collected entries. destroy does not release at once: it posts a per-tag teardown
 * task to the main thread eight seconds later. Any getPlayer for that tag in the meantime cancels
 * the task, so a screen that reacquires the same player keeps it.
 */
package com.brareno.dingteach;

import android.os.Handler;
import android.os.Looper;

import com.brareno.media.player.Player;
import com.brareno.util.$;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class PlayerManager {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tag {
    }

    public static final String TAG_DEFAULT = "default";
    public static final String TAG_SECOND = "second";
    public static final String TAG_THREE = "three";

    private static volatile PlayerManager sInstance;

    /**
     * One teardown task per supported tag, built in the constructor; a tag absent here can never
     * be scheduled for destroy.
     */
    private Map<String, Runnable> mTagDestroy = new HashMap<>();
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak references only, so this list never keeps a player alive; whoever uses the player must
     * hold it.
     */
    private final LinkedList<WeakReference<Player>> mPlayers = new LinkedList<>();
    private final String mPlayerCacheDir = $.packageDir(App.getInstance(), "player").getAbsolutePath();

    private PlayerManager() {
        // Stops and releases the tagged player, then removes its entry along with any cleared
        // references. The three tasks differ only in tag.
        mTagDestroy.put(TAG_DEFAULT, () -> {
            // Looked up without create, so an already collected player yields null and only the
            // cleanup loop runs.
            Player p = getPlayer(TAG_DEFAULT);

            if (p != null) {
                p.stop();
                p.release();
            }

            synchronized (mPlayers) {
                Iterator<WeakReference<Player>> iterator = mPlayers.iterator();
                while (iterator.hasNext()) {
                    Player player = iterator.next().get();

                    if (player == null || player == p) {
                        iterator.remove();
                    }
                }

            }
        });
        mTagDestroy.put(TAG_SECOND, () -> {
            Player p = getPlayer(TAG_SECOND);

            if (p != null) {
                p.stop();
                p.release();
            }

            synchronized (mPlayers) {
                Iterator<WeakReference<Player>> iterator = mPlayers.iterator();
                while (iterator.hasNext()) {
                    Player player = iterator.next().get();
                    if (player == null || player == p) {
                        iterator.remove();
                    }
                }
            }

        });
        mTagDestroy.put(TAG_THREE, () -> {
            Player p = getPlayer(TAG_THREE);

            if (p != null) {
                p.stop();
                p.release();
            }

            synchronized (mPlayers) {
                Iterator<WeakReference<Player>> iterator = mPlayers.iterator();
                while (iterator.hasNext()) {
                    Player player = iterator.next().get();
                    if (player == null || player == p) {
                        iterator.remove();
                    }
                }
            }

        });
    }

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

    public Player getPlayer(@Tag String tag) {
        return getPlayer(tag, false);
    }

    public Player getPlayer(@Tag String tag, boolean ifNotExistsCreate) {
        synchronized (mPlayers) {
            // Cancelling the pending destroy first means a lookup within the eight-second window
            // keeps the player in the manager.
            Runnable r = mTagDestroy.get(tag);
            if (r != null) {
                mMainHandler.removeCallbacks(r);
            }

            Player foundPlayer = null;
            Iterator<WeakReference<Player>> iterator = mPlayers.iterator();
            while (iterator.hasNext()) {
                Player player = iterator.next().get();
                if (player == null) {
                    iterator.remove();
                    continue;
                }

                // If several entries carried the tag, the one nearest the list end would win,
                // since the loop runs to the end and overwrites.
                if (tag.equals(player.getTag())) {
                    foundPlayer = player;
                }
            }

            if (ifNotExistsCreate && foundPlayer == null) {
                // New players go to the front and share one cache directory under the app's player
                // folder.
                foundPlayer = new Player(tag, mPlayerCacheDir);
                mPlayers.addFirst(new WeakReference<>(foundPlayer));
            }

            return foundPlayer;
        }
    }

    public void putPlayer(Player player) {
        synchronized (mPlayers) {
            Player foundPlayer = null;

            Iterator<WeakReference<Player>> iterator = mPlayers.iterator();

            while (iterator.hasNext()) {
                Player p = iterator.next().get();

                if (p == null) {
                    iterator.remove();
                    continue;
                }

                // A different player already registered under the same tag is stopped, released
                // and dropped, so afterwards the tag maps only to the player just put.
                if (player.getTag().equals(p.getTag())) {
                    if (player != p) {
                        p.stop();
                        p.release();

                        iterator.remove();
                    } else {
                        foundPlayer = p;
                    }
                }
            }

            // Re-putting the same instance leaves the list unchanged apart from pruning.
            if (foundPlayer == null) {
                mPlayers.addFirst(new WeakReference<>(player));
            }
        }
    }

    public void destroy(@Tag String tag) {
        Runnable r = mTagDestroy.get(tag);

        if (r != null) {
            // Removing before posting makes repeated destroy calls restart the eight-second delay
            // instead of queueing two teardowns.
            mMainHandler.removeCallbacks(r);
            mMainHandler.postDelayed(r, 8 * 1000);
        }
    }
}

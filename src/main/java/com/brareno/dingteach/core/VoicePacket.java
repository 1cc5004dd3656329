/*
 * Lists the spoken prompt texts a recording session uses and plays the cached WAV file for any of
 * them on one shared background thread. The constructor builds the text list, which is parcelled
 * as a single string list. The play overloads turn a text, page number, page and section pair, or
 * question number into a cache file named by the MD5 of the formatted text plus ".wav", then post
 * it to a looper thread created on first use. Each playback replaces the previous MediaPlayer, and
 * the class lock is shared by playback, its completion callback and stop(). asyncPlay runs
 * TTSLoader on the same thread for a text whose file is missing.
 */
package com.brareno.dingteach.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.tts.TTSLoader;
import com.brareno.util.$;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 录制工作台 提示语音文本打包
 */
public final class VoicePacket implements Parcelable {

    /**
     * Started once by playerHandler. All playback and asyncPlay synthesis run in order on its
     * looper.
     */
    private static VoicePlayerThread sVoicePlayerThread;

    /**
     * Volatile so that the unlocked first check in playerHandler sees a Handler that another
     * thread has fully assigned.
     */
    private static volatile Handler sPlayerHandler;

    static class VoicePlayerThread extends HandlerThread {

        VoicePlayerThread() {
            super("voice-player");
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
        }
    }

    /**
     * The constructor and play(int) must format this the same way, or the hashed file names
     * differ. Page 3 gives "第3页".
     */
    private final static String PAGE_NUMBER = "第%1$d页";
    private final static String PART_TITLE = "开始录制，第%1$d页。%2$s";

    @interface VoiceText {
    }

    /**
     * These texts are cache keys as well as prompts, because play(String) hashes the exact text.
     * Changing the wording gives a new file name, and files cached under the old text are no
     * longer found.
     */
    public final static String START_RECORD = "录制";
    public final static String NEXT_RECORD = "下一题";
    public final static String PREVIOUS_RECORD = "上一题";
    public final static String NEXT_RECORD_PART = "第%1$d题";
    public final static String ONLY_RECORD_PART = "只能录制当前小节";
    public final static String ONLY_RECORD_PAGE_PART = "只能录制第%1$d页，第%2$d小节";
    public final static String STOP_RECORD = "结束";
    public final static String ADD_DRAFT = "草稿纸";
    public final static String REMOVE_DRAFT = "移除";
    public final static String IMPORTANT_QUESTION = "易错题";
    public final static String IMPORTANT_POINT = "重点";
    public final static String IMPORTANT_CANCEL = "取消";
    public final static String IMPORTANT_STOP_CHECK = "请先结束当前钉点录制";
    public final static String IMPORTANT_REMOVE_DRAFT = "请先移出草稿纸";
    public final static String NO_PAGE = "没有该页";
    public final static String IMPORTANT_REMOVE_MEDIA = "请先结束观看多媒体";
    public final static String REMOVE_MEDIA = "结束观看多媒体";
    public final static String ADD_MEDIA = "多媒体";
    public final static String NO_MEDIA = "没有添加多媒体";

    private final ArrayList<String> mTexts;

    /**
     * Fixed prompts go in first, then per page in list order its "page N" prompt and, for each of
     * its parts, the filled-in section prompt and the next question number, counted across pages,
     * as the play overloads format them. The part title template is added unformatted. Duplicate
     * page numbers are not removed.
     */
    public VoicePacket(ArrayList<Page> pages) {
        mTexts = new ArrayList<>();
        mTexts.add(NO_PAGE);
        mTexts.add(PART_TITLE);
        mTexts.add(START_RECORD);
        mTexts.add(NEXT_RECORD);
        mTexts.add(PREVIOUS_RECORD);
        mTexts.add(ONLY_RECORD_PART);
        mTexts.add(STOP_RECORD);
        mTexts.add(ADD_DRAFT);
        mTexts.add(REMOVE_DRAFT);
        mTexts.add(IMPORTANT_QUESTION);
        mTexts.add(IMPORTANT_POINT);
        mTexts.add(IMPORTANT_CANCEL);
        mTexts.add(IMPORTANT_STOP_CHECK);
        mTexts.add(IMPORTANT_REMOVE_DRAFT);
        mTexts.add(IMPORTANT_REMOVE_MEDIA);
        mTexts.add(REMOVE_MEDIA);
        mTexts.add(ADD_MEDIA);
        mTexts.add(NO_MEDIA);
        // Question numbers run on across pages. With pages of 2 and 3 parts, the NEXT_RECORD_PART
        // texts are numbered 1 to 5 and do not restart at 1 on the second page.
        int part = 0;
        for (Page page : pages) {
            mTexts.add(String.format(Locale.CHINESE, PAGE_NUMBER, page.getPage()));
            for (int section = 1; section <= page.count(); section++) {
                mTexts.add(String.format(Locale.CHINESE, ONLY_RECORD_PAGE_PART, page.getPage(), section));
                mTexts.add(String.format(Locale.CHINESE, NEXT_RECORD_PART, ++part));
            }
        }
    }

    /**
     * This is the same name scheme that the play overloads build inline. Keep them identical, or
     * asyncPlay caches files that play never finds.
     */
    public static String createVoiceName(String text) {
        return $.md5.fromString(text) + ".wav";
    }

    /**
     * Returns a copy, so changes made by the caller don't reach the list that gets parcelled.
     */
    public ArrayList<String> getVoiceTexts() {
        return new ArrayList<>(mTexts);
    }

    /**
     * Reads back the single string list that writeToParcel writes.
     */
    private VoicePacket(Parcel parcel) {
        mTexts = parcel.createStringArrayList();
    }

    public static final Creator<VoicePacket> CREATOR = new Creator<VoicePacket>() {
        @Override
        public VoicePacket createFromParcel(Parcel parcel) {
            return new VoicePacket(parcel);
        }

        @Override
        public VoicePacket[] newArray(int size) {
            return new VoicePacket[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(mTexts);
    }

    public interface OnPlayListener {
        void onComplete();
    }

    /**
     * Static and shared by every call. The overloads without a listener leave it unchanged, so the
     * last listener set is also called when later playbacks finish.
     */
    private static OnPlayListener mOnPlayListener;

    /**
     * Only plays an existing cache file. Unlike asyncPlay, it never synthesises a missing one.
     */
    public static void play(String text) {
        play($.newFile(App.getInstance().getVoiceCache(), $.md5.fromString(text) + ".wav"));
    }

    public static void play(String text, OnPlayListener listener) {
        mOnPlayListener = listener;
        play($.newFile(App.getInstance().getVoiceCache(), $.md5.fromString(text) + ".wav"));
    }

    /**
     * Uses PAGE_NUMBER, so it finds the file for the "page N" text that the constructor lists.
     */
    public static void play(int page) {
        play($.newFile(App.getInstance().getVoiceCache(), $.md5.fromString(String.format(Locale.CHINESE, PAGE_NUMBER, page)) + ".wav"));
    }

    public static void play(int page, OnPlayListener listener) {
        mOnPlayListener = listener;
        play($.newFile(App.getInstance().getVoiceCache(), $.md5.fromString(String.format(Locale.CHINESE, PAGE_NUMBER, page)) + ".wav"));
    }

    /**
     * Formats the text and hashes it through play(String). Page 2, section 3 becomes
     * "只能录制第2页，第3小节".
     */
    public static void play(int page, int section) {
        play(String.format(Locale.CHINESE, ONLY_RECORD_PAGE_PART, page, section));
    }

    public static void play(int page, int section, OnPlayListener listener) {
        mOnPlayListener = listener;
        play(String.format(Locale.CHINESE, ONLY_RECORD_PAGE_PART, page, section));
    }

    /**
     * part is the question number counted across pages, as in the constructor, not a section index
     * within one page.
     */
    public static void playPart(int part) {
        play($.newFile(App.getInstance().getVoiceCache(), $.md5.fromString(String.format(Locale.CHINESE, NEXT_RECORD_PART, part)) + ".wav"));
    }

    public static void playPart(int part, OnPlayListener listener) {
        mOnPlayListener = listener;
        play($.newFile(App.getInstance().getVoiceCache(), $.md5.fromString(String.format(Locale.CHINESE, NEXT_RECORD_PART, part)) + ".wav"));
    }

    /**
     * name is used as given, without hashing.
     */
    public static void play(String path, String name) {
        play(new File(path, name));
    }

    /**
     * Returns at once. Posts are queued on the player thread, so each one replaces the player
     * started by the one before it.
     */
    public static void play(File voice) {
        playerHandler().post(new VoiceRunnable(voice));
    }

    static class VoiceRunnable implements Runnable {

        private final String mVoicePath;

        VoiceRunnable(File voice) {
            mVoicePath = voice.getAbsolutePath();
        }

        @Override
        public void run() {
            // The previous player is stopped and released before a new one is made, so only one
            // MediaPlayer holds audio resources at a time. The new one is made under the same lock
            // as stop(), which may be called from another thread meanwhile.
            synchronized (VoicePlayerThread.class) {
                if (sVoicePlayer != null) {
                    sVoicePlayer.stop();
                    sVoicePlayer.release();
                    sVoicePlayer = null;
                }

                try {
                    sVoicePlayer = new MediaPlayer();
                    // Plays on the ring stream, so its loudness follows the ringer volume setting.
                    sVoicePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    sVoicePlayer.setOnCompletionListener(mediaPlayer -> {
                        synchronized (VoicePlayerThread.class) {
                            // The identity check means a completion event from a player that has
                            // since been replaced or stopped neither releases the current player
                            // nor fires the listener.
                            if (mediaPlayer == sVoicePlayer) {
                                sVoicePlayer.stop();
                                sVoicePlayer.release();
                                sVoicePlayer = null;

                                if (mOnPlayListener != null)
                                    mOnPlayListener.onComplete();
                            }
                        }
                    });
                    sVoicePlayer.setDataSource(mVoicePath);
                    // prepare() runs synchronously on the player thread with the lock held, so
                    // stop() waits until it returns.
                    sVoicePlayer.prepare();
                    sVoicePlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    sVoicePlayer.release();
                    sVoicePlayer = null;

                    if (mOnPlayListener != null)
                        mOnPlayListener.onComplete();
                }
            }
        }
    }

    public interface OnVoiceCacheCallback {
        void onCached(File voice);
    }

    /**
     * Only makes sure the file for text is cached, then hands it to callback; it starts no
     * playback itself. Because it runs on the player thread, it waits behind queued playbacks, and
     * while waitFinish blocks, later plays are held up too.
     */
    public static void asyncPlay(String text, OnVoiceCacheCallback callback) {
        playerHandler().post(() -> {
            File voice = $.newFile(App.getInstance().getVoiceCache(), createVoiceName(text));
            if (!$.fileExists(voice)) {
                TTSLoader task = new TTSLoader(voice, text);
                task.load();
                task.waitFinish();
            }

            // The file existence is not checked again here, so callback receives the file whether
            // or not synthesis produced it.
            App.post(() -> callback.onCached(voice));
        });
    }

    /**
     * Guarded by the VoicePlayerThread.class lock in run(), in the completion listener and in
     * stop().
     */
    private static MediaPlayer sVoicePlayer;

    /**
     * Can be called from any thread. It releases the current player without calling the listener.
     */
    public static void stop() {
        synchronized (VoicePlayerThread.class) {
            if (sVoicePlayer != null) {
                sVoicePlayer.stop();
                sVoicePlayer.release();
                sVoicePlayer = null;
            }
        }
    }

    /**
     * Double-checked lazy start. getLooper() blocks until the new thread has prepared its looper,
     * so the Handler is always bound to a live looper.
     */
    private static Handler playerHandler() {
        if (sPlayerHandler == null) {
            synchronized (VoicePlayerThread.class) {
                if (sPlayerHandler == null) {
                    sVoicePlayerThread = new VoicePlayerThread();
                    sVoicePlayerThread.start();

                    sPlayerHandler = new Handler(sVoicePlayerThread.getLooper());
                }
            }
        }

        return sPlayerHandler;
    }
}

/*
 * Plays one audio file at a time through a lazily created shared instance. play releases any
 * current player and builds a new MediaPlayer that starts itself once asynchronous preparation
 * finishes and releases itself on completion, while stop releases it early. play, stop and the
 * completion callback all lock the instance, so they never interleave.
 */
package com.brareno.chat.helper;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.IOException;

public final class VoiceHelper {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile VoiceHelper sVoiceHelper;
    private MediaPlayer mPlayer;

    public static VoiceHelper getInstance() {

        if (sVoiceHelper != null) {
            return sVoiceHelper;
        }

        synchronized (VoiceHelper.class) {

            // Checked again under the lock so two threads that both passed the fast path still
            // create only one instance.
            if (sVoiceHelper == null) {
                sVoiceHelper = new VoiceHelper();
            }
        }

        return sVoiceHelper;
    }

    public synchronized void play(String filePath) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaPlayer.setAudioAttributes(
                        new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
                );
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> {
                synchronized (this) {
                    // Only the current player is cleared, because a player replaced by a later
                    // play call was already released there and must not be released twice.
                    if (mPlayer == mp) {
                        mPlayer = null;
                        mp.release();
                    }
                }
            });
            mediaPlayer.prepareAsync();
            // Stored only after setup succeeds; if setDataSource throws, the new player is dropped
            // and mPlayer stays null.
            mPlayer = mediaPlayer;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
    }
}

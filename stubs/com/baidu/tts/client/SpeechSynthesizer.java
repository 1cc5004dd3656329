/*
 * Stand-in for the Baidu TTS SDK's synthesizer (com.baidu.tts.client.SpeechSynthesizer), which
 * Maven does not serve. It needs no models, keys or network: after initTts, each synthesize or
 * speak call makes silence of 200 ms per character (16 kHz, 16-bit, mono PCM) and reports it to the
 * listener on a worker thread, one request after another: onSynthesizeStart, one
 * onSynthesizeDataArrived per character, onSynthesizeFinish (onError for empty text or before
 * initTts). speak also reports onSpeechStart/onSpeechFinish; nothing is played.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "high_speed_network";

    private static final int BYTES_PER_CHAR = 16000 * 2 / 5;

    private static final SpeechSynthesizer sInstance = new SpeechSynthesizer();

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "tts-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private volatile SpeechSynthesizerListener mListener;
    private volatile boolean mInited;
    /**
     * Raised by stop; speak requests queued before it are dropped.
     */
    private volatile int mSpeakGeneration;

    public static SpeechSynthesizer getInstance() {
        return sInstance;
    }

    /**
     * The settings below (context, credentials, model files, voice, stream) are for a real engine;
     * the stand-in takes them and does not need them.
     */
    public void setContext(Context context) {
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setParam(String key, String value) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    public int initTts(TtsMode mode) {
        mInited = true;
        return 0;
    }

    /**
     * Queues the text; 0 when queued, -1 without a listener.
     */
    public int synthesize(String text, String utteranceId) {
        return request(text, utteranceId, false, mSpeakGeneration);
    }

    /**
     * Like synthesize, with no utterance id, and reported as spoken.
     */
    public int speak(String text) {
        return request(text, null, true, mSpeakGeneration);
    }

    /**
     * Drops the speak requests not yet done. Synthesize requests still run, so their waiters hear
     * of every one.
     */
    public int stop() {
        mSpeakGeneration++;
        return 0;
    }

    private int request(String text, String utteranceId, boolean speak, int generation) {
        SpeechSynthesizerListener listener = mListener;
        if (listener == null) {
            return -1;
        }
        mWorker.execute(() -> {
            if (speak && generation != mSpeakGeneration) {
                return;
            }
            if (!mInited) {
                listener.onError(utteranceId, new SpeechError("initTts has not been called"));
                return;
            }
            if (text == null || text.isEmpty()) {
                listener.onError(utteranceId, new SpeechError("empty text"));
                return;
            }
            int chars = text.codePointCount(0, text.length());
            listener.onSynthesizeStart(utteranceId);
            if (speak) {
                listener.onSpeechStart(utteranceId);
            }
            for (int i = 1; i <= chars; i++) {
                listener.onSynthesizeDataArrived(utteranceId, new byte[BYTES_PER_CHAR], i);
                if (speak) {
                    listener.onSpeechProgressChanged(utteranceId, i);
                }
            }
            listener.onSynthesizeFinish(utteranceId);
            if (speak) {
                listener.onSpeechFinish(utteranceId);
            }
        });
        return 0;
    }
}

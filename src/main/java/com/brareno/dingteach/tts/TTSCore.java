/*
 * Sets up the shared SpeechSynthesizer and feeds it work. initTts must run first: it copies the
 * offline model files out of the assets, registers the routing listener, and sets credentials,
 * model paths, voice parameters and mixed online/offline mode. After that, speak plays text aloud
 * directly, while request synthesizes a TTSLoader task to a file, passing the encoded task as the
 * utterance id so callbacks reach the right loader.
 */
package com.brareno.dingteach.tts;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.brareno.util.$;

import java.io.File;

public final class TTSCore {

    /**
     * Volatile so that the double-checked creation in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TTSCore sInstance;

    private TTSCore() {
    }

    public static TTSCore getInstance() {
        if (sInstance == null) {
            synchronized (TTSCore.class) {
                if (sInstance == null) sInstance = new TTSCore();
            }
        }
        return sInstance;
    }

    public void initTts(Context context) {
        // The synthesizer takes file paths, not assets, so both model files are copied into a
        // "tts" directory first.
        File cacheFile = $.getDir(context, "tts");
        File textFile = new File(cacheFile, Config.TEXT_FILE_NAME);
        $.assetToFile(context.getAssets(), Config.TEXT_FILE_ASSET, textFile);
        File speechFile = new File(cacheFile, Config.SPEECH_FILE_NAME);
        $.assetToFile(context.getAssets(), Config.SPEECH_FILE_ASSET, speechFile);

        SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListenerImp());

        synthesizer.setAppId(Config.APP_ID);
        synthesizer.setApiKey(Config.APP_KEY, Config.SECRET_KEY);

        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textFile.getAbsolutePath());
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, speechFile.getAbsolutePath());
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // Mixed mode with the high-speed network setting lets the engine go online when the
        // network allows and fall back on the local model files set above.
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

        // Spoken output goes to the ring stream, so it follows the ringer volume rather than media
        // volume.
        synthesizer.setAudioStreamType(AudioManager.STREAM_RING);

        synthesizer.initTts(TtsMode.MIX);
        System.out.println();
    }

    public void speak(String text) {
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
        if (synthesizer != null) {
            // Stopping first makes a new call cut off any utterance still playing instead of
            // waiting behind it.
            synthesizer.stop();
            synthesizer.speak(text);
        }
    }

    void request(TTSLoader.Task task) {
        // The encoded task rides along as the utterance id; SpeechSynthesizerListenerImp decodes
        // it to find the loader and the file path.
        SpeechSynthesizer.getInstance().synthesize(task.text, TTSLoader.Task.toString(task));
    }
}

/*
 * Stand-in for the Baidu TTS SDK's listener (com.baidu.tts.client.SpeechSynthesizerListener), which
 * Maven does not serve. SpeechSynthesizer calls it on its own worker thread.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {

    void onSynthesizeStart(String utteranceId);

    /**
     * A chunk of 16 kHz, 16-bit, mono PCM; progress counts the characters done.
     */
    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);
}

/*
 * Stand-in for the Baidu TTS SDK's error (com.baidu.tts.client.SpeechError), which Maven does not
 * serve.
 */
package com.baidu.tts.client;

public class SpeechError {
    public final String description;

    public SpeechError(String description) {
        this.description = description;
    }
}

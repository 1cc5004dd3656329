/*
 * Stand-in for the Baidu TTS SDK's engine mode (com.baidu.tts.client.TtsMode), which Maven does not
 * serve. The stand-in synthesizes locally whatever the mode.
 */
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}

/*
 * Holds the asset paths and file names of the offline text and speech model files that TTSCore
 * copies out, and the credentials it hands to the synthesizer.
 */
package com.brareno.dingteach.tts;

final class Config {
    static final String SPEECH_FILE_ASSET = "tts/bd_etts_ch_speech_female.dat";
    static final String TEXT_FILE_ASSET = "tts/bd_etts_ch_text.dat";
    static final String SPEECH_FILE_NAME = "bd_etts_ch_speech_female.dat";
    static final String TEXT_FILE_NAME = "bd_etts_ch_text.dat";

    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_KEY = "YOUR_API_KEY";
    static final String SECRET_KEY = "YOUR_SECRET_KEY";
}

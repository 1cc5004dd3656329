/*
 * Receives the synthesizer's callbacks and routes each one to the TTSLoader that queued the
 * utterance. Every utterance id is a Task encoded by Task.toString, so each callback decodes it,
 * finds the owning loader by the task's loader code and forwards the event. The loader then
 * writes, closes or deletes the task's wave file. Playback callbacks are ignored.
 */
package com.brareno.dingteach.tts;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.brareno.util.$;

final class SpeechSynthesizerListenerImp implements SpeechSynthesizerListener {
    private static final String TAG = "TTS-Log";

    @Override
    public void onSynthesizeStart(String utteranceId) {
        if (utteranceId != null) {
            // The id is Base64 of a parcelled Task, so decoding gives back the same text, path, id
            // and loader code that TTSCore.request sent.
            TTSLoader.Task task = TTSLoader.Task.fromString(utteranceId);
            $.info(TAG, "Start-> " + task.text);
            // Null when the loader was never loaded or has been garbage-collected, since the
            // registry holds only weak references; the event is then dropped.
            TTSLoader loader = TTSLoader.getLoader(task.loader);
            if (loader != null) loader.synthesizeStart(task);
        }
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int progress) {
        if (utteranceId != null) {
            TTSLoader.Task task = TTSLoader.Task.fromString(utteranceId);
            $.info(TAG, "Arrived-> " + task.text);
            TTSLoader loader = TTSLoader.getLoader(task.loader);
            if (loader != null) loader.synthesizeDataArrived(task, bytes);
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        if (utteranceId != null) {
            TTSLoader.Task task = TTSLoader.Task.fromString(utteranceId);
            $.info(TAG, "Finish-> " + task.text);
            TTSLoader loader = TTSLoader.getLoader(task.loader);
            if (loader != null) loader.synthesizeFinish(task);
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        if (utteranceId != null) {
            TTSLoader.Task task = TTSLoader.Task.fromString(utteranceId);
            TTSLoader loader = TTSLoader.getLoader(task.loader);
            // The error is logged only when a loader is found; otherwise it is dropped silently
            // like the other callbacks.
            if (loader != null) {
                loader.synthesizeError(task);
                $.error("TTS-NEW", speechError.description);
            }
        }
    }

    /**
     * Playback callbacks carry nothing the loaders use, so they are left empty.
     */
    @Override
    public void onSpeechStart(String s) {
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
    }

    @Override
    public void onSpeechFinish(String s) {
    }
}

/*
 * Stand-in for JMessage IM's VoiceContent (the SDK is not served by Maven Central). The receiver's
 * copy gets the sound file copied into a local folder when it is delivered.
 */
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {
    private final File mFile;
    private final int mDuration;

    /**
     * @param duration length in seconds
     */
    public VoiceContent(File file, int duration) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        mFile = file;
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getLocalPath() {
        return mFile.getAbsolutePath();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }

    @Override
    public String toJson() {
        try {
            return new JSONObject().put("duration", mDuration).put("fname", mFile.getName()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MessageContent copyForReceiver() {
        File copy = new File(mediaDir(), "voice_" + UUID.randomUUID() + "_" + mFile.getName());
        try {
            copyFile(mFile, copy);
            return new VoiceContent(copy, mDuration);
        } catch (IOException e) {
            throw new IllegalStateException("voice delivery failed: " + mFile, e);
        }
    }
}

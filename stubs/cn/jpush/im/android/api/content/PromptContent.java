/*
 * Stand-in for JMessage IM's PromptContent (the SDK is not served by Maven Central): what a
 * retracted message carries instead of its former content.
 */
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.enums.ContentType;

public class PromptContent extends MessageContent {
    private final String mPromptText;

    public PromptContent(String promptText) {
        mPromptText = promptText;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.prompt;
    }

    @Override
    public String toJson() {
        try {
            return new JSONObject().put("promptText", mPromptText).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MessageContent copyForReceiver() {
        return new PromptContent(mPromptText);
    }
}

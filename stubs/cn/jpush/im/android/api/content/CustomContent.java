/*
 * Stand-in for JMessage IM's CustomContent (the SDK is not served by Maven Central): a flat set of
 * string, number and boolean values.
 */
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * Keeps a message's custom values in three maps that toJson merges into one JSON object;
 * copyForReceiver gives the receiver its own maps. Only strings can be set here, so the number and
 * boolean maps stay empty.
 */
public class CustomContent extends MessageContent {
    private final Map<String, String> mStrings = new HashMap<>();
    private final Map<String, Number> mNumbers = new HashMap<>();
    private final Map<String, Boolean> mBooleans = new HashMap<>();

    public void setStringValue(String key, String value) {
        mStrings.put(key, value);
    }

    public Map<String, String> getAllStringValues() {
        return new HashMap<>(mStrings);
    }

    public Map<String, Number> getAllNumberValues() {
        return new HashMap<>(mNumbers);
    }

    public Map<String, Boolean> getAllBooleanValues() {
        return new HashMap<>(mBooleans);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }

    /**
     * All values in one flat object.
     */
    @Override
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : mStrings.entrySet())
                json.put(entry.getKey(), entry.getValue());
            for (Map.Entry<String, Number> entry : mNumbers.entrySet())
                json.put(entry.getKey(), entry.getValue());
            for (Map.Entry<String, Boolean> entry : mBooleans.entrySet())
                json.put(entry.getKey(), entry.getValue().booleanValue());
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MessageContent copyForReceiver() {
        CustomContent copy = new CustomContent();
        copy.mStrings.putAll(mStrings);
        copy.mNumbers.putAll(mNumbers);
        copy.mBooleans.putAll(mBooleans);
        return copy;
    }
}

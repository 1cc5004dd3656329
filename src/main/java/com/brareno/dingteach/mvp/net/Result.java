package com.brareno.dingteach.mvp.net;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server reply, read from the JSON object
 * {@code {"code": int, "message": string, "data": T}}.
 * <ul>
 * <li>code {@value #CODE_SUCCESS}: success; data holds the payload (may be null).</li>
 * <li>code {@value #CODE_LOGIN_EXPIRED}: the session token is no longer valid, the user must log in
 * again.</li>
 * <li>any other code: failure; message is the text shown to the user.</li>
 * </ul>
 */
public class Result<T> {

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_LOGIN_EXPIRED = 401;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public boolean isSuccessful() {
        return code == CODE_SUCCESS;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    int getCode() {
        return code;
    }
}

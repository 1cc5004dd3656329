/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): a refused call.
 * Thrown by a route, it becomes the reply {"code": code, "message": message, "data": data}.
 */
package standin.server;

import com.google.gson.JsonElement;

final class Failure extends RuntimeException {

    static final int CODE_FAILURE = 1;
    static final int CODE_LOGIN_EXPIRED = 401;

    final int code;
    final JsonElement data;

    private Failure(int code, String message, JsonElement data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    static Failure of(String message) {
        return new Failure(CODE_FAILURE, message, null);
    }

    /**
     * A refusal that still carries data the caller reads (e.g. a fresh captcha).
     */
    static Failure of(String message, Object data) {
        return new Failure(CODE_FAILURE, message, Js.tree(data));
    }

    static Failure expired() {
        return new Failure(CODE_LOGIN_EXPIRED, "登录已过期，请重新登录", null);
    }
}

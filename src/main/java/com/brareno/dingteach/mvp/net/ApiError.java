package com.brareno.dingteach.mvp.net;

/**
 * A failed server reply, thrown inside the presenters' Rx chains. Its message is shown to the
 * user.
 */
public class ApiError extends Exception {

    /**
     * {@link Result#CODE_LOGIN_EXPIRED} when the login has expired, -1 for any other failure.
     */
    public final int code;

    private ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public boolean isLoginExpired() {
        return code == Result.CODE_LOGIN_EXPIRED;
    }

    public static ApiError fromResult(Result<?> result) {
        return new ApiError(result.getCode() == Result.CODE_LOGIN_EXPIRED ? Result.CODE_LOGIN_EXPIRED : -1,
                result.getMessage());
    }

    public static ApiError expiredError() {
        return new ApiError(Result.CODE_LOGIN_EXPIRED, "登录已过期，请重新登录");
    }
}

/*
 * Carries a failure to CallBack.onError together with its code, and lets the message shown to the
 * user be replaced after creation.
 */
package com.tencent.RxRetrofitHttp.exception;

/**
 * A failed request: the cause and a code (the HTTP status, the server's code, or -1 for a
 * network failure).
 */
public class ApiException extends Exception {

    private final int code;

    private String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        // Starts as the cause's message, which may be null; setDisplayMessage overrides what
        // getMessage returns, while the cause keeps its own.
        this.message = throwable.getMessage();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setDisplayMessage(String displayMessage) {
        this.message = displayMessage;
    }
}

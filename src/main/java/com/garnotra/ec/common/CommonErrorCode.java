package com.garnotra.ec.common;

/**
 * An error answer: the shop server's code and message, or NETWORK_ERROR when it can't be reached.
 */
public class CommonErrorCode {

    public static final int NETWORK_ERROR = -1;

    private final int code;
    private final String message;

    public CommonErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

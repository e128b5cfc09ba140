package com.pelnevik.quduodian.util;

/**
 * An answer whose envelope code is not 2000: the server's code and its msg as the message.
 */
public class AppException extends Exception {
    private Integer code;

    public AppException(Integer code, String msg) {
        super(msg);
        this.code = code;
    }
}

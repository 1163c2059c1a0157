package net.melteria.draw.net.exception;

import app.crypto.StringCipher;

public class ApiException extends Exception{

    public static final String DEFAULT_MESSAGE = StringCipher.decrypt("");

    private int errorCode;
    private String errorMessage;

    public ApiException(int code, String msg) {
        super(msg);
        errorCode = code;
        errorMessage = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isLoginExpired() {
        return errorCode == -1002;
    }
}

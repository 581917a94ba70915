package com.bramerel.visual.models;

/**
 * Why the visual view failed, as told to OnVisualViewFailedListener.
 */
public class ErrorInfo {

    private int code;

    private String message;

    /**
     * The missing-credentials failure arrives as code 100 with "Authentication failed".
     */
    public ErrorInfo(int code, String message) {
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

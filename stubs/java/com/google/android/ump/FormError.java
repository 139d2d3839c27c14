// Stand-in for the consent SDK (not served by any registry here): an error with a message.
package com.google.android.ump;

public class FormError {
    private final String message;

    /**
     * The error code is dropped here, while the SDK's FormError keeps it for getErrorCode.
     */
    public FormError(int errorCode, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Carries an error as a JSON string that serves as both the message and the toString text.
 */
package com.jalderix.nitro.iap;

import java.util.Objects;

public final class OpenIapException extends Exception {
    private final String errorJson;

    /**
     * No message reaches the superclass, so getMessage is overridden to supply errorJson.
     */
    public OpenIapException(String errorJson) {
        Objects.requireNonNull(errorJson, "errorJson");
        this.errorJson = errorJson;
    }

    // No stack trace is captured.
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }

    @Override
    public String getMessage() {
        return this.errorJson;
    }

    @Override
    public String toString() {
        return this.errorJson;
    }
}

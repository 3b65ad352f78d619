package com.jalderix.nitro.iap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both the message and toString return the raw error JSON, with no class-name prefix.
 */
public final class OpenIapException extends Exception {
    private final String errorJson;

    /**
     * No cause is kept, and the text is exposed only through the overrides below.
     */
    public OpenIapException(String errorJson) {
        Intrinsics.checkNotNullParameter(errorJson, "errorJson");
        this.errorJson = errorJson;
    }

    // No stack trace is captured.
    @Override // java.lang.Throwable
    public Throwable fillInStackTrace() {
        return this;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.errorJson;
    }

    @Override // java.lang.Throwable
    public String toString() {
        return this.errorJson;
    }
}

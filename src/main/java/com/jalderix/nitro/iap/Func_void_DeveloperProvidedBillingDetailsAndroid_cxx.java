/*
 * Exposes a native callback as a Java function taking DeveloperProvidedBillingDetailsAndroid.
 * Native code constructs it with a HybridData linking it to its native peer. The typed invoke
 * rejects null and forwards to invoke_cxx; the Object overload casts, delegates to it and returns
 * Unit for Kotlin callers.
 */
package com.jalderix.nitro.iap;

import com.facebook.jni.HybridData;

import dalvik.annotation.optimization.FastNative;

import java.util.Objects;

import kotlin.Unit;

public final class Func_void_DeveloperProvidedBillingDetailsAndroid_cxx implements Func_void_DeveloperProvidedBillingDetailsAndroid {
    // Held for the native peer; the constructor is called from native code.
    private final HybridData mHybridData;

    private Func_void_DeveloperProvidedBillingDetailsAndroid_cxx(HybridData hybridData) {
        this.mHybridData = hybridData;
    }

    @Override
    public Object invoke(Object value) {
        invoke((DeveloperProvidedBillingDetailsAndroid) value);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(DeveloperProvidedBillingDetailsAndroid details) {
        Objects.requireNonNull(details, "details");
        invoke_cxx(details);
    }

    @FastNative
    private final native void invoke_cxx(DeveloperProvidedBillingDetailsAndroid details);
}

/*
 * Lets Java code call a native callback with UserChoiceBillingDetails. Native code builds the
 * instance around a HybridData for its peer; the typed invoke null-checks and passes the details
 * to invoke_cxx, and the untyped overload casts its argument, calls that and returns Unit.
 */
package com.jalderix.nitro.iap;

import com.facebook.jni.HybridData;

import dalvik.annotation.optimization.FastNative;

import java.util.Objects;

import kotlin.Unit;

public final class Func_void_UserChoiceBillingDetails_cxx implements Func_void_UserChoiceBillingDetails {
    // Held for the native peer; the constructor is called from native code.
    private final HybridData mHybridData;

    private Func_void_UserChoiceBillingDetails_cxx(HybridData hybridData) {
        this.mHybridData = hybridData;
    }

    @Override
    public Object invoke(Object value) {
        invoke((UserChoiceBillingDetails) value);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(UserChoiceBillingDetails details) {
        Objects.requireNonNull(details, "details");
        invoke_cxx(details);
    }

    @FastNative
    private final native void invoke_cxx(UserChoiceBillingDetails details);
}

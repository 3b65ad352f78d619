package com.jalderix.nitro.iap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a Kotlin function so it can be passed wherever this callback type is expected.
 */
public final class Func_void_DeveloperProvidedBillingDetailsAndroid_java implements Func_void_DeveloperProvidedBillingDetailsAndroid {
    private final Function1<? super DeveloperProvidedBillingDetailsAndroid, Unit> function;

    public Func_void_DeveloperProvidedBillingDetailsAndroid_java(Function1<? super DeveloperProvidedBillingDetailsAndroid, Unit> function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public Object invoke(Object value) {
        invoke((DeveloperProvidedBillingDetailsAndroid) value);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(DeveloperProvidedBillingDetailsAndroid details) {
        Intrinsics.checkNotNullParameter(details, "details");
        this.function.invoke(details);
    }
}

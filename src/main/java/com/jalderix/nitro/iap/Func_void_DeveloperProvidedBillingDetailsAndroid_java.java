/*
 * Adapts a Kotlin Function1 to the DeveloperProvidedBillingDetailsAndroid callback interface. The
 * constructor rejects a null function; the typed invoke rejects null details and calls the
 * function, while the Object overload casts its argument, delegates to the typed invoke and
 * returns Unit.
 */
package com.jalderix.nitro.iap;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Func_void_DeveloperProvidedBillingDetailsAndroid_java implements Func_void_DeveloperProvidedBillingDetailsAndroid {
    private final Function1<? super DeveloperProvidedBillingDetailsAndroid, Unit> function;

    public Func_void_DeveloperProvidedBillingDetailsAndroid_java(Function1<? super DeveloperProvidedBillingDetailsAndroid, Unit> function) {
        Objects.requireNonNull(function, "function");
        this.function = function;
    }

    @Override
    public Object invoke(Object value) {
        invoke((DeveloperProvidedBillingDetailsAndroid) value);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(DeveloperProvidedBillingDetailsAndroid details) {
        Objects.requireNonNull(details, "details");
        this.function.invoke(details);
    }
}

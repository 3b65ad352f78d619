/*
 * Wraps a non-null Kotlin Function1 as a UserChoiceBillingDetails callback. Calls with null
 * details fail before reaching the function; the Object overload casts its argument, routes
 * through the typed invoke and returns Unit.
 */
package com.jalderix.nitro.iap;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Func_void_UserChoiceBillingDetails_java implements Func_void_UserChoiceBillingDetails {
    private final Function1<? super UserChoiceBillingDetails, Unit> function;

    public Func_void_UserChoiceBillingDetails_java(Function1<? super UserChoiceBillingDetails, Unit> function) {
        Objects.requireNonNull(function, "function");
        this.function = function;
    }

    @Override
    public Object invoke(Object value) {
        invoke((UserChoiceBillingDetails) value);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(UserChoiceBillingDetails details) {
        Objects.requireNonNull(details, "details");
        this.function.invoke(details);
    }
}

package com.jalderix.nitro.iap;

import kotlin.jvm.functions.Function1;

/**
 * Callback that receives UserChoiceBillingDetails, from Kotlin as a function and from Java through invoke.
 */
public interface Func_void_UserChoiceBillingDetails extends Function1<Object, Object> {
    void invoke(UserChoiceBillingDetails details);
}

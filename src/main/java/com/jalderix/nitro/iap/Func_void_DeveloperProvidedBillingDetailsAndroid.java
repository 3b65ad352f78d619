package com.jalderix.nitro.iap;

import kotlin.jvm.functions.Function1;

/**
 * Callback that receives DeveloperProvidedBillingDetailsAndroid, from Kotlin as a function and from Java through invoke.
 */
public interface Func_void_DeveloperProvidedBillingDetailsAndroid extends Function1<Object, Object> {
    void invoke(DeveloperProvidedBillingDetailsAndroid details);
}

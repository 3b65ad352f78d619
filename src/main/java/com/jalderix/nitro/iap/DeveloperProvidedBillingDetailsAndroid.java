package com.jalderix.nitro.iap;

/**
 * Billing details handed to a Func_void_DeveloperProvidedBillingDetailsAndroid callback.
 */
public final class DeveloperProvidedBillingDetailsAndroid {
}

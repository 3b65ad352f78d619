package com.jalderix.nitro.iap;

/**
 * Billing details handed to a Func_void_UserChoiceBillingDetails callback.
 */
public final class UserChoiceBillingDetails {
}

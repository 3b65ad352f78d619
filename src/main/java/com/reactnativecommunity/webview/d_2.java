package com.reactnativecommunity.webview;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class d_2 {
    /**
     * Passes the single value to SetsKt.setOf wrapped in a one-element array.
     */
    public static Set a(Object value) {
        return SetsKt.setOf(new Object[]{value});
    }
}

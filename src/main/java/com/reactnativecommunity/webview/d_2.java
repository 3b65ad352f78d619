package com.reactnativecommunity.webview;

import java.util.Set;

import r5.e_2;

public abstract class d_2 {
    /**
     * Passes the single value to e_2.a wrapped in a one-element array.
     */
    public static Set a(Object value) {
        return e_2.a(new Object[]{value});
    }
}

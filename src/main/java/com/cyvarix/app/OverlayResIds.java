/*
 * Holds one public, non-final static int resource ID, writable from anywhere.
 */
package com.cyvarix.app;

public abstract class OverlayResIds {
    public static int resId = 2131165314;
}

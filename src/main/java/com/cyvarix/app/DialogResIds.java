/*
 * Holds two public, non-final static int resource IDs, primary and secondary.
 */
package com.cyvarix.app;

public abstract class DialogResIds {
  public static int primaryResId = 2131755126;
  public static int secondaryResId = 2131755127;
}

// Stand-in for React Native's entry point that loads its native runtime: the stand-in runs in
// Java and has no native libraries to load.
package com.facebook.react;

import android.content.Context;

public final class ReactNativeApplicationEntryPoint {
  private ReactNativeApplicationEntryPoint() {}

  public static void loadReactNative(Context context) {}
}

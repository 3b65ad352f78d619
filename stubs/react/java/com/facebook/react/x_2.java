// Stand-in for React Native's entry point that loads its native runtime: the stand-in runs in
// Java and has no native libraries to load.
package com.facebook.react;

import android.app.Application;

public final class x_2 {
  private x_2() {}

  public static void a(Application application) {}
}

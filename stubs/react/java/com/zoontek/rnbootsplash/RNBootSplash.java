// Stand-in for the React Native boot splash library, which cannot be had here: init applies the
// activity's boot theme.
package com.zoontek.rnbootsplash;

import android.app.Activity;

public final class RNBootSplash {
  private RNBootSplash() {}

  public static void init(Activity activity, int themeResId) {
    activity.setTheme(themeResId);
  }
}

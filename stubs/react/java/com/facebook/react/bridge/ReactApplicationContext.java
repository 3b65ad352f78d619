// Stand-in for React Native's ReactApplicationContext: the one context that every native module
// of the app is created with.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}

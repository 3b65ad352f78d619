// Stand-in for React Native's default ReactHost factory: builds the host from the application
// context and the package list, with the default JavaScript bundle and runtime, which the
// stand-in does not have.
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;

import java.util.List;

public final class DefaultReactHost {
  private DefaultReactHost() {}

  public static ReactHost getDefaultReactHost(Context context, List<ReactPackage> packageList) {
    return new ReactHost(context, packageList);
  }
}

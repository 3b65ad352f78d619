// Stand-in for React Native's default ReactHost factory: c(...) builds the host from the
// application context and the package list; the other arguments configure a JavaScript bundle
// and runtime that the stand-in does not have.
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;

import java.util.List;

public final class d_2 {
  private d_2() {}

  public static ReactHost c(Context context, List<ReactPackage> packageList, String jsMainModulePath,
      String jsBundleAssetPath, String jsBundleFilePath, Object jsRuntimeFactory, boolean useDevSupport,
      Object cxxReactPackageProviders, Object exceptionHandler, Object bindingsInstaller, int defaultsMask,
      Object marker) {
    return new ReactHost(context, packageList);
  }
}

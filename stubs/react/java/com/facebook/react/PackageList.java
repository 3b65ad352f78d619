// Stand-in for React Native's generated PackageList: the autolinked packages, of which this app
// has none.
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;

public final class PackageList {
  public PackageList(Application application) {}

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}

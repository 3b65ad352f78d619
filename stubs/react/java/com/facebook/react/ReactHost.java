// Stand-in for React Native's ReactHost: runs the app's packages. On first use it creates one
// ReactApplicationContext and, with it, every package's native modules and view managers, which
// JavaScript then finds by name.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.SimpleViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReactHost {
  private final Context context;
  private final List<ReactPackage> packages;
  private final Map<String, ReactContextBaseJavaModule> nativeModules = new LinkedHashMap<>();
  private final Map<String, SimpleViewManager<?>> viewManagers = new LinkedHashMap<>();
  private ReactApplicationContext reactContext;

  public ReactHost(Context context, List<ReactPackage> packages) {
    this.context = context;
    this.packages = packages;
  }

  public synchronized ReactApplicationContext getCurrentReactContext() {
    if (reactContext == null) {
      reactContext = new ReactApplicationContext(context);
      for (ReactPackage reactPackage : packages) {
        for (Object module : reactPackage.createNativeModules(reactContext)) {
          ReactContextBaseJavaModule nativeModule = (ReactContextBaseJavaModule) module;
          nativeModules.put(nativeModule.getName(), nativeModule);
        }
        for (Object manager : reactPackage.createViewManagers(reactContext)) {
          SimpleViewManager<?> viewManager = (SimpleViewManager<?>) manager;
          viewManagers.put(viewManager.getName(), viewManager);
        }
      }
      reactContext.setInstanceActive(true);
    }
    return reactContext;
  }

  public ReactContextBaseJavaModule getNativeModule(String name) {
    getCurrentReactContext();
    return nativeModules.get(name);
  }

  public SimpleViewManager<?> getViewManager(String name) {
    getCurrentReactContext();
    return viewManagers.get(name);
  }
}

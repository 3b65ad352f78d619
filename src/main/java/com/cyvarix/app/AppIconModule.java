/*
 * A React Native module that lets JavaScript read and switch the launcher icon by turning the
 * app's launcher activity-aliases on and off. The iconAliases map links each variant name to an
 * alias. getCurrentIcon reads the alias states, and setIcon writes them. Both calls rebuild the
 * map, so the variant names and their order in that map decide what each call sees.
 */
package com.cyvarix.app;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppIconModule extends ReactContextBaseJavaModule {
    public AppIconModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // Maps each icon variant to its launcher activity-alias, in lookup order.
    private Map<String, String> iconAliases() {
        String packageName = getReactApplicationContext().getPackageName();
        Map<String, String> iconAliases = new LinkedHashMap<>();
        iconAliases.put("default", packageName + ".DefaultIconAlias");
        iconAliases.put("boy", packageName + ".BoyIconAlias");
        iconAliases.put("boyBlue", packageName + ".BoyBlueIconAlias");
        iconAliases.put("girlPink", packageName + ".GirlPinkIconAlias");
        return iconAliases;
    }

    @Override
    public String getName() {
        // This is the name JavaScript uses to reach the module through NativeModules.
        return "AppIconModule";
    }

    @ReactMethod
    public final void getCurrentIcon(Promise promise) {
        PackageManager packageManager = getReactApplicationContext().getPackageManager();
        String currentVariant = "default";
        // The loop walks aliases in map order and stops at the first one whose state is explicitly
        // ENABLED. An alias left at COMPONENT_ENABLED_STATE_DEFAULT, its manifest setting, does
        // not count. So if no variant was ever set, the promise resolves to "default".
        for (Map.Entry<String, String> entry : iconAliases().entrySet()) {
            String alias = entry.getValue();
            if (packageManager.getComponentEnabledSetting(new ComponentName(getReactApplicationContext(), alias))
                    == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                currentVariant = entry.getKey();
                break;
            }
        }

        promise.resolve(currentVariant);
    }

    @ReactMethod
    public final void setIcon(String variant, Promise promise) {
        PackageManager packageManager = getReactApplicationContext().getPackageManager();
        Map<String, String> iconAliases = iconAliases();
        String selectedAlias = iconAliases.get(variant);

        // An unknown variant is rejected before any alias is touched, so a bad value leaves the
        // current icon unchanged.
        if (selectedAlias == null) {
            promise.reject("invalid_icon_variant", "Unsupported icon variant: " + variant);
            return;
        }

        // Every alias is written on each call, including "default": the chosen one is enabled and
        // all others are disabled, leaving exactly one launcher entry. DONT_KILL_APP asks the
        // system not to kill the running process when component state changes.
        for (Map.Entry<String, String> entry : iconAliases.entrySet()) {
            String iconVariant = entry.getKey();
            String alias = entry.getValue();
            int nextState = iconVariant.equals(variant)
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

            packageManager.setComponentEnabledSetting(
                    new ComponentName(getReactApplicationContext(), alias),
                    nextState,
                    PackageManager.DONT_KILL_APP);
        }

        promise.resolve(variant);
    }
}

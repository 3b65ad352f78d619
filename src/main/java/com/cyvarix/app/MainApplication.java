/*
 * Application entry point that builds the React Native host on demand. The host is created inside
 * a Kotlin lazy, so the package list is assembled only on the first getReactHost call and then
 * reused for later calls. That list holds the autolinked packages plus the app's own packages
 * added by hand. onCreate loads the React Native runtime after the platform's own setup.
 */
package com.cyvarix.app;

import android.app.Application;
import android.content.Context;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeApplicationEntryPoint;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactHost;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MainApplication extends Application implements ReactApplication {
    private final Lazy<ReactHost> lazyReactHost;

    public MainApplication() {
        // The lambda captures this, so host creation can use the application context but is held
        // off until first use rather than running in the constructor.
        lazyReactHost = LazyKt.lazy(() -> createReactHost(this));
    }

    private static ReactHost createReactHost(MainApplication application) {
        Context applicationContext = application.getApplicationContext();
        List<ReactPackage> list = new PackageList(application).getPackages();
        // Packages that cannot be autolinked yet can be added manually here
        list.add(new AppIconPackage());
        list.add(new DistributionConfigPackage());
        list.add(new PrintExportPackage());
        list.add(new BlurViewPackage());
        list.add(new SnaparoidPackage());
        list.add(new PhotoLibraryImportPackage());
        list.add(new FileExportPackage());
        list.add(new ExternalPhotoSharePackage());
        list.add(new StartupOverlayPackage());
        list.add(new ImageCropperPackage());
        // Every appended package must be in the list before this call, because the host is built
        // from the list as it stands here.
        return DefaultReactHost.getDefaultReactHost(applicationContext, list);
    }

    @Override
    public ReactHost getReactHost() {
        return lazyReactHost.getValue();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after super.onCreate so the application is fully set up before React Native is
        // loaded.
        ReactNativeApplicationEntryPoint.loadReactNative(this);
    }
}

package com.cyvarix.app;

import android.app.Application;
import android.content.Context;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MainApplication extends Application implements ReactApplication {
    private final Lazy<ReactHost> lazyReactHost;

    /**
     * The host is built on the first getReactHost call rather than here, because the application
     * context is not attached during construction.
     */
    public MainApplication() {
        MainApplication application = this;
        lazyReactHost = LazyKt.lazy(() -> createReactHost(application));
    }

    private static ReactHost createReactHost(MainApplication application) {
        Context applicationContext = application.getApplicationContext();
        // Autolinked packages come first and the manual packages below are appended after them.
        ArrayList list = new PackageList(application).getPackages();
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
        return com.facebook.react.defaults.d_2.c(applicationContext, list, null, null, null, null, false, null, null,
                null, 1020, null);
    }

    @Override
    public ReactHost getReactHost() {
        return lazyReactHost.getValue();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.facebook.react.x_2.a(this);
    }
}

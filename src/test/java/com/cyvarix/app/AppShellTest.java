/*
 * Robolectric tests that start MainActivity through Script and check the app shell. They cover the
 * boot theme, the orientation chosen on a phone versus an sw600dp tablet, the splash overlay
 * stacked over the React root, the native modules and view managers registered with the host,
 * hiding the overlay, the distribution constants and switching the launcher icon alias. Each test
 * builds its own Script over a fresh temporary folder. The static overlay is reset before every
 * test, so no test sees an overlay left by another.
 */
package com.cyvarix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvarix.app.start.Script;
import com.facebook.react.ReactRootView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
  /**
   * The order matters: aliasStates fills its array in this order, so the expected arrays below put
   * girlPink, the last alias, at index 3.
   */
  private static final String[] ALIASES = {"DefaultIconAlias", "BoyIconAlias", "BoyBlueIconAlias", "GirlPinkIconAlias"};

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void newProcess() {
    // The overlay is kept in a static, which a new process starts without.
    ReflectionHelpers.setStaticField(MainActivity.class, "splashOverlay", null);
  }

  /**
   * Returns the activity's content frame; in these tests the React root is child 0 and the splash
   * overlay, while shown, is child 1.
   */
  private static FrameLayout content(Script script) {
    return script.controller().get().findViewById(android.R.id.content);
  }

  @Test
  public void startsWithTheBootThemeTheSplashOverTheRootAndEveryPackageRegistered() throws Exception {
    Script script = new Script(folder.getRoot(), null);
    MainActivity activity = script.controller().get();
    TypedValue windowBackground = new TypedValue();
    activity.getTheme().resolveAttribute(android.R.attr.windowBackground, windowBackground, true);
    assertEquals(R.drawable.splash_background, windowBackground.resourceId);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

    FrameLayout content = content(script);
    // Exactly two children: the root with a transparent background, and the overlay above it with
    // a background of its own.
    assertEquals(2, content.getChildCount());
    ReactRootView root = (ReactRootView) content.getChildAt(0);
    assertEquals(Color.TRANSPARENT, ((ColorDrawable) root.getBackground()).getColor());
    assertNotNull(content.getChildAt(1).getBackground());

    // The module name is passed as the failure message, so a failing check names the module that
    // is not registered.
    for (String module : new String[] {"AppIconModule", "CyvaRixDistributionConfig", "PrintExport",
        "SnaparoidDualCamera", "PhotoLibraryImportModule", "FileExportModule", "ExternalPhotoShareModule",
        "StartupOverlayModule", "SnaparoidImageCropper"}) {
      assertNotNull(module, script.host().getNativeModule(module));
    }
    assertNotNull(script.host().getViewManager("SnaparoidBlurView"));
    assertNotNull(script.host().getViewManager("SnaparoidDualCameraView"));
  }

  @Test
  @Config(qualifiers = "sw600dp")
  public void aTabletTakesAnyOrientationTheUserAllows() throws Exception {
    Script script = new Script(folder.getRoot(), null);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, script.controller().get().getRequestedOrientation());
  }

  @Test
  public void hideFadesTheOverlayOutAndResolvesFalseWithoutAnActivity() throws Exception {
    Script script = new Script(folder.getRoot(), null);
    View overlay = content(script).getChildAt(1);
    assertEquals("resolve true", script.run("StartupOverlayModule.hide()"));
    // The wait must outlast the fade; after it the overlay is detached and the content is back to
    // the root alone.
    script.run("wait 400");
    assertNull(overlay.getParent());
    assertEquals(1, content(script).getChildCount());

    // Once the activity is destroyed there is no activity to hide an overlay in, and hide resolves
    // false rather than rejecting.
    script.controller().pause().stop().destroy();
    assertEquals("resolve false", script.run("StartupOverlayModule.hide()"));
  }

  @Test
  public void distributionConfigGivesTheVersionAndTheConfiguredModeAndChannel() throws Exception {
    Script script = new Script(folder.getRoot(), null);
    // The expected value is an exact string, so both the key order and the version values must
    // match.
    assertEquals("return {\"versionName\":\"1.0.9\",\"versionCode\":27,\"mode\":\"store\",\"channel\":\"production\"}",
        script.run("CyvaRixDistributionConfig.getConstants()"));
  }

  /**
   * Reads each alias's enabled setting, built from the package name plus the alias name, in
   * ALIASES order.
   */
  private static int[] aliasStates(PackageManager packageManager) {
    int[] states = new int[ALIASES.length];
    for (int i = 0; i < ALIASES.length; i++) {
      states[i] = packageManager.getComponentEnabledSetting(new ComponentName("com.cyvarix.app", "com.cyvarix.app." + ALIASES[i]));
    }
    return states;
  }

  @Test
  public void setIconEnablesOnlyTheChosenAliasAndRefusesAnUnknownVariant() throws Exception {
    Script script = new Script(folder.getRoot(), null);
    PackageManager packageManager = script.controller().get().getPackageManager();
    // Before any setIcon call, the current icon reports as "default".
    assertEquals("resolve \"default\"", script.run("AppIconModule.getCurrentIcon()"));

    assertEquals("resolve \"girlPink\"", script.run("AppIconModule.setIcon(\"girlPink\")"));
    int disabled = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    int[] girlPink = {disabled, disabled, disabled, PackageManager.COMPONENT_ENABLED_STATE_ENABLED};
    assertArrayEquals(girlPink, aliasStates(packageManager));
    assertEquals("resolve \"girlPink\"", script.run("AppIconModule.getCurrentIcon()"));

    // An unknown variant is rejected with invalid_icon_variant, and the next line shows that the
    // alias states are left exactly as girlPink set them.
    assertEquals("reject invalid_icon_variant Unsupported icon variant: cat", script.run("AppIconModule.setIcon(\"cat\")"));
    assertArrayEquals(girlPink, aliasStates(packageManager));
  }
}

/*
 * Tests the native blur and dual-camera views, the SnaparoidDualCamera module and the billing
 * callback wrappers. The script command view mounts a view with JSON props at the given size and
 * writes its drawing to a PNG. dualLayout then reads the view's private container fields by
 * reflection to report where the two previews were placed. The camera tests run against
 * Robolectric's shadow camera manager, where Script.addCamera registers extra devices and the
 * capture sessions never answer still requests. The last test calls the billing classes directly,
 * without a script.
 */
package com.cyvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvarix.app.start.Script;
import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jalderix.nitro.iap.Func_void_UserChoiceBillingDetails;
import com.jalderix.nitro.iap.Func_void_UserChoiceBillingDetails_java;
import com.jalderix.nitro.iap.OpenIapException;
import com.jalderix.nitro.iap.UserChoiceBillingDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewsCameraTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private Script script;

  @Before
  public void start() throws Exception {
    script = new Script(folder.getRoot(), null);
  }

  @Test
  public void blurViewDimsItsAreaAndClearsTheRoundedCutout() throws Exception {
    File png = new File(folder.getRoot(), "blur.png");
    script.run("view SnaparoidBlurView {\"blurStyle\": \"light\", \"cutoutX\": 20, \"cutoutY\": 40, \"cutoutWidth\": 100, "
        + "\"cutoutHeight\": 60, \"cutoutCornerRadius\": 10} 200x300 " + png);
    Bitmap drawn = BitmapFactory.decodeFile(png.getPath());
    // Outside the cutout the light style covers the view with white at alpha 140.
    assertEquals(Color.argb(140, 255, 255, 255), drawn.getPixel(10, 10));
    assertEquals(Color.TRANSPARENT, drawn.getPixel(70, 70));
    // (21,41) is inside the cutout's rectangle but in its rounded corner of radius 10, so it stays
    // dimmed; (25,70) lies well inside the cutout and is clear.
    assertEquals(Color.argb(140, 255, 255, 255), drawn.getPixel(21, 41));
    assertEquals(Color.TRANSPARENT, drawn.getPixel(25, 70));
  }

  /** Mounts a dual camera view with props and gives its primary and secondary containers' bounds. */
  private String dualLayout(String props) throws Exception {
    script.run("view SnaparoidDualCameraView " + props + " 300x400 " + new File(folder.getRoot(), "dual.png"));
    // Mounted views are added to the React root, child 0 of the content frame; the newest view is
    // its last child.
    ViewGroup root = (ViewGroup) ((ViewGroup) script.controller().get().findViewById(android.R.id.content)).getChildAt(0);
    View view = root.getChildAt(root.getChildCount() - 1);
    View primary = ReflectionHelpers.getField(view, "primaryContainer");
    View secondary = ReflectionHelpers.getField(view, "secondaryContainer");
    return bounds(primary) + " " + bounds(secondary);
  }

  private static String bounds(View view) {
    return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()).toShortString();
  }

  @Test
  public void dualCameraViewPlacesItsPreviewsByLayoutProps() throws Exception {
    // Large portrait rectangle: 66x89, 10 px in from the viewfinder's bottom-left corner.
    assertEquals("[10,20][210,320] [20,221][86,310]", dualLayout("{\"pipShape\": \"rectangle\", \"pipSize\": \"large\", "
        + "\"pipCorner\": \"bottom-left\", \"viewfinderX\": 10, \"viewfinderY\": 20, \"viewfinderWidth\": 200, \"viewfinderHeight\": 300}"));
    // The defaults give a 102x102 inset centred in 300x400: (300-102)/2 = 99 and (400-102)/2 =
    // 149.
    assertEquals("[0,0][300,400] [99,149][201,251]", dualLayout("{\"pipCorner\": \"center\"}"));
    // Swapping the order puts the primary in the right half and the secondary in the left half.
    assertEquals("[150,0][300,400] [0,0][150,400]", dualLayout("{\"dualLayout\": \"split-vertical\", \"dualSwapOrder\": true}"));
    // A horizontal split gives the primary the top 200 px and the secondary the bottom 200 px.
    assertEquals("[0,0][300,200] [0,200][300,400]", dualLayout("{\"dualLayout\": \"split-horizontal\"}"));
  }

  @Test
  public void capabilityPairsTheShortestBackLensWithTheLongestFrontLens() throws Exception {
    // Adds back camera 2 with a 6 mm lens and front camera 3 with a 3 mm lens; the only pair
    // reported uses camera 0, which is not added here, as primary and camera 3 as secondary.
    Script.addCamera("2", CameraCharacteristics.LENS_FACING_BACK, new float[] {6f}, new Rect(0, 0, 8000, 6000), 90);
    Script.addCamera("3", CameraCharacteristics.LENS_FACING_FRONT, new float[] {3f}, new Rect(0, 0, 2000, 1500), 270);
    String printed = script.run("SnaparoidDualCamera.getCapability()");
    JSONObject capability = new JSONObject(printed.substring("resolve ".length()));
    assertEquals(true, capability.getBoolean("isSupported"));
    assertEquals(1, capability.getInt("supportedPairCount"));
    JSONObject pair = capability.getJSONArray("pairs").getJSONObject(0);
    assertEquals("0", pair.getString("primaryId"));
    assertEquals("3", pair.getString("secondaryId"));
  }

  @Test
  public void captureNeedsAnActiveViewWithBothCamerasRunning() throws Exception {
    // With no view mounted the capture is rejected with no_active_view; an active view whose
    // cameras have not started gives not_ready instead.
    assertEquals("reject dual_camera_no_active_view Dual camera preview is not active.",
        script.run("SnaparoidDualCamera.captureEmbeddedPair()"));
    dualLayout("{\"isActive\": true}");
    assertEquals("reject dual_camera_not_ready Dual camera is not ready.", script.run("SnaparoidDualCamera.captureEmbeddedPair()"));
  }

  @Test
  public void stoppingTheViewRejectsACaptureInFlightAndClosesCamerasStillOpening() throws Exception {
    MainActivity activity = script.controller().get();
    // Robolectric's activity has no display, and its texture views never get a surface: a display
    // context and a SurfaceTexture each stand in for the device's.
    DualCameraView view = new DualCameraView(new ThemedReactContext(script.host().getCurrentReactContext(),
        activity.createDisplayContext(activity.getWindowManager().getDefaultDisplay())));
    ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
        .addView(view, new FrameLayout.LayoutParams(300, 400));
    for (String preview : new String[] {"primaryView", "secondaryView"}) {
      // Sets each TextureView's private mSurface so that the view finds a surface for each
      // preview.
      ReflectionHelpers.setField(TextureView.class, ReflectionHelpers.getField(view, preview), "mSurface", new SurfaceTexture(false));
    }
    List<String> settled = new ArrayList<>();
    // Records every settlement, so the test can check that exactly one rejection happened and
    // nothing else.
    Promise promise = new Promise() {
      @Override public void resolve(Object value) { settled.add("resolve"); }
      @Override public void reject(String code, String message) { settled.add(code + " " + message); }
      @Override public void reject(String code, String message, Throwable throwable) { reject(code, message); }
    };

    view.setActive(true);
    // The wait gives both cameras time to open and their sessions to start before the capture.
    script.run("wait 500");
    // Robolectric's sessions take the still requests and never answer them.
    view.takeDualPicture(promise);
    // Deactivating while the still capture is pending rejects it with dual_camera_capture_failed.
    view.setActive(false);
    assertEquals(List.of("dual_camera_capture_failed Dual camera closed during capture."), settled);

    // Stopped before the cameras have opened: each device that opens later is closed.
    view.setActive(true);
    // Deactivating straight after activating stops the view before the cameras finish opening.
    view.setActive(false);
    script.run("wait 50");
    Set<?> opened = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "createdCameras");
    // The set holds all four devices created in this test, two for each activation.
    assertEquals(4, opened.size());
    // Every device is closed, including those that opened only after the view was stopped.
    for (Object device : opened) assertEquals(true, ReflectionHelpers.getField(Shadow.extract(device), "closed"));
  }

  @Test
  public void billingCallbacksHandTheDetailsOnAndErrorsReadAsTheirJson() {
    List<UserChoiceBillingDetails> received = new ArrayList<>();
    // The _java wrapper turns a lambda that returns Unit into the callback; invoke with an Object
    // argument passes the details on and returns Unit.INSTANCE.
    Func_void_UserChoiceBillingDetails callback = new Func_void_UserChoiceBillingDetails_java(details -> {
      received.add(details);
      return Unit.INSTANCE;
    });
    UserChoiceBillingDetails details = new UserChoiceBillingDetails();
    assertSame(Unit.INSTANCE, callback.invoke((Object) details));
    assertSame(details, received.get(0));

    // The exception's message is its JSON text unchanged, and toString returns the same text with
    // no class-name prefix.
    OpenIapException error = new OpenIapException("{\"code\":\"E_USER_CANCELLED\"}");
    assertEquals("{\"code\":\"E_USER_CANCELLED\"}", error.getMessage());
    assertEquals(error.getMessage(), error.toString());
  }
}

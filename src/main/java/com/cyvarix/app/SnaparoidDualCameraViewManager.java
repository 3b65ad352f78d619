/*
 * View manager that exposes DualCameraView to JavaScript as "SnaparoidDualCameraView". It passes
 * layout, picture-in-picture, zoom and viewfinder props to the view, and it maps the view's ready
 * event to the onReady prop. String props are passed through unchanged, including null when a prop
 * is removed. Viewfinder geometry is changed from density-independent units to pixels before it
 * reaches the view.
 */
package com.cyvarix.app;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.Map;

public final class SnaparoidDualCameraViewManager extends SimpleViewManager<DualCameraView> {
  @Override
  public String getName() {
    return "SnaparoidDualCameraView";
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // The native event name "topDualCameraReady" is delivered to the JavaScript onReady callback.
    // The view must emit events under this exact name for the callback to fire.
    return Collections.singletonMap(
        "topDualCameraReady", Collections.singletonMap("registrationName", "onReady"));
  }

  @Override
  protected DualCameraView createViewInstance(ThemedReactContext reactContext) {
    return new DualCameraView(reactContext);
  }

  @ReactProp(name = "isActive")
  public final void setActive(DualCameraView view, boolean active) {
    view.setActive(active);
  }

  @ReactProp(name = "dualLayout")
  public final void setDualLayout(DualCameraView view, String layout) {
    view.setDualLayout(layout);
  }

  @ReactProp(name = "dualSwapOrder")
  public final void setDualSwapOrder(DualCameraView view, boolean swapOrder) {
    view.setDualSwapOrder(swapOrder);
  }

  @ReactProp(name = "pipCorner")
  public final void setPipCorner(DualCameraView view, String corner) {
    view.setPipCorner(corner);
  }

  @ReactProp(name = "pipOrientation")
  public final void setPipOrientation(DualCameraView view, String orientation) {
    view.setPipOrientation(orientation);
  }

  @ReactProp(name = "pipSize")
  public final void setPipSize(DualCameraView view, String size) {
    view.setPipSize(size);
  }

  @ReactProp(name = "pipShape")
  public final void setPipShape(DualCameraView view, String shape) {
    view.setPipShape(shape);
  }

  /**
   * An unset or removed zoom prop becomes 1 rather than 0.
   */
  @ReactProp(defaultFloat = 1f, name = "zoom")
  public final void setZoom(DualCameraView view, float value) {
    view.setZoom(value);
  }

  @ReactProp(defaultFloat = 0f, name = "viewfinderHeight")
  public final void setViewfinderHeight(DualCameraView view, float value) {
    // Viewfinder values arrive in density-independent units and are multiplied by the display
    // density. For example, 100 at density 2.75 becomes 275 pixels, and an unset prop stays 0.
    float density = view.getContext().getResources().getDisplayMetrics().density;
    view.setViewfinderHeight(value * density);
  }

  @ReactProp(defaultFloat = 0f, name = "viewfinderWidth")
  public final void setViewfinderWidth(DualCameraView view, float value) {
    // The same dp-to-pixel conversion is applied to width as to height.
    float density = view.getContext().getResources().getDisplayMetrics().density;
    view.setViewfinderWidth(value * density);
  }

  @ReactProp(defaultFloat = 0f, name = "viewfinderX")
  public final void setViewfinderX(DualCameraView view, float value) {
    // The X offset is scaled by the same density so position and size stay in one unit.
    float density = view.getContext().getResources().getDisplayMetrics().density;
    view.setViewfinderX(value * density);
  }

  @ReactProp(defaultFloat = 0f, name = "viewfinderY")
  public final void setViewfinderY(DualCameraView view, float value) {
    // The Y offset is scaled by the same density so position and size stay in one unit.
    float density = view.getContext().getResources().getDisplayMetrics().density;
    view.setViewfinderY(value * density);
  }
}

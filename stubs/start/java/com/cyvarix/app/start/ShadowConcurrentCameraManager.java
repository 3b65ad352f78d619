// Stand-in for the device's camera service: reports every camera that was added as one group of
// cameras that can stream together.
package com.cyvarix.app.start;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;

@Implements(CameraManager.class)
public class ShadowConcurrentCameraManager extends ShadowCameraManager {
  @Implementation
  protected Set<Set<String>> getConcurrentCameraIds() throws CameraAccessException {
    Set<String> ids = new LinkedHashSet<>(Arrays.asList(getCameraIdList()));
    return ids.isEmpty() ? Set.of() : Set.of(ids);
  }
}

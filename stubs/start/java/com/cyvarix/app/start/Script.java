// Stand-in for the app's JavaScript bundle and for the device around the app: sets the device up
// (camera permission, documents provider, cameras), launches MainActivity under Robolectric as
// Android would, and plays script lines as the JavaScript and the system would, printing each
// result. The README lists the lines.
package com.cyvarix.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvarix.app.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

public final class Script {
  private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");
  private static final long TIMEOUT_MS = 30_000;

  private final Set<Thread> baseline = new HashSet<>(Thread.getAllStackTraces().keySet());
  private final List<ScriptPromise> promises = new ArrayList<>();
  private final ActivityController<MainActivity> controller;
  private final ReactHost host;
  private IntentForResult request;
  private int nextViewTag = 1;

  /** Launches the app with launchIntent, or as the launcher does when it is null. */
  public Script(File documentsFolder, Intent launchIntent) throws Exception {
    Application application = RuntimeEnvironment.getApplication();
    shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
    FolderDocumentsProvider.register(documentsFolder);
    addCamera("0", CameraCharacteristics.LENS_FACING_BACK, new float[] {4.25f}, new Rect(0, 0, 4000, 3000), 90);
    addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, new float[] {2.2f}, new Rect(0, 0, 3264, 2448), 270);
    controller = Robolectric.buildActivity(MainActivity.class, launchIntent).setup();
    host = ((ReactApplication) application).getReactHost();
    settle();
  }

  public static void addCamera(String id, int facing, float[] focalLengths, Rect activeArray, int sensorOrientation) {
    CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
    ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
    shadow.set(CameraCharacteristics.LENS_FACING, facing);
    shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, focalLengths);
    shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, activeArray);
    shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
    CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
    ((ShadowCameraManager) Shadow.extract(cameraManager)).addCamera(id, characteristics);
  }

  public ActivityController<MainActivity> controller() {
    return controller;
  }

  private MainActivity activity() {
    return controller.get();
  }

  public ReactHost host() {
    return host;
  }

  /** Plays one line and returns what it printed. */
  public String run(String line) throws Exception {
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(new OutputStream() {
      @Override
      public void write(int b) {
        console.write(b);
        printed.write(b);
      }
    }, true));
    try {
      play(line.trim());
      settle();
    } finally {
      System.out.flush();
      System.setOut(console);
    }
    return printed.toString().trim();
  }

  private void play(String line) throws Exception {
    String[] words = line.split("\\s+");
    Matcher call = CALL.matcher(line);
    switch (words[0]) {
      case "share":
        share(words[1], uris(words, 2));
        break;
      case "result":
        answer("ok".equals(words[1]), uris(words, 2));
        break;
      case "view":
        int propsEnd = line.lastIndexOf('}') + 1;
        String[] rest = line.substring(propsEnd).trim().split("\\s+");
        String[] size = rest[0].split("x");
        view(words[1], new JSONObject(line.substring(line.indexOf('{'), propsEnd)),
            Integer.parseInt(size[0]), Integer.parseInt(size[1]), new File(rest[1]));
        break;
      case "screen":
        View decor = activity().getWindow().getDecorView();
        draw(decor, decor.getWidth(), decor.getHeight(), new File(words[1]));
        printTree(decor, "");
        break;
      case "wait":
        for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; ) {
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
          Thread.sleep(10);
        }
        break;
      default:
        if (!call.matches()) throw new IllegalArgumentException("Unknown line: " + line);
        call(call.group(1), call.group(2), new JSONArray("[" + call.group(3) + "]"));
    }
  }

  private static List<Uri> uris(String[] words, int from) {
    List<Uri> uris = new ArrayList<>();
    for (int i = from; i < words.length; i++) uris.add(Uri.parse(words[i]));
    return uris;
  }

  private void call(String moduleName, String methodName, JSONArray args) throws Exception {
    Object module = host.getNativeModule(moduleName);
    if (module == null) throw new IllegalArgumentException("No native module " + moduleName);
    Method method = null;
    for (Method candidate : module.getClass().getMethods()) {
      boolean exported = candidate.isAnnotationPresent(ReactMethod.class) || "getConstants".equals(candidate.getName());
      if (exported && candidate.getName().equals(methodName)) method = candidate;
    }
    if (method == null) throw new IllegalArgumentException("No method " + moduleName + "." + methodName);
    Class<?>[] types = method.getParameterTypes();
    Object[] values = new Object[types.length];
    ScriptPromise promise = null;
    for (int i = 0; i < types.length; i++) {
      values[i] = types[i] == Promise.class ? (promise = new ScriptPromise()) : convert(args.opt(i), types[i]);
    }
    if (promise != null) promises.add(promise);
    Object result = method.invoke(module, values);
    if (promise == null) System.out.println(method.getReturnType() == void.class ? "ok" : "return " + Arguments.toJson(result));
  }

  private static Object convert(Object value, Class<?> type) {
    if (value == null || value == JSONObject.NULL) return type == boolean.class ? false : type.isPrimitive() ? 0 : null;
    if (type == double.class) return ((Number) value).doubleValue();
    if (type == float.class) return ((Number) value).floatValue();
    if (type == int.class) return ((Number) value).intValue();
    if (value instanceof JSONArray) return new WritableNativeArray((JSONArray) value);
    if (value instanceof JSONObject) return new WritableNativeMap((JSONObject) value);
    return value;
  }

  private void share(String mimeType, List<Uri> uris) {
    Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType(mimeType);
    if (uris.size() == 1) {
      intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
    } else {
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
    }
    controller.newIntent(intent);
  }

  private void answer(boolean ok, List<Uri> uris) {
    if (request == null) throw new IllegalStateException("No activity is waiting for a result.");
    Intent data = null;
    if (ok && uris.size() == 1) {
      data = new Intent().setData(uris.get(0));
    } else if (ok && !uris.isEmpty()) {
      ClipData clip = ClipData.newRawUri(null, uris.get(0));
      for (Uri uri : uris.subList(1, uris.size())) clip.addItem(new ClipData.Item(uri));
      data = new Intent();
      data.setClipData(clip);
    }
    IntentForResult answered = request;
    request = null;
    shadowOf(activity()).receiveResult(answered.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
  }

  private void view(String name, JSONObject props, int width, int height, File png) throws Exception {
    SimpleViewManager<?> manager = host.getViewManager(name);
    if (manager == null) throw new IllegalArgumentException("No view manager " + name);
    View view = manager.createView(nextViewTag++, new ThemedReactContext(host.getCurrentReactContext(), activity()));
    manager.updateProperties(view, new WritableNativeMap(props));
    ViewGroup content = activity().findViewById(android.R.id.content);
    ((ViewGroup) content.getChildAt(0)).addView(view, new FrameLayout.LayoutParams(width, height));
    settle();
    draw(view, width, height, png);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) System.out.println("child " + describe(group.getChildAt(i)));
    }
  }

  private static String describe(View view) {
    String name = view.getClass().getSimpleName().isEmpty() ? view.getClass().getName() : view.getClass().getSimpleName();
    return name + " [" + view.getLeft() + "," + view.getTop() + "][" + view.getRight() + "," + view.getBottom() + "]";
  }

  private static void printTree(View view, String indent) {
    System.out.println(indent + describe(view));
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) printTree(group.getChildAt(i), indent + "  ");
    }
  }

  private static void draw(View view, int width, int height, File png) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /**
   * Runs the main looper until the app's background threads have ended and every promise has
   * settled, or until a started activity waits for a "result" line.
   */
  private void settle() throws InterruptedException {
    for (long end = System.currentTimeMillis() + TIMEOUT_MS; System.currentTimeMillis() < end; Thread.sleep(5)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
      IntentForResult started = shadowOf(activity()).getNextStartedActivityForResult();
      if (started != null) {
        request = started;
        System.out.println("started " + started.intent.getAction());
      }
      promises.removeIf(promise -> promise.settled);
      if (!working() && (promises.isEmpty() || request != null)) return;
    }
    System.out.println("timeout");
  }

  private boolean working() {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (!baseline.contains(thread) && !(thread instanceof HandlerThread) && !thread.isDaemon() && thread.isAlive()) {
        return true;
      }
    }
    return false;
  }

  private static final class ScriptPromise implements Promise {
    volatile boolean settled;

    private synchronized void settle(String outcome) {
      if (settled) return;
      System.out.println(outcome);
      settled = true;
    }

    @Override
    public void resolve(Object value) {
      settle("resolve " + Arguments.toJson(value));
    }

    @Override
    public void reject(String code, String message) {
      settle("reject " + code + " " + message);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
      reject(code, message);
    }
  }
}

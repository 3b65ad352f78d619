// The start: plays the script file named by -Dscript in the app, as its JavaScript and the
// Android system would, under Robolectric. The folder of the script is the documents folder.
package com.cyvarix.app.start;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class Start {
  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(Start.class);
    for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void play() throws Exception {
    File file = new File(System.getProperty("script")).getAbsoluteFile();
    Script script = new Script(file.getParentFile(), null);
    for (String line : Files.readAllLines(file.toPath())) {
      if (line.isBlank() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      script.run(line);
    }
  }
}

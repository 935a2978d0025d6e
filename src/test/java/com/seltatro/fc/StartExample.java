/*
 * Prints the launcher screen's view tree, saves a PNG of the drawn window, then presses start and
 * follows the intent it fired to bring the game screen up, printing what both screens report. The
 * starter goes through Robolectric's full setup lifecycle. The game activity is built from the
 * very intent the starter recorded, so it sees the extras the starter put there.
 */
package com.seltatro.fc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.seltatro.rapk.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

// The start: opens the launcher screen as Android does, with Robolectric as the host.
// Run by name: mvn -B test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartExample {

  @Test
  public void start() throws Exception {
    StarterActivity starter = Robolectric.setupActivity(StarterActivity.class);
    View root = starter.getWindow().getDecorView();
    System.out.println("Starter screen " + starter.getTitle() + ":");
    print(root.findViewById(android.R.id.content), "  ");

    // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers in
    // @Config. Native graphics mode makes draw render real pixels instead of a no-op.
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    // The relative path resolves against the working directory, so under Maven the PNG lands in
    // the target folder, and that folder must already exist for the stream to open.
    try (FileOutputStream png = new FileOutputStream("target/starter.png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, png);
    }
    System.out.println("Saved target/starter.png");

    starter.findViewById(R.id.btn_starter_start).performClick();
    // getNextStartedActivity pops the intent the shadow recorded for the click, so a second call
    // would not see it again.
    Intent game = shadowOf(starter).getNextStartedActivity();
    FCRetroActivity screen = Robolectric.buildActivity(FCRetroActivity.class, game).setup().get();
    System.out.println("Start pressed, starter finishing: " + starter.isFinishing());
    System.out.println("Game screen up: " + screen.getClass().getName() + ", " + game.getExtras());
    // Echoes only the lines logged under the RetroArch tag, the ones the frontend wrote while the
    // game screen came up.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RetroArch")) {
      System.out.println("  frontend: " + item.msg);
    }
  }

  /**
   * Recursively prints each view's class, its resource entry name when it has an id, its size and
   * its position relative to its parent. Indentation grows by two spaces per level, so a child of
   * the content frame prints at four spaces.
   */
  private static void print(View view, String indent) {
    String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
    System.out.println(indent + view.getClass().getSimpleName() + id
        + " " + view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}

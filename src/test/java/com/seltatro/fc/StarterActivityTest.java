/*
 * Drives the launcher activity under Robolectric and checks what it leaves on disk and what its
 * start button does. Creating the activity is expected to copy the core and the ROM into the data
 * dir and to write a config whose system directory points there. Pressing start either fires the
 * game intent with those paths or, when a game screen is already running, only finishes the
 * starter. The static game instance is shared between tests, so each test begins by clearing it,
 * and a subclass with failing assets exercises the partial-copy case.
 */
package com.seltatro.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.widget.ImageButton;

import com.seltatro.rapk.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

  @Before
  public void noGameRuns() {
    // The static instance survives between tests in the same JVM. Clearing it makes the starter
    // see no running game, so its button shows the start image instead of continue.
    FCRetroActivity.instance = null;
  }

  @Test
  public void opensAndCopiesCoreRomAndWritesConfig() throws Exception {
    StarterActivity starter = Robolectric.setupActivity(StarterActivity.class);
    String dataDir = starter.getApplicationInfo().dataDir;

    assertTrue(new File(dataDir, "cores/fceumm_rlibretro.so").isFile());
    // The copied ROM is expected to be exactly 16 bytes, so a truncated copy fails here.
    assertEquals(16, new File(dataDir, "games/pinball.nes").length());
    String config = new String(Files.readAllBytes(
        new File(dataDir, "rlibretro/cores/retroarch_2.cfg").toPath()), StandardCharsets.UTF_8);
    // The config text doubles as the assertion message, so a failure prints the whole file.
    assertTrue(config, config.contains("system_directory = \"" + dataDir + "/system\""));
    assertTrue(starter.findViewById(R.id.btn_starter_more) instanceof ImageButton);
  }

  @Test
  public void startHandsTheGameOnAndClosesTheStarter() {
    StarterActivity starter = Robolectric.setupActivity(StarterActivity.class);
    String dataDir = starter.getApplicationInfo().dataDir;
    assertEquals(R.drawable.btn_selector_start, startButtonImage(starter));

    starter.findViewById(R.id.btn_starter_start).performClick();

    Intent game = shadowOf(starter).getNextStartedActivity();
    assertEquals(FCRetroActivity.class.getName(), game.getComponent().getClassName());
    assertEquals(dataDir + "/games/pinball.nes", game.getStringExtra("ROM"));
    assertEquals(dataDir + "/cores/fceumm_rlibretro.so", game.getStringExtra("LIBRETRO"));
    assertEquals(dataDir + "/rlibretro/cores/retroarch_2.cfg", game.getStringExtra("CONFIGFILE"));
    assertEquals(dataDir, game.getStringExtra("DATADIR"));
    assertEquals(dataDir, game.getStringExtra("EXTERNAL"));
    // The uuid extra is a fixed string for this bundled game.
    assertEquals("fc-pinball", game.getStringExtra("uuid"));
    assertTrue(starter.isFinishing());
  }

  @Test
  public void whileAGameRunsStartShowsContinueAndOnlyCloses() {
    // A game screen set up first is what makes the starter's button show continue. The controller
    // is kept so that screen can be torn down at the end.
    ActivityController<FCRetroActivity> running = Robolectric.buildActivity(FCRetroActivity.class).setup();
    StarterActivity starter = Robolectric.setupActivity(StarterActivity.class);
    assertEquals(R.drawable.btn_selector_continue, startButtonImage(starter));

    starter.findViewById(R.id.btn_starter_start).performClick();

    // With a game already running, the click is expected to start nothing new and only to finish
    // the starter.
    assertNull(shadowOf(starter).getNextStartedActivity());
    assertTrue(starter.isFinishing());
    running.pause().stop().destroy();
  }

  // a starter whose asset reads fail after a few bytes
  public static class FailingAssetsStarter extends StarterActivity {
    @Override
    public AssetManager getAssets() {
      AssetManager assets = mock(AssetManager.class);
      try {
        // The same stream object is returned for every open on this mock. Only the first copy
        // reads its four 'x' bytes before the read throws; later reads throw at once because the
        // counter has already passed 4.
        when(assets.open(anyString())).thenReturn(new InputStream() {
          private int read;

          @Override
          public int read() throws IOException {
            if (read++ < 4)
              return 'x';
            throw new IOException("read failed");
          }
        });
      } catch (IOException e) {
        // open declares IOException, so stubbing it needs this catch even though calling open on
        // the mock here does not throw.
        throw new AssertionError(e);
      }
      return assets;
    }
  }

  @Test
  public void aCopyFailingPartwayLeavesNoFileSoTheNextStartCopiesItWhole() {
    // The test expects neither target file to exist after the failed copies.
    String dataDir = Robolectric.setupActivity(FailingAssetsStarter.class).getApplicationInfo().dataDir;
    assertFalse(new File(dataDir, "games/pinball.nes").exists());
    assertFalse(new File(dataDir, "cores/fceumm_rlibretro.so").exists());

    // A normal starter on the same data dir then finds no ROM and is expected to copy all 16
    // bytes.
    Robolectric.setupActivity(StarterActivity.class);
    assertEquals(16, new File(dataDir, "games/pinball.nes").length());
  }

  /**
   * Returns the resource id the button's drawable was created from, read through Robolectric's
   * shadow, so tests can compare it with drawable ids.
   */
  private static int startButtonImage(StarterActivity starter) {
    ImageButton start = starter.findViewById(R.id.btn_starter_start);
    return shadowOf(start.getDrawable()).getCreatedFromResId();
  }
}

/*
 * Tests the launcher activity that turns an intent's path, extra query string and uuid into a
 * started game screen. setUp creates an empty core file under rlibretro/cores and an empty
 * game-1.zip under games in the data dir. A launch finds the core from the core key (fceumm
 * becomes fceumm_rlibretro.so) and the ROM from the uuid plus .zip. On success the launcher starts
 * FCRetroActivity with those paths and a written config, then finishes. Each missing piece is
 * expected to end in a toast with nothing started.
 */
package com.seltatro.rlibretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltatro.rlibretro.activities.FCRetroActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RLibRetroActivityTest {
    private String dataDir;
    private File games;
    private File core;

    @Before
    public void setUp() throws Exception {
        dataDir = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
        core = new File(dataDir, "rlibretro/cores/fceumm_rlibretro.so");
        core.getParentFile().mkdirs();
        // Only the file's existence matters here; deleting it is what makes the noCore launch
        // fail.
        core.createNewFile();
        games = new File(dataDir, "games");
        games.mkdirs();
        new File(games, "game-1.zip").createNewFile();
    }

    private RLibRetroActivity launch(String extra, String uuid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RLibRetroActivity.class)
                .putExtra("path", games.getPath())
                .putExtra("extra", extra)
                .putExtra("uuid", uuid);
        // Only create is driven, so the start and the finish asserted below must already happen in
        // that step.
        return Robolectric.buildActivity(RLibRetroActivity.class, intent).create().get();
    }

    @Test
    public void startsTheCoresGameScreen() {
        RLibRetroActivity launcher = launch("core=fceumm&game=contra&ctrler=com.seltatro.fc.v1_3", "game-1");

        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FCRetroActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(games.getPath() + "/game-1.zip", game.getStringExtra("ROM"));
        assertEquals(core.getAbsolutePath(), game.getStringExtra("LIBRETRO"));
        assertEquals(dataDir + "/rlibretro/cores/retroarch_2.cfg", game.getStringExtra("CONFIGFILE"));
        assertTrue(new File(game.getStringExtra("CONFIGFILE")).isFile());
        assertEquals("game-1", game.getStringExtra("uuid"));
        // The ctrler extra holds just the ctrler key and value followed by a trailing ampersand.
        assertEquals("ctrler=com.seltatro.fc.v1_3&", game.getStringExtra("ctrler"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aMissingUuidCoreOrGameEndsInTheToast() {
        // Each launch lacks one thing: the first has an empty uuid, the second a core name with no
        // matching file, and the third a uuid with no game-2.zip. The fourth runs after the core
        // file is deleted.
        RLibRetroActivity noUuid = launch("core=fceumm&game=contra", "");
        RLibRetroActivity unknownCore = launch("core=nes&game=contra", "game-1");
        RLibRetroActivity noGame = launch("core=fceumm&game=contra", "game-2");
        core.delete();
        RLibRetroActivity noCore = launch("core=fceumm&game=contra", "game-1");

        for (RLibRetroActivity launcher : new RLibRetroActivity[]{noUuid, unknownCore, noGame, noCore}) {
            assertNull(shadowOf(launcher).getNextStartedActivity());
            assertTrue(launcher.isFinishing());
        }
        // All four launches show the same toast, one each, so the count must be exactly 4.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("游戏启动失败/(ㄒoㄒ)/~~", ShadowToast.getTextOfLatestToast());
    }
}

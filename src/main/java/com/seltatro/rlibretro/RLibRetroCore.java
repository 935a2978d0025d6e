/*
 * Registry of emulator cores, keyed by the value that follows "core=" in the launch extra. The
 * static block fills CORES with one description per core. Each entry gives the core's library file
 * name, the activity that runs it, and whether ROMs are named by game name or by uuid. It also
 * gives the ROM extensions to try in order and any asset files to copy beside the game. The
 * subdirectory, download extension and unzip flag are stored and exposed through getters.
 */
package com.seltatro.rlibretro;

import com.seltatro.rlibretro.activities.ArcadeRetroActivity;
import com.seltatro.rlibretro.activities.FCRetroActivity;
import com.seltatro.rlibretro.activities.GBARetroActivity;
import com.seltatro.rlibretro.activities.MDRetroActivity;
import com.seltatro.rlibretro.activities.PS1RetroActivity;
import com.seltatro.rlibretro.activities.SFCRetroActivity;

import java.util.HashMap;
import java.util.Map;

public class RLibRetroCore {

    /**
     * Filled by the static block below; adding an entry under an existing key replaces the earlier
     * one.
     */
    public static Map<String, RLibRetroCore> CORES = new HashMap<>();

    private static void addCore(String coreRType, String coreSubdir, String coreFile, String coreDownExt, boolean coreUnzip, Class coreActivity, boolean useNameOrUuid, String[] coreGameExt, String[] appendFiles) {
        CORES.put(coreRType, new RLibRetroCore(coreRType, coreSubdir, coreFile, coreDownExt, coreUnzip, coreActivity, useNameOrUuid, coreGameExt, appendFiles));
    }
    static {
        addCore("fceumm", "fc/", "fceumm_rlibretro.so", ".zip", false, FCRetroActivity.class, false, new String[]{".zip"}, null);
        addCore("snes9x_next", "sfc/", "snes9x_next_rlibretro.so", ".zip", false, SFCRetroActivity.class, true, new String[]{".zip", ".sfc", ".smc"}, null);
        addCore("fb_alpha", "arcade/", "fb_alpha_rlibretro.so", ".zip", true, ArcadeRetroActivity.class, true, new String[]{".zip"}, null);
        addCore("meteor", "gba/", "meteor_rlibretro.so", ".gba", false, GBARetroActivity.class, false, new String[]{".gba"}, null);
        // The PS1 entry is the only one with append files: SCPH1001.BIN is copied from assets into
        // the game directory before launch.
        addCore("pcsx_rearmed", "ps1/", "pcsx_rearmed_rlibretro.so", ".zip", true, PS1RetroActivity.class, true, new String[]{".img", ".bin"}, new String[]{"SCPH1001.BIN"});
        // The subdirectories of this entry and the three after it start with "rlibretro/", unlike
        // the five entries above.
        addCore("fba", "rlibretro/arcade/", "fba_rlibretro.so", ".zip", true, ArcadeRetroActivity.class, true, new String[]{".zip"}, null);
        addCore("mame2000", "rlibretro/arcade/", "mame2000_rlibretro.so", ".zip", true, ArcadeRetroActivity.class, true, new String[]{".zip"}, null);
        addCore("mame2003", "rlibretro/arcade/", "mame2003_rlibretro.so", ".zip", true, ArcadeRetroActivity.class, true, new String[]{".zip"}, null);
        addCore("genesis_plus_gx", "rlibretro/md/", "genesis_plus_gx_rlibretro.so", ".zip", false, MDRetroActivity.class, false, new String[]{".zip",".gen",".smd"}, null);
    }

    private String coreRType;
    private String coreSubdir;
    private String coreFile;
    private String coreDownExt;
    /**
     * Order matters: findGame returns the first extension whose file exists.
     */
    private String[] coreGameExt;
    private boolean coreUnzip;
    private Class coreActivity;
    /**
     * When true, findGame builds the ROM file name from the "game" extra; when false, it uses the
     * uuid.
     */
    private boolean useName;
    private String[] appendFiles;

    public RLibRetroCore(String rtype, String subdir, String file, String downext, boolean unzip, Class activity, boolean useName, String[] gameext, String[] appendFiles) {
        this.coreRType = rtype;
        this.coreSubdir = subdir;
        this.coreFile = file;
        this.coreDownExt = downext;
        this.coreGameExt = gameext;
        this.coreUnzip = unzip;
        this.coreActivity = activity;
        this.useName = useName;
        this.appendFiles = appendFiles;
    }

    public String getCoreRType() {
        return coreRType;
    }

    public String getCoreSubdir() {
        return coreSubdir;
    }

    public String getCoreFile() {
        return coreFile;
    }

    public String getCoreDownExt() {
        return coreDownExt;
    }

    public String[] getCoreGameExt() {
        return coreGameExt;
    }

    public boolean isCoreUnzip() {
        return coreUnzip;
    }

    public Class getCoreActivity() {
        return coreActivity;
    }

    public boolean isUseName() {
        return useName;
    }

    public String[] getAppendFiles() {
        return appendFiles;
    }

}

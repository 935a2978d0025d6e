/*
 * Writes a small emulator config under the app's data directory that points the system, save-file
 * and save-state directories at folders in that same directory, with saves and states sharing one
 * folder.
 */
package com.seltatro.rlibretro;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class UserPreference {

    // the emulator config handed on as CONFIGFILE: <dataDir>/rlibretro/cores/retroarch_2.cfg
    public static void createConfigFile(Context context) throws IOException {
        String dataDir = context.getApplicationInfo().dataDir;
        File coresDir = new File(dataDir, "rlibretro/cores");
        coresDir.mkdirs();
        // Opening the writer truncates any earlier file, so after each call the file holds just
        // these three settings.
        FileWriter config = new FileWriter(new File(coresDir, "retroarch_2.cfg"));
        try {
            config.write("system_directory = \"" + dataDir + "/system\"\n");
            config.write("savefile_directory = \"" + dataDir + "/saves\"\n");
            config.write("savestate_directory = \"" + dataDir + "/saves\"\n");
        } finally {
            config.close();
        }
    }
}

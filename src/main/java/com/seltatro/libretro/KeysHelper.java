/*
 * Builds a key remapping table from the androidKeys.json asset and detects double presses of
 * configured keys. initKeyMapping returns the plain remaps and also fills the doubleKeys table
 * that onKeyEvent consults, so it must run first or onKeyEvent never intercepts anything.
 * onKeyEvent remembers the last released double-capable key and its release time across calls.
 */
package com.seltatro.libretro;

import android.app.Activity;

import com.seltatro.logger.Logger;
import com.seltatro.rlibretro.activities.BaseRetroActivity;
import com.seltatro.rtvgame.RTVPlayers;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class KeysHelper {

  /**
   * Milliseconds allowed between releasing a key and pressing it again for the second press to
   * count as a double press.
   */
  private static final long DOUBLE_KEY_PERIOD = 500;
  private long lastDoubleKeyTime = 0;
  private int lastDoubleKey = -1;
  /**
   * Maps a physical key code to the key code sent on its double press.
   */
  private Map<Integer, Integer> doubleKeys = new HashMap<>();
  
  public Map<Integer, RTVPlayers.RTVPlayerKey> initKeyMapping(Activity activity) {
    Map<Integer, RTVPlayers.RTVPlayerKey> modifyKeys = new HashMap<Integer, RTVPlayers.RTVPlayerKey>();
    try (InputStream in = activity.getAssets().open("androidKeys.json")) {
      String json = IOUtils.toString(in, "UTF-8");
      JSONObject keys = new JSONObject(json);
      Iterator<String> keyIterator =  keys.keys();
      while(keyIterator.hasNext()) {
        String key = keyIterator.next();
        // The "double" entry is an object of key code to key code; every other entry maps a key
        // code to a key name string or to an array sent as a combo under a "keys" field, and other
        // value types are skipped.
        if("double".equals(key)) {
          JSONObject dkeys = keys.optJSONObject(key);
          Iterator<String> dkeyIterator =  dkeys.keys();
          while(dkeyIterator.hasNext()) {
            String dkey = dkeyIterator.next();
            doubleKeys.put(Integer.parseInt(dkey), dkeys.optInt(dkey));
          }
        } else {
          Object value = keys.opt(key);
          if(value instanceof String) {
            modifyKeys.put(
              Integer.parseInt(key), 
              new RTVPlayers.RTVPlayerKey(keys.optString(key)));
          } else if(value instanceof JSONArray) {
            JSONObject params = new JSONObject();
            params.put("keys", value);
            modifyKeys.put(
                Integer.parseInt(key),
                new RTVPlayers.RTVPlayerKey("com.seltatro.key.combo", params.toString()));
          }
        }
      }
    } catch (Exception e) {
      // Any failure, such as a missing file or a non-numeric key, stops parsing and returns the
      // entries gathered so far.
      Logger.e("no android keys file", e);
    }
    return modifyKeys;
  }
  
  public boolean onKeyEvent(BaseRetroActivity activity, int port, int keyCode, boolean pressed) {
    if(!doubleKeys.isEmpty() && doubleKeys.containsKey(keyCode)) {
      long current = System.currentTimeMillis();
      // Example: key 23 is released at t=1000 and pressed again at t=1300; 300 < 500, so the
      // mapped key's press goes to the activity and the event is consumed, and its release at
      // t=1400 is still within the window and resets lastDoubleKey.
      if(keyCode == lastDoubleKey && current - lastDoubleKeyTime < DOUBLE_KEY_PERIOD) {
        activity.onKeyEvent(port, doubleKeys.get(keyCode), pressed);
        if(!pressed) {
          lastDoubleKey = -1;
        }
        return true;
      }
      // Only a release arms the detector, so a first press always passes through unchanged.
      if(!pressed) {
        lastDoubleKeyTime = current;
        lastDoubleKey = keyCode;
      }   
    }
    // False tells the caller to handle the original key itself.
    return false;
  }
}

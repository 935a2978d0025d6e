/*
 * Holds one player's authentication result, parsed from a JSON object together with the verify
 * level passed in. Top-level keys fill uuid, token and avatarUrl, the nested info object gives
 * username, age and gender, and data becomes a flat map of strings. The purchase checks read their
 * answer back out of that map. A field whose key is missing keeps its default of null or 0.
 */
package com.seltatro.rtvgame;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class RTVAuth
{
    /**
     * Gender codes stored in gender; any text other than male or female maps to the unknown code.
     */
    public static final int AuthGenderUnknown = 0;
    public static final int AuthGenderMale = 1;
    public static final int AuthGenderFemale = 2;

    /**
     * Verify levels are not contiguous (0, 1, 2, 3, 5, 10), and AuthLevelMAX has the same value as
     * AuthLevelVerifyNow.
     */
    public static final int AuthLevelNoVerify = 0;
    public static final int AuthLevelDeviceID = 1;
    public static final int AuthLevelVerifySecurity = 2;
    public static final int AuthLevelVerifyPerMonth = 3;
    public static final int AuthLevelVerifyPerDay = 5;
    public static final int AuthLevelVerifyNow = 10;
    public static final int AuthLevelMAX = 10;

    public String uuid;
    public String username;
    public String token;
    public String avatarUrl;
    /**
     * Stays null unless the JSON has a data key, so readers must check for null, as the two
     * purchase checks do.
     */
    public Map<String, String> data;
    public int age;
    public int gender;
    public int verifyLevel;

    /**
     * jsonObject must not be null. When present, info and data are used as JSON objects.
     */
    public RTVAuth(int verifyLevel, JSONObject jsonObject)
    {
        this.verifyLevel = verifyLevel;
        if (jsonObject.has("uuid"))
        {
            this.uuid = jsonObject.optString("uuid");
        }
        if (jsonObject.has("token"))
        {
            this.token = jsonObject.optString("token");
        }
        if (jsonObject.has("info"))
        {
            JSONObject info = jsonObject.optJSONObject("info");
            if (info.has("username"))
            {
                this.username = info.optString("username");
            }
            if (info.has("birth"))
            {
                Calendar today = Calendar.getInstance();
                String birth = info.optString("birth");
                try {
                    // Only an 8-character yyyyMMdd string is used; any other length leaves age at
                    // 0, and a non-numeric part makes the catch set age to 0.
                    if (birth.length() == 8)
                    {
                        int birthYear = Integer.parseInt(birth.substring(0, 4));
                        int birthMonth = Integer.parseInt(birth.substring(4, 6));
                        int birthDay = Integer.parseInt(birth.substring(6));
                        int thisYear = today.get(Calendar.YEAR);
                        int age = thisYear - birthYear;
                        // Calendar.MONTH is zero-based, hence the +1. Example: birth month 06, day
                        // 15, checked on month 06, day 10, 24 years later: the months are equal
                        // and 10 < 15, so the age is 24 - 1 = 23.
                        int thisMonth = today.get(Calendar.MONTH) + 1;
                        if (thisMonth < birthMonth)
                        {
                            age--;
                        } else if (thisMonth == birthMonth && today.get(Calendar.DAY_OF_MONTH) < birthDay) {
                            age--;
                        }
                        this.age = age;
                    }
                }catch (Exception e) {this.age = 0;}
            }
            if (info.has("gender")) {
                String g = info.optString("gender");
                if ("male".equals(g)) {
                    this.gender = AuthGenderMale;
                } else if ("female".equals(g)) {
                    this.gender = AuthGenderFemale;
                } else {
                    this.gender = AuthGenderUnknown;
                }
            }
        }
        if (jsonObject.has("avatar"))
        {
            this.avatarUrl = jsonObject.optString("avatar");
        }
        if (jsonObject.has("data"))
        {
            JSONObject dt = jsonObject.optJSONObject("data");
            data = new HashMap<>();
            // Each value is stored through optString, so numbers, booleans and nested objects end
            // up as their string form.
            for (Iterator<String> keys = dt.keys(); keys.hasNext();)
            {
                String k = keys.next();
                data.put(k, dt.optString(k));
            }
        }
    }

    /**
     * True only when data holds purchaseResult with the exact text "true"; a missing map or key
     * gives false.
     */
    public boolean checkPurchaseResult()
    {
        if (data != null && data.containsKey("purchaseResult"))
        {
            String v = data.get("purchaseResult");
            return "true".equals(v);
        }
        return false;
    }

    /**
     * Returns null both when data is absent and when it has no purchaseError key.
     */
    public String checkPurchaseError()
    {
        if (data != null && data.containsKey("purchaseError"))
        {
            return data.get("purchaseError");
        }
        return null;
    }
}

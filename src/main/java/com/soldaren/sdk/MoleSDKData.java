/*
 * Each BaseData subclass wraps one JSONObject. Values go in as strings and come out as text, as
 * ints, or as the whole JSON.
 */
package com.soldaren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data that passes between the game and the SDK, kept as JSON.
 */
public class MoleSDKData
{
    public static class BaseData
    {
        private JSONObject data = new JSONObject();

        public void SetData(String key, String value)
        {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                MoleLog.e("SetData " + key + ": " + e);
            }
        }

        /** The value under key, or "" when there is none. */
        public String GetData(String key)
        {
            return data.optString(key, "");
        }

        /** The value under key as an int, or 0 when there is none. */
        public int GetInt(String key)
        {
            // optInt converts numeric text, so after SetData("level", "7") this reads 7, while
            // "abc" reads 0.
            return data.optInt(key, 0);
        }

        public String DataToString()
        {
            // The text this returns can be read back by StringToData.
            return data.toString();
        }

        /** Text that is not a JSON object leaves the data empty. */
        public void StringToData(String json)
        {
            try {
                // Replaces the whole object, so any keys set earlier are gone afterwards.
                data = new JSONObject(json);
            } catch (JSONException e) {
                data = new JSONObject();
                MoleLog.e("StringToData: " + e);
            }
        }
    }

    /**
     * These subclasses add nothing; they only name the kind of data.
     */
    public static class LoginResultData extends BaseData {}

    public static class PayResultData extends BaseData {}

    public static class RoleInfoData extends BaseData {}

    public static class PayInfoData extends BaseData {}
}

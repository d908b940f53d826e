/*
 * Sends events to the Unity game object and reads text assets.
 */
package com.soldaren.sdk;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MoleUtil
{
    /** The game object in Unity that receives the SDK's events. */
    public static final String UNITY_OBJECT = "MoleSDK";

    public static void SendUnityEvent(String event, String json)
    {
        MoleLog.i("SendUnityEvent " + event + ":" + json);
        // Calls the method named event on the MoleSDK game object, passing json as its single
        // string argument.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, event, json);
    }

    /** The text of an asset, or "" when it is missing. */
    public static String getFromAssets(Context context, String fileName)
    {
        // try-with-resources closes the stream whether the read succeeds or fails.
        try (InputStream in = context.getAssets().open(fileName))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            MoleLog.e("getFromAssets " + fileName + ": " + e);
            // An empty asset also gives "", so callers cannot tell it apart from a missing one.
            return "";
        }
    }
}

// Stand-in for Unity's player (the host engine, not rebuilt): a plain view in the activity's content,
// the current activity, and UnitySendMessage, which keeps and prints what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {
    public static Activity currentActivity;

    /** Every message sent to the game, as "object|method|value", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String value) {
        String message = gameObject + "|" + method + "|" + value;
        synchronized (messages) {
            messages.add(message);
        }
        System.out.println("Unity <- " + message);
    }
}

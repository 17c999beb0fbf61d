package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the game's Unity activity, the entry that the launch screen starts: a plain screen
 * that says it is the game.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before creation is reported, so the SDK finds the Unity engine first.
        UnityPlayer.currentActivity = this;
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("游戏");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        setContentView(view);
    }
}

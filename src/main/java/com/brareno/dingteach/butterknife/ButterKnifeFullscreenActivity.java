package com.brareno.dingteach.butterknife;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * A {@link ButterKnifeActivity} shown full screen: no status bar, and the navigation bar hidden
 * until the user swipes it back.
 */
public abstract class ButterKnifeFullscreenActivity extends ButterKnifeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content view is created so the first layout is already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system shows the bars again after dialogs and swipes, so they are hidden on every
        // regain of focus.
        if (hasFocus) {
            hideSystemBars();
        }
    }

    private void hideSystemBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}

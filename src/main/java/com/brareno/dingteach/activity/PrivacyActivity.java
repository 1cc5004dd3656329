/*
 * Shows the privacy layout and closes the screen when the back view is tapped.
 */
package com.brareno.dingteach.activity;

import android.os.Bundle;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;

public class PrivacyActivity extends ButterKnifeActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the layout has no view with the back id, this lookup returns null and onCreate
        // throws.
        findViewById(R.id.back).setOnClickListener(
            view -> finish()
        );
    }
}

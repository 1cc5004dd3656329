package com.brareno.helper;

import com.brareno.app.BaseBar;

/**
 * Shows, returns and removes the one bar fragment of a screen.
 */
public interface BarHelper {

    void showBar(BaseBar bar);

    BaseBar currBar();

    void clearBar();
}

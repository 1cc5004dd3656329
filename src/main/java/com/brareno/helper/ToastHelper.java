/*
 * Shows a toast from a string resource, formatted resource, or text.
 */
package com.brareno.helper;

import androidx.annotation.StringRes;

public interface ToastHelper {

    void showToast(@StringRes int id);

    void showToast(@StringRes int id, Object... args);

    void showToast(String message);
}

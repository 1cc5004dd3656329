package com.brareno.helper;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;

/**
 * Reads resources without a Context of the caller's own.
 */
public interface ResourceHelper {

    Resources.Theme getSupportTheme();

    Resources getSupportResources();

    float getSupportDimension(@DimenRes int id);

    int getSupportDimensionPixelSize(@DimenRes int id);

    int getSupportDimensionPixelOffset(@DimenRes int id);

    DisplayMetrics getSupportDisplayMetrics();

    Drawable getSupportDrawable(@DrawableRes int id);

    String getSupportString(@StringRes int id);

    String getSupportString(@StringRes int id, Object... args);

    String[] getSupportStringArray(@ArrayRes int id);

    int getSupportColor(@ColorRes int id);

    ColorStateList getSupportColorStateList(@ColorRes int id);

    boolean getSupportBoolean(@BoolRes int id);

    int getSupportInteger(@IntegerRes int id);

    int[] getSupportIntArray(@ArrayRes int id);
}

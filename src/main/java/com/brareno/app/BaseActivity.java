/*
 * Abstract base activity that inflates the subclass layout and installs any `toolbar` view as a
 * title-less action bar that shows only a custom view. It keeps resources at the default font
 * scale, and manages one bar fragment inside an optional `toolbar_container`. Toasts may be
 * requested from any thread. Threading and resource lookups are forwarded to static members of
 * `BaseApplication`, so every activity shares that state.
 */
package com.brareno.app;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brareno.helper.BarHelper;
import com.brareno.helper.MainThreadHelper;
import com.brareno.helper.ResourceHelper;
import com.brareno.helper.ToastHelper;

public abstract class BaseActivity extends AppCompatActivity implements ResourceHelper, BarHelper, MainThreadHelper, ToastHelper {

    /**
     * Fragment tag shared by `showBar`, `currBar` and `clearBar`; the latter two can only find a
     * bar that `showBar` added under this tag.
     */
    private static final String TAG_BAR = "tag-bar";

    /**
     * Stays null when the layout has no `toolbar_container` view, in which case `showBar` does
     * nothing.
     */
    private FrameLayout mToolbarContainer;

    /**
     * Returning 0 or a negative value makes `onCreate` skip `setContentView`, so no layout is set
     * here.
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = getLayoutResource();
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        // Looked up only after `setContentView`, because the toolbar must come from the inflated
        // layout; without one, any action bar the theme provides is still configured below.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hiding the title and home and enabling the custom view leaves the action bar showing
            // only a custom view.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        mToolbarContainer = findViewById(R.id.toolbar_container);
    }

    protected final boolean hasToolbarContainer() {
        return mToolbarContainer != null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 字体缩放不为默认值时，通过 getResources() 重置为默认配置
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any scale other than 1, for example 1.3 from system settings, triggers the reset.
        // `setToDefaults` sets `fontScale` to 1, so later calls skip this branch until the
        // configuration changes again.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void showBar(BaseBar bar) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // `commitAllowingStateLoss` lets the swap run even after state is saved without throwing,
        // though the change may then be lost when the activity is restored.
        if (hasToolbarContainer()) {
            fragmentManager.beginTransaction().replace(R.id.toolbar_container, bar, TAG_BAR).commitAllowingStateLoss();
        }
    }

    @Override
    public BaseBar currBar() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BAR);
        // The `instanceof` check also handles the null returned when no fragment carries the tag.
        if (fragment instanceof BaseBar) {
            return (BaseBar) fragment;
        }
        return null;
    }

    @Override
    public void clearBar() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_BAR);
        if (fragment instanceof BaseBar) {
            // Removal only happens when the tagged fragment is a `BaseBar`; otherwise nothing is
            // committed.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public final void showToast(int id) {
        showToast(getString(id));
    }

    @Override
    public final void showToast(@StringRes int id, Object... args) {
        showToast(getString(id, args));
    }

    @Override
    public final void showToast(String message) {
        // Toasts are made directly on the main thread; from other threads the same call is posted
        // through `BaseApplication`.
        if (isMainThread()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            post(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public final void post(Runnable action) {
        // The threading helpers keep no state in the activity; each one forwards to
        // `BaseApplication`'s static methods.
        BaseApplication.post(action);
    }

    @Override
    public final void postDelayed(Runnable action, long delay) {
        BaseApplication.postDelayed(action, delay);
    }

    @Override
    public final void removeAction(Runnable action) {
        BaseApplication.removeAction(action);
    }

    @Override
    public final boolean isMainThread() {
        return BaseApplication.isMainThread();
    }

    @Override
    public final Resources.Theme getSupportTheme() {
        // Resource getters resolve through the shared `BaseApplication.sResourceHelper`, not
        // through this activity's overridden `getResources()`.
        return BaseApplication.sResourceHelper.getSupportTheme();
    }

    @Override
    public final Resources getSupportResources() {
        return BaseApplication.sResourceHelper.getSupportResources();
    }

    @Override
    public final float getSupportDimension(int id) {
        return BaseApplication.sResourceHelper.getSupportDimension(id);
    }

    @Override
    public final int getSupportDimensionPixelSize(int id) {
        return BaseApplication.sResourceHelper.getSupportDimensionPixelSize(id);
    }

    @Override
    public final int getSupportDimensionPixelOffset(int id) {
        return BaseApplication.sResourceHelper.getSupportDimensionPixelOffset(id);
    }

    @Override
    public final DisplayMetrics getSupportDisplayMetrics() {
        return BaseApplication.sResourceHelper.getSupportDisplayMetrics();
    }

    @NonNull
    @Override
    public final Drawable getSupportDrawable(int id) {
        return BaseApplication.sResourceHelper.getSupportDrawable(id);
    }

    @NonNull
    @Override
    public final String getSupportString(int id) {
        return BaseApplication.sResourceHelper.getSupportString(id);
    }

    @NonNull
    @Override
    public final String getSupportString(int id, Object... args) {
        return BaseApplication.sResourceHelper.getSupportString(id, args);
    }

    @Override
    public final String[] getSupportStringArray(int id) {
        return BaseApplication.sResourceHelper.getSupportStringArray(id);
    }

    @Override
    public final int getSupportColor(int id) {
        return BaseApplication.sResourceHelper.getSupportColor(id);
    }

    @NonNull
    @Override
    public final ColorStateList getSupportColorStateList(int id) {
        return BaseApplication.sResourceHelper.getSupportColorStateList(id);
    }

    @Override
    public final boolean getSupportBoolean(int id) {
        return BaseApplication.sResourceHelper.getSupportBoolean(id);
    }

    @Override
    public final int getSupportInteger(int id) {
        return BaseApplication.sResourceHelper.getSupportInteger(id);
    }

    @Override
    public final int[] getSupportIntArray(int id) {
        return BaseApplication.sResourceHelper.getSupportIntArray(id);
    }

    /**
     * 根据等级计算滤镜颜色
     *
     * @param level 等级，限定在 10 ~ 80
     * @return 对应等级的滤镜颜色
     */
    public int getFilterColor(int level) {
        // The level is clamped first, so 5 is treated as 10 and 95 as 80.
        if (level < 10) {
            level = 10;
        } else if (level > 80) {
            level = 80;
        }
        // Example for level 40: ratio 0.5 gives alpha 90, red 105, green 95, blue 30. Level 80
        // gives alpha 180, red 10, green 10, blue 0, so a higher level gives a darker, more opaque
        // color.
        float ratio = level / 80f;
        return Color.argb((int) (180f * ratio), (int) (200f - 190f * ratio), (int) (180f - 170f * ratio), (int) (60f - 60f * ratio));
    }

    /**
     * A no-op by default; subclasses override it to react when a dialog is shown.
     */
    protected void onDialogShow(BaseDialog dialog) {
    }

    /**
     * A no-op by default; subclasses override it to react when a dialog is dismissed.
     */
    protected void onDialogDismiss(BaseDialog dialog) {
    }
}

/*
 * Lays out a content view above an optional panel, both inflated from layout ids given as
 * attributes, and infers whether the soft keyboard is open from the height it is measured with. On
 * attach it records the height available with no keyboard. Any smaller measured height counts as
 * keyboard open and is saved to default shared preferences as the content height to reuse. When a
 * delegate asks for the panel while the keyboard is closed, the content is held at that saved
 * height and the panel fills the rest; otherwise the panel is hidden. Keyboard open and close
 * changes are posted to an overridable hook and to a listener.
 */
package com.brareno.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IntDef;
import androidx.annotation.UiThread;
import androidx.core.view.ViewCompat;

import com.brareno.app.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InputLayout extends ViewGroup {

    /**
     * Preference key for the last keyboard-open content height, so it carries over to later
     * instances.
     */
    private static final String KEY_MIN_HEIGHT = "key-min-height";

    /**
     * NONE is the state set on attach and never notifies. As a result, the first measure after
     * attaching always reports open or closed.
     */
    private static final int KEYBOARD_STATE_NONE = 0;
    private static final int KEYBOARD_STATE_OPEN = 1;
    private static final int KEYBOARD_STATE_CLOSE = 2;

    @IntDef(value = {
            KEYBOARD_STATE_NONE,
            KEYBOARD_STATE_OPEN,
            KEYBOARD_STATE_CLOSE
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface KeyboardState {
    }

    private final View mContent;
    private final View mInput;

    /**
     * Height available with no keyboard; mMinHeight is the content height seen while the keyboard
     * is open.
     */
    private int mMaxHeight;
    private int mMinHeight;
    @KeyboardState
    private int mKeyboardState;

    private InputLayoutDelegate mDelegate;
    private OnKeyboardVisibleChangeListener mKeyboardVisibleChangeListener;

    public InputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Until a keyboard-open height has been recorded, this guesses the screen height minus
        // 250dp. For example, 2000 px at density 3 gives 1250.
        mMinHeight = sp.getInt(KEY_MIN_HEIGHT, getResources().getDisplayMetrics().heightPixels - (int) (250 * getResources().getDisplayMetrics().density));
        int content = -1;
        int panel = -1;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputLayout, defStyle, 0);
        content = ta.getResourceId(R.styleable.InputLayout_ddpy_input_content, content);
        panel = ta.getResourceId(R.styleable.InputLayout_ddpy_input_panel, panel);
        ta.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both children are optional, and -1 means the attribute was missing. Without a content
        // view, measuring and layout leave the children untouched.
        mContent = content == -1 ? null : inflater.inflate(content, this, false);
        mInput = panel == -1 ? null : inflater.inflate(panel, this, false);
        if (mContent != null) {
            addView(mContent, -1, mContent.getLayoutParams());
        }
        if (mInput != null) {
            // The panel is inserted at index 0, ahead of the content in child order.
            addView(mInput, 0, mInput.getLayoutParams());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Display display = ViewCompat.getDisplay(this);
        if (null == display) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            Point pSmall = new Point();
            Point pLarge = new Point();
            // getCurrentSizeRange reports the smallest and largest app sizes across orientations.
            // The landscape height is the smaller y and the portrait height the larger.
            display.getCurrentSizeRange(pSmall, pLarge);
            mMaxHeight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? pSmall.y : pLarge.y;
        } else {
            Rect windowRect = new Rect();
            display.getRectSize(windowRect);
            // If the status bar dimen is not found, mMaxHeight keeps its previous value, which is
            // 0 on first attach. Every measure then counts as keyboard closed.
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                mMaxHeight = windowRect.height() - getResources().getDimensionPixelSize(resId);
            }
        }
        mKeyboardState = KEYBOARD_STATE_NONE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent == null) {
            return;
        }
        final int w = MeasureSpec.getSize(widthMeasureSpec) - (ViewCompat.getPaddingStart(this) + ViewCompat.getPaddingEnd(this));
        final int h = MeasureSpec.getSize(heightMeasureSpec) - (getPaddingTop() + getPaddingBottom());
        // a height below the full display height means the soft keyboard is open
        if (h >= mMaxHeight) {
            setKeyboardState(KEYBOARD_STATE_CLOSE);
        } else {
            setKeyboardState(KEYBOARD_STATE_OPEN);
            // Writing only on change avoids a preference write on every measure pass. The stored
            // value lets later instances size the panel before the keyboard has been shown.
            if (mMinHeight != h) {
                mMinHeight = h;
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit()
                        .putInt(KEY_MIN_HEIGHT, mMinHeight)
                        .apply();
            }
        }
        boolean showPanel = mDelegate != null && mDelegate.onShowInputPanel();
        // Panel mode: the content shrinks to the remembered keyboard-open height and the panel
        // fills the remainder. For example, max 2000, h 2000 and min 1250 give content 1250 and
        // panel 750, so switching between keyboard and panel keeps the content height unchanged.
        if (showPanel && mKeyboardState == KEYBOARD_STATE_CLOSE) {
            mContent.measure(
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mMinHeight, MeasureSpec.EXACTLY)
            );
            if (mInput != null) {
                mInput.setVisibility(VISIBLE);
                mInput.measure(
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.min(h, mMaxHeight) - mMinHeight, MeasureSpec.EXACTLY)
                );
            }
        } else {
            // The content fills all the space, and the panel becomes GONE, which onLayout checks
            // to skip it.
            mContent.measure(
                    MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            );
            if (mInput != null) {
                mInput.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mContent == null) {
            return;
        }
        mContent.layout(
                ViewCompat.getPaddingStart(this), getPaddingTop(),
                ViewCompat.getPaddingStart(this) + mContent.getMeasuredWidth(), getPaddingTop() + mContent.getMeasuredHeight()
        );
        // The panel is placed directly below the content and given the content's width.
        if (mInput != null && mInput.getVisibility() == VISIBLE) {
            mInput.layout(
                    ViewCompat.getPaddingStart(this), mContent.getBottom(),
                    ViewCompat.getPaddingStart(this) + mContent.getMeasuredWidth(), mContent.getBottom() + mInput.getMeasuredHeight()
            );
        }
    }

    private void setKeyboardState(@KeyboardState int keyboardState) {
        // Repeated states are dropped so the hook and listener hear each change only once.
        if (mKeyboardState == keyboardState) {
            return;
        }
        mKeyboardState = keyboardState;
        if (mKeyboardState == KEYBOARD_STATE_OPEN) {
            // Called from onMeasure, so notifications are posted to run after the current layout
            // pass, the hook before the listener.
            post(() -> {
                onKeyboardVisibleChange(true);
                if (mKeyboardVisibleChangeListener != null) {
                    mKeyboardVisibleChangeListener.onKeyboardVisibleChange(true);
                }
            });
        } else if (mKeyboardState == KEYBOARD_STATE_CLOSE) {
            post(() -> {
                onKeyboardVisibleChange(false);
                if (mKeyboardVisibleChangeListener != null) {
                    mKeyboardVisibleChangeListener.onKeyboardVisibleChange(false);
                }
            });
        }
    }

    @SuppressWarnings(value = "unused")
    public boolean isKeyboardShowing() {
        return mKeyboardState == KEYBOARD_STATE_OPEN;
    }

    @SuppressWarnings(value = "unused")
    public void hideKeyboard() {
        if (!isKeyboardShowing()) {
            return;
        }
        View focusedView = getFocusedChild();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused child if there is one, otherwise from this view.
        imm.hideSoftInputFromWindow(focusedView != null ? focusedView.getWindowToken() : getWindowToken(), 0);
    }

    @SuppressWarnings(value = "unused")
    public void showKeyboard(View focusedView) {
        if (isKeyboardShowing()) {
            return;
        }
        // focusedView must be non-null; it takes focus before the keyboard is requested for it.
        focusedView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusedView, 0);
    }

    @SuppressWarnings(value = "unused")
    public void setDelegate(InputLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setOnKeyboardVisibleChangeListener(OnKeyboardVisibleChangeListener visibleChangeListener) {
        this.mKeyboardVisibleChangeListener = visibleChangeListener;
    }

    /**
     * Subclass hook called on the UI thread after each open or close change, before the listener.
     */
    @UiThread
    protected void onKeyboardVisibleChange(boolean isVisible) {

    }

    public interface InputLayoutDelegate {

        /**
         * Return true to show the panel while the keyboard is closed. This is consulted on every
         * measure pass.
         */
        boolean onShowInputPanel();

    }

    public interface OnKeyboardVisibleChangeListener {

        void onKeyboardVisibleChange(boolean isVisible);

    }

}

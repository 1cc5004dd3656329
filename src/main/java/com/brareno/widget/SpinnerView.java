/*
 * Shows a clickable anchor view, built from an inflated layout, that opens a popup panel window
 * placed against that anchor. The constructor reads the popup settings into Properties and
 * inflates the anchor content as the only child, and setters find text and icon children by id and
 * cache them. A click runs the caller's listener. Then, when an adapter is set and a popup layout
 * was given, it posts mShowDecor, which adds a full-window PopupDecor through the WindowManager
 * and afterwards tells the adapter. PopupDecor sizes and places the popup content from the
 * anchor's bounds. A press that reaches the decor, the anchor being detached or hidden, or
 * hidePopup posts mHideDecor, which removes the window and then calls onDismiss.
 */
package com.brareno.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.app.R;
import com.brareno.util.$;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpinnerView extends ViewGroup {

    /**
     * Immutable popup settings read once from the SpinnerView styleable attributes. PopupDecor
     * reads them for sizing and placement, and spinnerClick reads layout to decide whether a popup
     * can open.
     */
    public static class Properties {
        @Retention(RetentionPolicy.SOURCE)
        public @interface Direction {
        }

        public static final int DIRECTION_DOWN = 0;
        public static final int DIRECTION_UP = 1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface HeightMode {
        }

        /**
         * Wrap caps the content at the height, min raises it to at least the height, and force
         * sets it exactly; PopupDecor.onMeasure applies these.
         */
        public static final int HEIGHT_MODE_WRAP = 0;
        public static final int HEIGHT_MODE_MIN = 1;
        public static final int HEIGHT_MODE_FORCE = 2;

        /**
         * Popup height in pixels; 0 means no fixed height, so the space computed from the anchor
         * is used instead.
         */
        public final int height;
        public final int heightMode;
        /**
         * When true the popup starts at the anchor's edge and covers it; when false it sits beside
         * the anchor.
         */
        public final boolean overlap;
        public final int direction;
        /**
         * Resource id of the popup layout, or -1 when none was given; -1 keeps clicks from opening
         * a popup.
         */
        public final int layout;
        private Properties(Context context, AttributeSet attrs) {
            TypedArray array = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.SpinnerView
            );
            // Defaults kept for any attribute absent from the set: height 0, wrap mode,
            // overlapping, opening downward, no layout.
            int mHeight = 0;
            int mHeightMode = HEIGHT_MODE_WRAP;
            boolean mOverlap = true;
            int mDirection = DIRECTION_DOWN;
            int mLayout = -1;
            try {
                // Only attributes present in the set are visited. If a read throws, the loop stops
                // and later attributes keep their defaults, while the finally block still recycles
                // the array.
                for (int i = 0; i < array.getIndexCount(); i++) {
                    int index = array.getIndex(i);
                    if (index == R.styleable.SpinnerView_ddpy_popup_height) {
                        mHeight = array.getDimensionPixelSize(index, 0);
                    } else if (index == R.styleable.SpinnerView_ddpy_popup_height_mode) {
                        mHeightMode = array.getInt(index, 0);
                    } else if (index == R.styleable.SpinnerView_ddpy_popup_overlap) {
                        mOverlap = array.getBoolean(index, true);
                    } else if (index == R.styleable.SpinnerView_ddpy_popup_direction) {
                        mDirection = array.getInt(index, Properties.DIRECTION_DOWN);
                    } else if (index == R.styleable.SpinnerView_ddpy_popup_layout) {
                        mLayout = array.getResourceId(index, -1);
                    }
                }
            } catch (Exception e) {
            } finally {
                array.recycle();
            }
            height = mHeight;
            heightMode = mHeightMode;
            overlap = mOverlap;
            direction = mDirection;
            layout = mLayout;
        }
    }

    private final Properties mProperties;

    /**
     * Non-null exactly while the popup window is added; isPopupShowing and both runnables depend
     * on this.
     */
    private PopupDecor mDecor;
    private final WindowManager mWindowManager;
    private SpinnerAdapter mSpinnerAdapter;
    private TextView mSpinnerTextView;
    private ImageView mSpinnerImage;
    private ImageView mSpinnerArrow;
    private ImageView mSpinnerKnow;
    private ImageView mSpinnerExam;
    private View mContentView;
    /**
     * Caller's click listener, stored by the overridden setOnClickListener and run by spinnerClick
     * before the popup logic.
     */
    private View.OnClickListener mThisOnClickListener;

    public SpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The internal handler is registered on the superclass directly, because the override
        // below only stores caller listeners and so never replaces this one.
        super.setOnClickListener(this::spinnerClick);

        mProperties = new Properties(context, attrs);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        TypedArray array = context.obtainStyledAttributes(
                attrs,
                R.styleable.SpinnerView,
                defStyleAttr,
                0
        );
        try {
            // Without a spinner layout nothing is inflated and no child exists, so onMeasure falls
            // back to the default ViewGroup measuring.
            int layout = array.getResourceId(
                    R.styleable.SpinnerView_ddpy_spinner_layout,
                    -1
            );
            if (layout != -1) {
                // Inflating with attachToRoot false gives the child layout params from this
                // parent. super.addView is needed because every public addView override here
                // ignores its child.
                mContentView = LayoutInflater.from(context).inflate(layout, this, false);
                super.addView(mContentView, -1, mContentView.getLayoutParams());

                String hint = array.getString(R.styleable.SpinnerView_android_hint);
                String text = array.getString(R.styleable.SpinnerView_android_text);
                TextView textView = getSpinnerTextView();
                if (textView != null) {
                    // Missing text or hint attributes become empty strings rather than null.
                    textView.setText((text == null ? "" : text));
                    textView.setHint((hint == null ? "" : hint));
                }
            }
        } catch (Exception ignore) {
        } finally {
            array.recycle();
        }
    }

    /**
     * Runs in a later message than the window add, handing the adapter this view and the decor so
     * it can fill the popup.
     */
    private void onPopupShow() {
        if (mSpinnerAdapter != null) {
            mSpinnerAdapter.onPopup(this, mDecor);
        }
    }

    private void onPopupHide() {
        if (mSpinnerAdapter != null) {
            mSpinnerAdapter.onDismiss(this);
        }
    }

    /**
     * Re-reads the first child on each call, so mContentView follows the current child list; the
     * inflated content layout is the only child added.
     */
    private void ensureContentView() {
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        } else {
            mContentView = null;
        }
    }

    /**
     * Finds the text child by id once and caches it, so later calls skip the search. Returns null
     * when there is no content view or no TextView with that id.
     */
    private TextView getSpinnerTextView() {
        ensureContentView();
        if (mContentView == null) return null;
        if (mSpinnerTextView != null) {
            return mSpinnerTextView;
        }
        View textView = mContentView.findViewById(R.id.spinner_text_view);
        if (textView instanceof TextView) {
            mSpinnerTextView = (TextView) textView;
        }
        return mSpinnerTextView;
    }

    /**
     * Same lookup-and-cache pattern as getSpinnerTextView, for the ImageView with id important;
     * the other icon getters below follow it too.
     */
    private ImageView getSpinnerImage() {
        ensureContentView();
        if (mContentView == null) return null;
        if (mSpinnerImage != null) {
            return mSpinnerImage;
        }
        View imageView = mContentView.findViewById(R.id.important);
        if (imageView instanceof ImageView) {
            mSpinnerImage = (ImageView) imageView;
        }
        return mSpinnerImage;
    }

    private ImageView getSpinnerKnow() {
        ensureContentView();
        if (mContentView == null) return null;
        if (mSpinnerKnow != null) {
            return mSpinnerKnow;
        }
        View imageView = mContentView.findViewById(R.id.spinner_know);
        if (imageView instanceof ImageView) {
            mSpinnerKnow = (ImageView) imageView;
        }
        return mSpinnerKnow;
    }

    private ImageView getSpinnerTest() {
        ensureContentView();
        if (mContentView == null) return null;
        if (mSpinnerExam != null) {
            return mSpinnerExam;
        }
        View imageView = mContentView.findViewById(R.id.spinner_test);
        if (imageView instanceof ImageView) {
            mSpinnerExam = (ImageView) imageView;
        }
        return mSpinnerExam;
    }

    private ImageView getSpinnerArrow() {
        ensureContentView();
        if (mContentView == null) return null;
        if (mSpinnerArrow != null) {
            return mSpinnerArrow;
        }
        View imageView = mContentView.findViewById(R.id.arrow);
        if (imageView instanceof ImageView) {
            mSpinnerArrow = (ImageView) imageView;
        }
        return mSpinnerArrow;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The hide is posted like the other hide paths; mHideDecor does nothing if the popup is
        // already gone by the time it runs.
        if (isPopupShowing()) {
            post(mHideDecor);
        }
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
        // View.VISIBLE is 0, so any nonzero system UI flag value closes an open popup.
        if (visible != View.VISIBLE && isPopupShowing()) {
            post(mHideDecor);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility counts; changes reported for an ancestor leave the popup
        // open.
        if (changedView == this && visibility != View.VISIBLE && isPopupShowing()) {
            post(mHideDecor);
        }
    }

    public boolean isPopupShowing() {
        return mDecor != null;
    }

    /**
     * Posting queues the hide behind any show already posted, so a click followed by hidePopup
     * ends hidden.
     */
    public void hidePopup() {
        post(mHideDecor);
    }

    public void setText(int res) {
        TextView textView = getSpinnerTextView();
        if (textView != null) {
            textView.setText(res);
        }
    }

    public void setImprotant(boolean visible) {
        ImageView imageView = getSpinnerImage();
        if (imageView != null) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setKnow(boolean visible) {
        ImageView imageView = getSpinnerKnow();
        if (imageView != null) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setExam(boolean visible) {
        ImageView imageView = getSpinnerTest();
        if (imageView != null) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setArrow(boolean visible) {
        ImageView imageView = getSpinnerArrow();
        if (imageView != null) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setText(String text) {
        TextView textView = getSpinnerTextView();
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Returns an empty string when no text view exists.
     */
    public String getText() {
        TextView textView = getSpinnerTextView();
        if (textView != null) {
            return textView.getText().toString();
        } else {
            return "";
        }
    }

    public void setHint(int res) {
        TextView textView = getSpinnerTextView();
        if (textView != null) {
            textView.setHint(res);
        }
    }

    public void setHint(String text) {
        TextView textView = getSpinnerTextView();
        if (textView != null) {
            textView.setHint(text);
        }
    }

    public String getHint() {
        TextView textView = getSpinnerTextView();
        if (textView != null) {
            return textView.getHint().toString();
        } else {
            return "";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An open popup is asked to lay out again so it measures against this anchor's new size.
        if (mDecor != null) {
            mDecor.requestLayout();
        }
        if (mContentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // just wrap the content...
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                        mContentView.getMeasuredWidth(),
                        MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                        mContentView.getMeasuredHeight(),
                        MeasureSpec.EXACTLY
                )
        );
    }

    /**
     * With an adapter set and a popup layout given, a click while no popup is showing posts
     * mShowDecor. Without an adapter, or with layout -1, only the caller's listener runs.
     */
    private void spinnerClick(View v) {
        if (mThisOnClickListener != null) {
            mThisOnClickListener.onClick(v);
        }
        if (mSpinnerAdapter != null) {
            if (mProperties.layout != -1) {
                // if the popup content is empty, do nothing.
                if (!isPopupShowing()) {
                    post(mShowDecor);
                }
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mThisOnClickListener = l;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int width, int height) {
        // just layout the content...
        if (mContentView != null) {
            // The content is placed at the top-left corner with its measured size.
            mContentView.layout(
                    0,
                    0,
                    mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight()
            );
        }
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Only width and height are copied, so margins in incoming params are dropped.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Every public addView variant is empty, so children from XML or from callers are never added;
     * only the constructor's super.addView call adds the content.
     */
    @Override
    public void addView(View child) {
    }

    @Override
    public void addView(View child, int index) {
    }

    @Override
    public void addView(View child, int width, int height) {
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
    }

    @Override
    public void addView(View child, LayoutParams params) {
    }

    /**
     * Adds the decor as a separate window over the anchor's window; the mDecor check makes a
     * second posted show do nothing. onPopupShow is posted so the adapter runs after this message
     * finishes.
     */
    private final Runnable mShowDecor = new Runnable() {

        @Override
        public void run() {
            if (mDecor != null) return;
            mDecor = new PopupDecor(getContext(), SpinnerView.this);
            mWindowManager.addView(mDecor, createPopupLayoutParams(SpinnerView.this));
            post(SpinnerView.this::onPopupShow);
        }
    };

    private final Runnable mHideDecor = new Runnable() {

        @Override
        public void run() {
            // Clearing mDecor right after removal makes isPopupShowing false before the adapter's
            // onDismiss runs in a later message.
            if (mDecor == null) return;
            mWindowManager.removeView(mDecor);
            mDecor = null;
            post(SpinnerView.this::onPopupHide);
        }
    };

    /**
     * Full-window container for the popup: it inflates the popup layout as its child and positions
     * that child against the anchor view.
     */
    private final class PopupDecor extends ViewGroup {
        private final View mAnchor;
        /**
         * Measure and layout use mAnchorRealBounds, the anchor's bounds in its window;
         * mAnchorScreenBounds holds the same rectangle shifted into this decor's coordinates.
         */
        private final Rect mAnchorScreenBounds = new Rect();
        private final Rect mAnchorRealBounds = new Rect();
        private final int[] mTempLocation = new int[2];

        private View mContent;

        public PopupDecor(Context context, View anchor) {
            super(context);
            mAnchor = anchor;
            LayoutInflater.from(context).inflate(
                    mProperties.layout,
                    this,
                    true
            );
        }

        private void ensureContent() {
            if (getChildCount() > 0) {
                mContent = getChildAt(0);
            } else {
                mContent = null;
            }
        }

        /**
         * Bounds use the anchor's measured size, so they hold once the anchor has been measured;
         * one temp array serves both window-location lookups.
         */
        private void computeAnchorRealBounds() {
            int[] location = mTempLocation;
            mAnchor.getLocationInWindow(location);
            mAnchorScreenBounds.set(
                    location[0],
                    location[1],
                    location[0] + mAnchor.getMeasuredWidth(),
                    location[1] + mAnchor.getMeasuredHeight()
            );
            mAnchorRealBounds.set(mAnchorScreenBounds);
            getLocationInWindow(location);
            mAnchorScreenBounds.offset(-location[0], -location[1]);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            ensureContent();
            computeAnchorRealBounds();
            if (mContent == null) return;

            // The decor's height spec size is the full height offered to the popup window.
            final int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
            final Properties properties = mProperties;
            final Rect anchor = mAnchorRealBounds;

            int topMargin = 0;
            int bottomMargin = 0;
            int heightSize;
            int heightMeasureSpect;
            LayoutParams lp = mContent.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                topMargin = ((MarginLayoutParams) lp).topMargin;
                bottomMargin = ((MarginLayoutParams) lp).bottomMargin;
            }
            // total vertical margin of the content
            int margin = topMargin + bottomMargin;

            // Worked example: offered height 1920, anchor top 200 and bottom 300, margins 20 in
            // total. Opening down gives 1920 - 300 - 20 = 1600, and opening up gives 200 - 20 =
            // 180.
            if (properties.direction == Properties.DIRECTION_DOWN) {
                heightSize = screenHeight - anchor.bottom - margin;
            } else {
                heightSize = anchor.top - margin;
            }

            // Overlap adds the anchor's height because the popup then begins at the anchor's far
            // edge, so 1600 becomes 1700 in the example.
            if (properties.overlap) {
                heightSize += anchor.height();
            }

            // The popup content is always exactly as wide as the anchor.
            final int contentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    anchor.width(),
                    MeasureSpec.EXACTLY
            );

            switch (properties.heightMode) {
                case Properties.HEIGHT_MODE_WRAP: {
                    // A positive fixed height replaces the available space as the upper bound,
                    // even when it is larger.
                    int size = properties.height > 0 ? properties.height : heightSize;
                    heightMeasureSpect = MeasureSpec.makeMeasureSpec(
                            size,
                            MeasureSpec.AT_MOST
                    );
                    break;
                }
                case Properties.HEIGHT_MODE_MIN: {
                    int size = heightSize;
                    heightMeasureSpect = MeasureSpec.makeMeasureSpec(
                            size,
                            MeasureSpec.AT_MOST
                    );
                    // A trial measure capped at heightSize. If the content comes out shorter than
                    // the fixed height, the spec becomes exactly that height: content 150 with
                    // height 300 ends at 300, and with height 0 the check never passes.
                    mContent.measure(contentWidthMeasureSpec, heightMeasureSpect);
                    if (mContent.getMeasuredHeight() < properties.height) {
                        heightMeasureSpect = MeasureSpec.makeMeasureSpec(
                                properties.height,
                                MeasureSpec.EXACTLY
                        );
                    }
                    break;
                }
                case Properties.HEIGHT_MODE_FORCE: {
                    int size = properties.height > 0 ? properties.height : heightSize;
                    heightMeasureSpect = MeasureSpec.makeMeasureSpec(
                            size,
                            MeasureSpec.EXACTLY
                    );
                    break;
                }
                // Unknown height modes behave like wrap.
                default: {
                    heightMeasureSpect = MeasureSpec.makeMeasureSpec(
                            properties.height > 0 ? properties.height : heightSize,
                            MeasureSpec.AT_MOST
                    );
                }
            }

            // Final measure; in min mode this re-measures with the possibly raised spec.
            mContent.measure(contentWidthMeasureSpec, heightMeasureSpect);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ensureContent();
            computeAnchorRealBounds();

            if (mContent == null) return;

            final Properties properties = mProperties;
            final Rect anchor = mAnchorRealBounds;

            final int mContentWidth = mContent.getMeasuredWidth();
            final int mContentHeight = mContent.getMeasuredHeight();

            int topMargin = 0;
            int bottomMargin = 0;
            int contentTop;
            int contentBottom;

            LayoutParams lp = mContent.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                topMargin = ((MarginLayoutParams) lp).topMargin;
                bottomMargin = ((MarginLayoutParams) lp).bottomMargin;
            }

            // Overlapping, a downward popup starts at the anchor's top and an upward one ends at
            // its bottom. Otherwise it starts below the anchor or ends above it. Margins push it
            // away from that edge, so anchor bottom 300 with top margin 8 puts a downward
            // non-overlapping top at 308.
            if (properties.overlap) {
                if (properties.direction != Properties.DIRECTION_DOWN) {
                    contentBottom = anchor.bottom - bottomMargin;
                    contentTop = contentBottom - mContentHeight;
                } else {
                    contentTop = anchor.top + topMargin;
                    contentBottom = contentTop + mContentHeight;
                }
            } else {
                if (properties.direction != Properties.DIRECTION_DOWN) {
                    contentBottom = anchor.top - bottomMargin;
                    contentTop = contentBottom - mContentHeight;
                } else {
                    contentTop = anchor.bottom + topMargin;
                    contentBottom = contentTop + mContentHeight;
                }
            }

            // The left edge follows the anchor; width and height come from the measured size, not
            // from the decor's own bounds.
            mContent.layout(
                    anchor.left,
                    contentTop,
                    anchor.left + mContentWidth,
                    contentBottom
            );
        }

        /**
         * Touches that the content's children do not handle land here. A press down closes the
         * popup, and returning true keeps the whole gesture in the decor.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    post(mHideDecor);
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Intercepting every touch keeps the content's children from handling taps, so presses go to
     * this view's own click handling and on to spinnerClick.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setSpinnerAdapter(SpinnerAdapter adapter) {
        mSpinnerAdapter = adapter;
    }

    /**
     * Callbacks around the popup's lifetime: onPopup receives the decor after its window is added,
     * and onDismiss runs after it is removed.
     */
    public interface SpinnerAdapter {
        public void onPopup(SpinnerView spinnerView, View decor);
        public void onDismiss(SpinnerView spinnerView);
    }

    private WindowManager.LayoutParams createPopupLayoutParams(View anchor) {

        // Weights, FILL gravity and MATCH_PARENT size make the decor cover the anchor's whole
        // window, so taps outside the content reach the decor.
        final WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.horizontalWeight = 1.0f;
        p.verticalWeight = 1.0f;
        p.gravity = Gravity.FILL;

        Context context = getContext();
        // When the context lookup yields an Activity with a window, that window's current flags
        // are copied; otherwise computeFlags derives them.
        final Activity activity = $.fromContextChain(context, Activity.class);
        if (activity != null && activity.getWindow() != null) {
            p.flags = activity.getWindow().getAttributes().flags;
        } else {
            p.flags = computeFlags(p.flags);
        }

        // An application panel is attached to the window whose token is given, here the anchor's
        // window.
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        p.token = anchor.getWindowToken();

        // A transparent format leaves areas the content does not cover see-through.
        p.format = PixelFormat.TRANSPARENT;

        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The hash code in hex gives each spinner's panel its own window title.
        p.setTitle("SpinnerPanel:" + Integer.toHexString(hashCode()));

        return p;
    }

    /**
     * Clears the listed flags and then sets FLAG_WATCH_OUTSIDE_TOUCH. Called with a new
     * LayoutParams whose flags are zero, the result is FLAG_WATCH_OUTSIDE_TOUCH alone.
     */
    private int computeFlags(int curFlags) {
        curFlags &= ~(
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
        );

        curFlags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        return curFlags;
    }
}

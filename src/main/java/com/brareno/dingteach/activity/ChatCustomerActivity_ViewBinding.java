/*
 * Wires the views of a ChatCustomerActivity to its fields and click handlers, and later removes
 * that wiring. The constructor looks up each view under the given root and stores it in the
 * activity's field. For each clickable view it also installs a listener that calls the matching
 * activity method, and keeps that view in one of this object's own fields. unbind must run at most
 * once, after construction: it nulls every activity field set here and detaches each listener
 * installed here, so the views stop calling into the activity.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.chat.widget.ChatRecycleView;
import com.brareno.chat.widget.ChatRefreshLayout;
import com.brareno.dingteach.R;
import com.brareno.widget.InputLayout;
import com.brareno.widget.RecordButton;

public class ChatCustomerActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that is how a second unbind is
     * detected.
     */
    private ChatCustomerActivity target;

    /**
     * Each of these fields holds a view that received a click listener, so unbind can detach it
     * later. The other bound views get no such reference because nothing is attached to them.
     */
    private View view7f090270;
    private View view7f09020d;
    private View view7f090159;
    private View view7f0900c7;
    private View view7f0901ec;
    private View view7f0901e9;
    private View view7f090077;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content must already be
     * set before this runs. Otherwise the required lookups find nothing and throw.
     */
    public ChatCustomerActivity_ViewBinding(ChatCustomerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup here is required: a missing id or a view of the wrong class makes the library
     * throw. The quoted field or method text names what failed, and construction stops at the
     * first failure.
     */
    public ChatCustomerActivity_ViewBinding(final ChatCustomerActivity target, View source) {
        this.target = target;

        View view;
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.chat_view, "field 'mInputLayout'", InputLayout.class);
        target.mChatContent = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'mChatContent'", ChatRecycleView.class);
        // This view is both a field and a click source, so it is stored on the activity and also
        // locally for unbind.
        view = Utils.findRequiredView(source, R.id.media_send, "field 'mMediaSend' and method 'onToggleMediaSend'");
        target.mMediaSend = view;
        view7f090270 = view;
        // The debouncing listener filters rapid repeat clicks, so a quick double tap reaches
        // onToggleMediaSend once. The clicked view passed in is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToggleMediaSend();
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard_voice, "field 'mKeyboardVoice' and method 'onToggleKeyboardVoice'");
        target.mKeyboardVoice = view;
        view7f09020d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToggleKeyboardVoice();
            }
        });
        view = Utils.findRequiredView(source, R.id.emoj_keyboard, "field 'mEmojKeyboard' and method 'onToggleEmojKeyboard'");
        target.mEmojKeyboard = view;
        view7f090159 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToggleEmojKeyboard();
            }
        });
        target.mTextInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'mTextInput'", EditText.class);
        target.mVoiceRecord = Utils.findRequiredViewAsType(source, R.id.voice, "field 'mVoiceRecord'", RecordButton.class);
        target.mEmojBar = Utils.findRequiredView(source, R.id.emoj_bar, "field 'mEmojBar'");
        target.mMediaBar = Utils.findRequiredView(source, R.id.media_bar, "field 'mMediaBar'");
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.more_message, "field 'mSwipeRefresh'", ChatRefreshLayout.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameView'", TextView.class);
        // The view is first fetched as a plain View so the untyped local field can hold the
        // listener. It is then cast separately for the typed activity field, and castView throws
        // if it is not an AppCompatImageButton.
        view = Utils.findRequiredView(source, R.id.clear, "field 'mClearBtn' and method 'onClearMessage'");
        target.mClearBtn = Utils.castView(view, R.id.clear, "field 'mClearBtn'", AppCompatImageButton.class);
        view7f0900c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearMessage();
            }
        });
        target.mNameType = Utils.findRequiredViewAsType(source, R.id.name_role, "field 'mNameType'", TextView.class);
        // These three views are bound only for clicks. The activity has no field for them, so the
        // local field is their only reference here.
        view = Utils.findRequiredView(source, R.id.input_image, "method 'onInputImage'");
        this.view7f0901ec = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInputImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.input_camera, "method 'onInputCamera'");
        this.view7f0901e9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInputCamera();
            }
        });
        // The back view is routed to the activity's onBackPressed, the same method the system back
        // key calls.
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
        this.view7f090077 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
        // Builds mEmojViews from col_0 through col_34 in that order, so col_n lands at index n.
        // Each lookup is required and throws instead of returning null, so the null filtering
        // never shortens the array and it always has 35 entries.
        target.mEmojViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.col_0, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_1, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_2, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_3, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_4, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_5, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_6, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_7, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_8, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_9, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_10, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_11, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_12, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_13, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_14, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_15, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_16, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_17, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_18, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_19, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_20, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_21, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_22, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_23, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_24, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_25, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_26, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_27, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_28, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_29, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_30, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_31, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_32, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_33, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_34, "field 'mEmojViews'", ImageView.class));
    }

    @Override
    public void unbind() {
        ChatCustomerActivity target = this.target;
        // Reading and then clearing target first makes unbind one-shot: a second call finds null
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references into the view tree, so later access
        // in the activity sees null instead of a detached view.
        target.mInputLayout = null;
        target.mChatContent = null;
        target.mMediaSend = null;
        target.mKeyboardVoice = null;
        target.mEmojKeyboard = null;
        target.mTextInput = null;
        target.mVoiceRecord = null;
        target.mEmojBar = null;
        target.mMediaBar = null;
        target.mSwipeRefresh = null;
        target.mNameView = null;
        target.mClearBtn = null;
        target.mNameType = null;
        target.mEmojViews = null;

        // Listeners are removed as well as references. The anonymous listeners capture target, so
        // a view that outlives the binding would otherwise still call into the activity.
        view7f090270.setOnClickListener(null);
        view7f090270 = null;
        view7f09020d.setOnClickListener(null);
        view7f09020d = null;
        view7f090159.setOnClickListener(null);
        view7f090159 = null;
        view7f0900c7.setOnClickListener(null);
        view7f0900c7 = null;
        view7f0901ec.setOnClickListener(null);
        view7f0901ec = null;
        view7f0901e9.setOnClickListener(null);
        view7f0901e9 = null;
        view7f090077.setOnClickListener(null);
        view7f090077 = null;
    }
}

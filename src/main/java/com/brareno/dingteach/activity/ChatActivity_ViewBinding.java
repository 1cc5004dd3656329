/*
 * Wires the chat screen's views into ChatActivity fields and its buttons to ChatActivity handlers,
 * then undoes that on unbind. The constructor looks up every view under one root and stores each
 * one in the activity. For the seven clickable views it also keeps the view in a field of its own,
 * so unbind can detach the listener. unbind may run once. Afterwards every activity field this
 * binding set is null, and none of the seven buttons calls back into the activity.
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

/**
 * @see ChatActivity
 */
public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * The activity that the bindings write into. It becomes null after unbind, which is how a
     * second unbind is detected.
     */
    private ChatActivity target;

    /**
     * Each of these fields holds one clickable view so that its listener can be cleared in unbind.
     */
    private View view2131296880;
    private View view2131296781;
    private View view2131296601;
    private View view2131296455;
    private View view2131296748;
    private View view2131296745;
    private View view2131296375;

    public ChatActivity_ViewBinding(ChatActivity target) {
        // Searches the whole window from the decor view, so ChatActivity must have set its content
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        // Unlike the chapter bindings there is no parent binding, so every view the activity uses
        // through this class is looked up here.
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, so a layout change shows up here rather than as a later null field.
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.chat_view, "field 'mInputLayout'", InputLayout.class);
        target.mChatContent = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'mChatContent'", ChatRecycleView.class);
        target.mNameLine = Utils.findRequiredView(source, R.id.name_separator, "field 'mNameLine'");

        View view;
        // One local variable is reused for each click target. It is stored in the activity field
        // when one exists, then stored in its listener field, then given a debounced listener that
        // calls the handler.
        view = Utils.findRequiredView(source, R.id.media_send, "field 'mMediaSend' and method 'onToggleMediaSend'");
        target.mMediaSend = view;
        view2131296880 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToggleMediaSend();
            }
        });

        view = Utils.findRequiredView(source, R.id.keyboard_voice, "field 'mKeyboardVoice' and method 'onToggleKeyboardVoice'");
        target.mKeyboardVoice = view;
        view2131296781 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToggleKeyboardVoice();
            }
        });

        view = Utils.findRequiredView(source, R.id.emoj_keyboard, "field 'mEmojKeyboard' and method 'onToggleEmojKeyboard'");
        target.mEmojKeyboard = view;
        view2131296601 = view;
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
        target.mNameType = Utils.findRequiredViewAsType(source, R.id.name_role, "field 'mNameType'", TextView.class);

        // The clear button is cast to AppCompatImageButton for the field, but its listener is set
        // on the plain view. A view of another type makes castView throw.
        view = Utils.findRequiredView(source, R.id.clear, "field 'mClearBtn' and method 'onClearMessage'");
        target.mClearBtn = Utils.castView(view, R.id.clear, "field 'mClearBtn'", AppCompatImageButton.class);
        view2131296455 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearMessage();
            }
        });

        // The image, camera and back buttons have handlers only, so they get listener fields but
        // no activity field.
        view = Utils.findRequiredView(source, R.id.input_image, "method 'onInputImage'");
        view2131296748 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInputImage();
            }
        });

        view = Utils.findRequiredView(source, R.id.input_camera, "method 'onInputCamera'");
        view2131296745 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInputCamera();
            }
        });

        view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
        view2131296375 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });

        // Fills mEmojViews with the 35 image views col_0 through col_34 in that order, so index n
        // holds the view with id col_n. Every lookup is required and throws rather than returning
        // null, so the null filter removes nothing and the array always has 35 entries.
        target.mEmojViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.col_0, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_1, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_2, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_3, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_4, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_5, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_6, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_7, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_8, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_9, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_10, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_11, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_12, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_13, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_14, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_15, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_16, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_17, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_18, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_19, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_20, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_21, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_22, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_23, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_24, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_25, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_26, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_27, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_28, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_29, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_30, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_31, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_32, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_33, "field 'mEmojViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.col_34, "field 'mEmojViews'", ImageView.class));
    }

    @Override
    public void unbind() {
        // The null check comes before any clearing, so a second call throws without touching the
        // activity.
        ChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every activity field set in the constructor is cleared here, the image array included,
        // so none of them still points at a view after unbind.
        target.mInputLayout = null;
        target.mChatContent = null;
        target.mNameLine = null;
        target.mMediaSend = null;
        target.mKeyboardVoice = null;
        target.mEmojKeyboard = null;
        target.mTextInput = null;
        target.mVoiceRecord = null;
        target.mEmojBar = null;
        target.mMediaBar = null;
        target.mSwipeRefresh = null;
        target.mNameView = null;
        target.mNameType = null;
        target.mClearBtn = null;
        target.mEmojViews = null;

        // Each stored click view loses its listener and is then dropped, so clicks on any of the
        // seven buttons stop reaching the activity.
        view2131296880.setOnClickListener(null);
        view2131296880 = null;
        view2131296781.setOnClickListener(null);
        view2131296781 = null;
        view2131296601.setOnClickListener(null);
        view2131296601 = null;
        view2131296455.setOnClickListener(null);
        view2131296455 = null;
        view2131296748.setOnClickListener(null);
        view2131296748 = null;
        view2131296745.setOnClickListener(null);
        view2131296745 = null;
        view2131296375.setOnClickListener(null);
        view2131296375 = null;
    }
}

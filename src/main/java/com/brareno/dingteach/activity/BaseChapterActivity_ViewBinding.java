/*
 * Builds on the player binding: the superclass constructor binds the player panel first. This
 * class then binds the title, icon, duration and time views and attaches debouncing click
 * listeners for media info, question, rename and share to the matching BaseChapterActivity
 * handlers. unbind clears these fields and listeners before calling super.unbind, so this class's
 * bindings are released before the player panel's.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.mask.MaskButton;

public class BaseChapterActivity_ViewBinding extends BaseChapterPlayerActivity_ViewBinding {

    private BaseChapterActivity target;

    /**
     * Each holds one clickable view so unbind can detach its listener: view2131297229 the question
     * button, view2131297127 rename, view2131297212 share, view2131296865 media info.
     */
    private View view2131297229;
    private View view2131297127;
    private View view2131297212;
    private View view2131296865;

    @UiThread
    public BaseChapterActivity_ViewBinding(BaseChapterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseChapterActivity_ViewBinding(final BaseChapterActivity target, View source) {
        // Runs first, so the superclass records its own target and binds mPlayerPanel before these
        // fields are filled.
        super(target, source);

        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mImportant = Utils.findRequiredViewAsType(source, R.id.important, "field 'mImportant'", ImageView.class);
        target.mMedia = Utils.findRequiredViewAsType(source, R.id.media, "field 'mMedia'", ImageView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
        // The media info button is both a field and a click target, so one lookup serves the cast
        // field and the listener.
        view = Utils.findRequiredView(source, R.id.look_media_info, "field 'mMediaInfo' and method 'onLookMedia'");
        target.mMediaInfo = Utils.castView(view, R.id.look_media_info, "field 'mMediaInfo'", MaskButton.class);
        view2131296865 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLookMedia();
            }
        });
        view = Utils.findRequiredView(source, R.id.show_question, "field 'mShowQuestion' and method 'onShowQuestion'");
        target.mShowQuestion = Utils.castView(view, R.id.show_question, "field 'mShowQuestion'", AppCompatButton.class);
        view2131297229 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowQuestion();
            }
        });
        // Rename and share have no field in BaseChapterActivity, so only their listeners are
        // attached here.
        view = Utils.findRequiredView(source, R.id.rename, "method 'onRename'");
        view2131297127 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRename();
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'onShare'");
        view2131297212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShare();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseChapterActivity target = this.target;
        // A second unbind throws here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mImportant = null;
        target.mMedia = null;
        target.mDuration = null;
        target.mCreateTime = null;
        target.mMediaInfo = null;
        target.mShowQuestion = null;

        view2131297229.setOnClickListener(null);
        view2131297229 = null;
        view2131297127.setOnClickListener(null);
        view2131297127 = null;
        view2131297212.setOnClickListener(null);
        view2131297212 = null;
        view2131296865.setOnClickListener(null);
        view2131296865 = null;

        // Called last, so the player panel is released after this class's views.
        super.unbind();
    }
}

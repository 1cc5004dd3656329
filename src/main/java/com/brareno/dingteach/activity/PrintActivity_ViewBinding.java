/*
 * Connects PrintActivity to its layout: required views are looked up by id under a root view and
 * stored in the activity's fields. Five of them get debounced click listeners that forward to the
 * activity's handlers. The binding keeps its own references to those clickable views so that
 * unbind can detach their listeners. unbind also clears the activity fields and works only once; a
 * second call throws.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.mask.MaskTextView;

public class PrintActivity_ViewBinding implements Unbinder {
    private PrintActivity target;

    private View subtitleView;
    private View reduceView;
    private View addView;
    private View confirmView;
    private View backView;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set when this runs, or the required lookups fail.
     */
    public PrintActivity_ViewBinding(PrintActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PrintActivity_ViewBinding(final PrintActivity target, View source) {
        this.target = target;

        target.mPrintImage = Utils.findRequiredViewAsType(source, R.id.print_image,
                "field 'mPrintImage'", ImageView.class);
        target.mPaperInfo = Utils.findRequiredViewAsType(source, R.id.print_paper_info,
                "field 'mPaperInfo'", MaskTextView.class);
        target.mNumStr = Utils.findRequiredViewAsType(source, R.id.print_num,
                "field 'mNumStr'", TextView.class);

        // One view fills the mSubtitle field and also gets the onSubtitle listener; the
        // description names both uses so a missing-view error points at each.
        View view = Utils.findRequiredView(source, R.id.subtitle, "field 'mSubtitle' and method 'onSubtitle'");
        target.mSubtitle = Utils.castView(view, R.id.subtitle, "field 'mSubtitle'",
                AppCompatTextView.class);
        subtitleView = view;
        // The ButterKnife debouncing listener drops a click that arrives while a previous click
        // from such a listener is still being dispatched, which guards against double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onSubtitle();
            }
        });

        // The reduce, add and confirm views all call the same onViewClicked handler with the
        // clicked view, so the handler has to tell them apart from the view it receives.
        view = Utils.findRequiredView(source, R.id.print_reduce, "field 'mPrintReduce' and method 'onViewClicked'");
        target.mPrintReduce = Utils.castView(view, R.id.print_reduce, "field 'mPrintReduce'",
                AppCompatImageView.class);
        reduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // The add and confirm views are not stored in activity fields; only the binding keeps
        // them, for removing their listeners in unbind.
        view = Utils.findRequiredView(source, R.id.print_add, "method 'onViewClicked'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.print_confirm, "method 'onViewClicked'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // The back view's listener ignores the clicked view and calls onBack with no arguments.
        view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        // Takes target into a local and nulls the field before clearing anything, so a repeated
        // unbind hits the IllegalStateException instead of clearing twice.
        PrintActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrintImage = null;
        target.mPaperInfo = null;
        target.mNumStr = null;
        target.mSubtitle = null;
        target.mPrintReduce = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer reference it after unbind.
        subtitleView.setOnClickListener(null);
        subtitleView = null;
        reduceView.setOnClickListener(null);
        reduceView = null;
        addView.setOnClickListener(null);
        addView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}

/*
 * Binds look_org as the MaskButton field mOrg and wires debounced clicks: look_org calls onLookOrg
 * and delete calls onDelete. All of this happens after the base binding. unbind nulls mOrg,
 * detaches both listeners, then calls the base unbind; a second call throws.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.mask.MaskButton;

public class OtherSplitActivity_ViewBinding extends BaseChapterActivity_ViewBinding {
    private OtherSplitActivity target;

    /**
     * Raw view references kept so unbind can detach the listeners independently of mOrg.
     */
    private View lookOrgView;
    private View deleteView;

    public OtherSplitActivity_ViewBinding(OtherSplitActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OtherSplitActivity_ViewBinding(OtherSplitActivity target, View source) {
        super(target, source);

        this.target = target;

        View lookOrg = Utils.findRequiredView(source, R.id.look_org, "field 'mOrg' and method 'onLookOrg'");
        // castView fails, naming the field, if the look_org view is not a MaskButton.
        target.mOrg = Utils.castView(lookOrg, R.id.look_org, "field 'mOrg'", MaskButton.class);
        lookOrgView = lookOrg;
        lookOrg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLookOrg();
            }
        });

        View delete = Utils.findRequiredView(source, R.id.delete, "method 'onDelete'");
        deleteView = delete;
        delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDelete();
            }
        });
    }

    @Override
    public void unbind() {
        OtherSplitActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Cleared before the listeners so the activity no longer holds the view once unbound.
        target.mOrg = null;

        lookOrgView.setOnClickListener(null);
        lookOrgView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;

        super.unbind();
    }
}

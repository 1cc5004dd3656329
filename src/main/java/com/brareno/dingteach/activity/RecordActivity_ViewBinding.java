/*
 * Binds the preview SurfaceView and the important-state ImageView into RecordActivity's fields,
 * taken from the decor view or a given root. unbind nulls both fields, and a second unbind throws
 * IllegalStateException.
 */
package com.brareno.dingteach.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class RecordActivity_ViewBinding implements Unbinder {
    private RecordActivity target;

    public RecordActivity_ViewBinding(RecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RecordActivity_ViewBinding(RecordActivity target, View source) {
        this.target = target;

        // Required lookups fail at bind time if a view with the id is missing or has another type,
        // rather than failing later in onCreate.
        target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.previewer,
                "field 'mSurfaceView'", SurfaceView.class);
        target.mImportantState = Utils.findRequiredViewAsType(source, R.id.important_state,
                "field 'mImportantState'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSurfaceView = null;
        target.mImportantState = null;
    }
}

/*
 * Binds PlayerHelper's views for ButterKnife.bind. Each field is looked up by id in the source
 * view and cast to its type. The two click handlers are wired through debouncing listeners that
 * call onControl and onFullscreen. unbind clears the fields and listeners and works only once; a
 * second call throws IllegalStateException.
 */
package com.brareno.dingteach.helper;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class PlayerHelper_ViewBinding implements Unbinder {
    private PlayerHelper target;

    private View controlView;
    private View fullscreenView;

    public PlayerHelper_ViewBinding(final PlayerHelper target, View source) {
        this.target = target;

        // The required lookups throw if the id is missing from source. The quoted description
        // names the field or method in the error message.
        target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.player_surface, "field 'mSurfaceView'", GLSurfaceView.class);
        target.mIndicator = Utils.findRequiredView(source, R.id.player_indicator, "field 'mIndicator'");
        // player_control is both the mControl field and the onControl click target, so one lookup
        // serves both.
        controlView = Utils.findRequiredView(source, R.id.player_control, "field 'mControl' and method 'onControl'");
        target.mControl = controlView;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it
        // after an accepted click, so a fast double tap runs doClick once.
        controlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onControl(p0);
            }
        });
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.player_duration, "field 'mDuration'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.player_progress, "field 'mProgress'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.player_progress_bar, "field 'mProgressBar'", SeekBar.class);

        fullscreenView = Utils.findRequiredView(source, R.id.player_fullscreen, "method 'onFullscreen'");
        fullscreenView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullscreen();
            }
        });
    }

    @Override
    public void unbind() {
        // Target is copied and nulled first, so a repeated unbind fails at the check above instead
        // of touching cleared fields.
        PlayerHelper target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSurfaceView = null;
        target.mIndicator = null;
        target.mControl = null;
        target.mDuration = null;
        target.mProgress = null;
        target.mProgressBar = null;

        // Removing the listeners stops the views from holding references back to the PlayerHelper.
        controlView.setOnClickListener(null);
        controlView = null;
        fullscreenView.setOnClickListener(null);
        fullscreenView = null;
    }
}

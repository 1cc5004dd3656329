/*
 * An overlay layer used while part media is being viewed. It shows a fully transparent A4
 * background, keeps no handwriting and reports no layer state. Its control hits are read against
 * the wrapped PartLayer's part offset. Only control 3 is acted on, toggling that part's media; any
 * other matching control plays a voice prompt instead.
 */
package com.brareno.dingteach.core.layer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brareno.dingteach.core.Event;
import com.brareno.dingteach.core.Layer;
import com.brareno.dingteach.core.PaperMetrics;
import com.brareno.dingteach.core.Point;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.util.$;

public class TransparentLayer extends HandwritingLayer
{
    /**
     * Supplies the part whose offset places the controls and whose media gets toggled.
     */
    private final PartLayer mPartLayer;

    public TransparentLayer(Project project,PartLayer partLayer)
    {
        super(project);
        mPartLayer = partLayer;
    }

    @Override
    public Bitmap loadBackground()
    {
        getProject().log("播放背景" + mPartLayer.getPart().getName(), "加载透明播放背景");
        int w = PaperMetrics.A4.metrics().widthPixels;
        int h = PaperMetrics.A4.metrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Transparent so the layers underneath show through the overlay.
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    @Override
    public Bitmap loadHandwriting()
    {
        // No handwriting is kept for the overlay, so there is nothing to load and no file is
        // written.
        return null;
    }

    @Override
    protected void onAttached()
    {
        getBounds().set(0, 0, PaperMetrics.A4.metrics().widthPixels, PaperMetrics.A4.metrics().heightPixels);
    }

    @Override
    protected void onDetached()
    {

    }

    /**
     * Starts at 0, not -1, so an action 2 on control 0 with no earlier action 0 is treated as a
     * match.
     */
    private int mDownAtIndex;

    @Override
    protected boolean onEvent(Event event)
    {
        $.error("===", "=====移除多媒体====000========");

        if (event.getAction() == 1)
        {
            return false;
        }
        Point point = event.getPoint();
        int index = mMetrics.getCtrIndex(point.x,point.y,mPartLayer.getPart().getOffset());
        if (event.getAction() == 0)
        {
            mDownAtIndex = index;
            // Consumes action 0 only on controls 0 to 3; any other index leaves the event
            // unhandled.
            if (mDownAtIndex == 1 || mDownAtIndex == 0||mDownAtIndex == 2||mDownAtIndex == 3)
            {
                return true;
            }
        }
        $.error("===", "=====移除多媒体====1111========" + index);
        if (event.getAction() == 2)
        {
            if (mDownAtIndex != index)
            {
                return false;
            }

            switch (index)
            {
                // Control 3 removes or toggles the part's media; every other control only tells
                // the user to finish viewing the media first.
                case 3:
                    $.error("===", "=====移除多媒体====22222========" + index);
                    getProject().log("草稿纸-" + mPartLayer.getPart().getName(), "移除多媒体");
                    toggleMedia(mPartLayer.getPart());
                    break;
                default:
                    VoicePacket.play("请先结束观看多媒体");
                    break;
            }
        }

        return false;
    }

    @Override
    public void saveHandWriting(Bitmap bitmap)
    {

    }

    @Override
    protected boolean shouldSaveWindow()
    {
        return false;
    }

    @Override
    protected void onSaveWindow(Bitmap bitmap)
    {
    }

    @Override
    public Layer.State getLayerState()
    {
        // No state is returned, so this overlay has no page or part position to restore.
        return null;
    }
}

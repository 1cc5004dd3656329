/*
 * Draws an A4-sized draft sheet for one part of a project. Strokes come from HandwritingLayer. The
 * background depends on plan type: either the part's image fitted onto a white A4 bitmap, or the
 * project's stored background file. Each window save is written as a JPEG screenshot and
 * registered with the project. For plan types other than AI and PAPER, a touch whose action 0
 * lands on control area 0 to 3 is handled by onEvent instead of being drawn, and action 2 on
 * control 1 toggles the draft via toggleDraft.
 */
package com.brareno.dingteach.core.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brareno.dingteach.core.Event;
import com.brareno.dingteach.core.Layer;
import com.brareno.dingteach.core.PaperMetrics;
import com.brareno.dingteach.core.Point;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.media.video.Part;
import com.brareno.util.$;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DraftLayer extends HandwritingLayer
{
    /**
     * Control index under the latest action-0 event. Action 2 only acts when it lands on this same
     * index, so a touch that drifts onto another control does nothing.
     */
    private int mDownAtIndex;
    /**
     * Source of the part's name, image, page, part number and offset used by every method here.
     */
    private final PartLayer mPartLayer;
    public DraftLayer(Project project, PartLayer partLayer)
    {
        super(project);
        mPartLayer = partLayer;
    }

    @Override
    protected boolean shouldSaveWindow()
    {
        return true;
    }

    @Override
    public Bitmap loadHandwriting()
    {
        // Returns null, so no saved strokes are supplied for the draft sheet.
        return null;
    }

    @Override
    public Bitmap loadBackground()
    {
        getProject().log("草稿纸" + mPartLayer.getPart().getName(), "加载草稿纸背景");
        // AI and PAPER plans build the background from the part's image. All other plans read the
        // project's background file for this page and part.
        if (getProject().getInfo().getPlanType() == Project.Info.PlanType.AI || getProject().getInfo().getPlanType() == Project.Info.PlanType.PAPER)
        {
            int width = PaperMetrics.A4.metrics().widthPixels;
            int height = PaperMetrics.A4.metrics().heightPixels;
            Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            dest.eraseColor(Color.WHITE);

            try
            {
                Bitmap src = BitmapFactory.decodeFile(mPartLayer.getPart().getImage());
                if(src != null)
                {
                    int srcWidth  = src.getWidth();
                    int srcHeight = src.getHeight();
                    // The image is scaled to full page width, and falls back to full page height
                    // if that would be too tall. Example on a 1000x1400 page: a 500x1000 source
                    // gives xRatio 2 and height 2000 > 1400, so yRatio 1.4 gives 700x1400.
                    float xRatio  = (float) width  / (float) srcWidth;
                    float yRatio  = (float) height / (float) srcHeight;
                    float xWidth  = xRatio * srcWidth;
                    float xHeight = xRatio * srcHeight;
                    if(xHeight > height)
                    {
                        xWidth  = yRatio * srcWidth;
                        xHeight = yRatio * srcHeight;
                    }

                    Canvas canvas = new Canvas(dest);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    RectF dstRect = new RectF(0, 0, xWidth, xHeight);
                    // Centres the image horizontally and keeps its top at 0. In the 700-wide
                    // example the offset is 500 - 350 = 150.
                    dstRect.offset((width * .5f) - dstRect.centerX(), 0);
                    canvas.drawBitmap(src, new Rect(0, 0, srcWidth, srcHeight), dstRect, paint);
                    src.recycle();
                }
            } catch (Exception ignore){}
            return dest;
        }else
        {
            File file = getProject().getBackgroundFile(mPartLayer.getPart().getPage(), mPartLayer.getPart().getPart());
            // decodeFile returns null when the file is missing or undecodable, so this can return
            // null.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
    }

    @Override
    protected void onAttached()
    {
        // Bounds are fixed at A4 for every plan type, matching the sheet size built in
        // loadBackground.
        getBounds().set(0, 0,
                PaperMetrics.A4.metrics().widthPixels,
                PaperMetrics.A4.metrics().heightPixels);
    }

    @Override
    protected void onDetached()
    {

    }

    @Override
    public void saveHandWriting(Bitmap dest)
    {

    }

    @Override
    protected void onSaveWindow(Bitmap dest)
    {
        getProject().log("草稿纸" + mPartLayer.getPart().getName(), "保存草稿纸");
        Part part = mPartLayer.getPart();
        // The timestamp names the file and is passed to saveDraftScreenshots, so every save
        // creates a new file instead of overwriting the last one.
        long timeStamp = System.currentTimeMillis();
        File screenShots = getProject().getScreenshotsFile(part.getPage(), part.getPart(), timeStamp);
        try
        {
            FileOutputStream out = new FileOutputStream(screenShots);
            try
            {
                dest.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally
            {
                out.close();
            }
            // Registration happens only after the stream has been closed without an IOException.
            getProject().saveDraftScreenshots(part.getPage(), part.getPart(), timeStamp, screenShots.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write or close deletes the partial file, and nothing is registered.
            $.deleteFile(screenShots);
        }
    }

    @Override
    protected boolean onEvent(Event event)
    {
        // AI and PAPER plans skip this and return false, so every touch draws. Action 1 is never
        // handled here.
        if (getProject().getInfo().getPlanType() != Project.Info.PlanType.AI
                && getProject().getInfo().getPlanType() != Project.Info.PlanType.PAPER
                && event.getAction() != 1)
        {
            Point point = event.getPoint();
            int index = mMetrics.getCtrIndex(point.x, point.y, mPartLayer.getPart().getOffset());
            if(event.getAction() == 0)
            {
                // Returning true on action 0 makes HandwritingLayer.dispatchEvent send the rest of
                // the gesture here instead of drawing it.
                mDownAtIndex = index;
                // pressing on any of the control areas is intercepted
                if (mDownAtIndex == 1 || mDownAtIndex == 0 || mDownAtIndex == 2 || mDownAtIndex == 3)
                {
                    return true;
                }
            }
            // Action 2 only reaches onEvent after an intercepted action 0, so index here is 0, 1,
            // 2 or 3.
            if (event.getAction() == 2 && mDownAtIndex == index)
            {
                if (index == 1)
                {
                    //移出草稿纸
                    $.error("===", "=====移除草稿纸移除草稿纸移除草稿纸====1111========");
                    getProject().log("草稿纸-" + mPartLayer.getPart().getName(), "移除草稿纸");
                    toggleDraft(mPartLayer.getPart());
                }else
                {
                    // Controls 0, 2 and 3 only play a voice prompt while the draft is open.
                    VoicePacket.play("请先移出草稿纸");
                }
            }
        }
        return false;
    }

    @Override
    public Layer.State getLayerState()
    {
        return null;
    }
}

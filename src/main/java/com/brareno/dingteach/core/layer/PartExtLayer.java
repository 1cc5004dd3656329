/*
 * Drawing sheet for one Project.PartExt. Strokes come from HandwritingLayer, and onEvent never
 * intercepts, so every touch draws. The background is the extension's image fitted onto a white A4
 * bitmap, using the same width-then-height fit as DraftLayer. Each window save writes a JPEG into
 * the project's custom directory and stores its path on the PartExt. The recorder and owning
 * PageLayer are kept only to be returned by their getters.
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
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.ProjectRecorder;
import com.brareno.util.$;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PartExtLayer extends HandwritingLayer
{
    private ProjectRecorder mRecorder;
    private final PageLayer mPageLayer;
    private final Project.PartExt mPartExt;
    public PartExtLayer(Project project, ProjectRecorder recorder, PageLayer pageLayer, Project.PartExt partExt)
    {
        super(project);
        mRecorder = recorder;
        mPageLayer = pageLayer;
        mPartExt = partExt;
    }

    public ProjectRecorder getRecorder() {
        return mRecorder;
    }

    @Override
    protected boolean shouldSaveWindow()
    {
        return true;
    }

    @Override
    public Bitmap loadHandwriting() {
        // Returns null, so no saved strokes are supplied.
        return null;
    }

    @Override
    public Bitmap loadBackground()
    {
        int width = PaperMetrics.A4.metrics().widthPixels;
        int height = PaperMetrics.A4.metrics().heightPixels;
        // A white A4 base; it stays blank when the image cannot be decoded.
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dest.eraseColor(Color.WHITE);

        try
        {
            Bitmap src = BitmapFactory.decodeFile(mPartExt.getImage());
            if(src != null)
            {
                int srcWidth  = src.getWidth();
                int srcHeight = src.getHeight();
                float xRatio  = (float) width  / (float) srcWidth;
                float yRatio  = (float) height / (float) srcHeight;
                float xWidth  = xRatio * srcWidth;
                float xHeight = xRatio * srcHeight;
                // Falls back to fitting the height only when the width fit is too tall. Example on
                // a 1000x1400 page: a 1000x500 source keeps xRatio 1, gives 1000x500, and is drawn
                // at the top.
                if(xHeight > height)
                {
                    xWidth  = yRatio * srcWidth;
                    xHeight = yRatio * srcHeight;
                }

                Canvas canvas = new Canvas(dest);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                RectF dstRect = new RectF(0, 0, xWidth, xHeight);
                // Centres the image horizontally, with its top edge left at 0.
                dstRect.offset((width * .5f) - dstRect.centerX(), 0);
                canvas.drawBitmap(src, new Rect(0, 0, srcWidth, srcHeight), dstRect, paint);
                src.recycle();
            }
        } catch (Exception ignore){}
        return dest;
    }

    @Override
    protected void onAttached()
    {
        getBounds().set(0, 0,
                PaperMetrics.A4.metrics().widthPixels,
                PaperMetrics.A4.metrics().heightPixels);
    }

    @Override
    public void saveHandWriting(Bitmap dest)
    {

    }

    @Override
    protected void onSaveWindow(Bitmap dest)
    {
        // The superclass save step runs before this layer writes its own file.
        super.onSaveWindow(dest);
        // The name depends only on getBegin, so repeated saves overwrite the same file.
        File screenShots = $.newFile(getProject().getCustomDir(), mPartExt.getBegin() + ".jpg");
        try
        {
            if(!screenShots.exists())
            {
                // If the file cannot be created, the method returns without recording a path.
                if(!screenShots.createNewFile())
                    return;
            }
            boolean saved;
            try (FileOutputStream out = new FileOutputStream(screenShots))
            {
                // Quality 60. The boolean from compress decides whether the path is recorded.
                saved = dest.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            if (saved)
            {
                // Only a successful compress updates the path; an IOException leaves the earlier
                // path in place.
                mPartExt.setScreenShots(screenShots.getAbsolutePath());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onEvent(Event event)
    {
        // Never intercepts, so every gesture becomes a stroke.
        return false;
    }

    public PageLayer getPageLayer() {
        return mPageLayer;
    }

    public Project.PartExt getPartExt() {
        return mPartExt;
    }

    @Override
    public Layer.State getLayerState()
    {
        // No layer state is reported; returns null.
        return null;
    }
}

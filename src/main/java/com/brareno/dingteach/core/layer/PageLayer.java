/*
 * Represents one page of a project: it holds a PartLayer for each part of the Page and loads the
 * page's background file. It draws nothing itself. For plan types other than AI and PAPER, touch
 * handling resolves a point to a page index via mMetrics, or to a named part inside the content
 * area, and remembers what action 0 hit. On action 2 at the same target it either switches to that
 * page or, for control 0 of the same part, starts recording the part and replaces this layer with
 * that part's PartLayer. Recording is refused with a voice prompt while the recorder holds a
 * different part.
 */
package com.brareno.dingteach.core.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brareno.dingteach.core.Event;
import com.brareno.dingteach.core.Layer;
import com.brareno.dingteach.core.Point;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.ProjectRecorder;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.media.video.Part;

import java.io.File;
import java.util.ArrayList;

public class PageLayer extends Layer
{
    /**
     * Part under action 0. It is cleared once a matching action 2 has checked its control.
     */
    private Part mDownAtPart;
    /**
     * -1 means no page target was hit at action 0. A page switch needs action 2 on the same
     * non-negative index.
     */
    private int mDownAtIndex = -1;
    private long mDownTime = 0L;
    private final Page mPage;
    private ProjectRecorder mRecorder;
    private final ArrayList<PartLayer> mPartLayers;
    public PageLayer(Project project, ProjectRecorder recorder, Page page)
    {
        super(project);
        mPage          = page;
        mRecorder      = recorder;
        // Built once, in the page's iteration order; getParts and getPartLayerFromId follow that
        // order.
        mPartLayers    = createPartLayer(mPage);
    }

    private ArrayList<PartLayer> createPartLayer(Page page)
    {
        ArrayList<PartLayer> list = new ArrayList<>();
        for (Part part : page)
        {
            list.add(new PartLayer(getProject(), getRecorder(), this, part));
        }
        return list;
    }

    public ProjectRecorder getRecorder() {
        return mRecorder;
    }

    public PartLayer getPartLayerFromId(int id)
    {
        // Linear scan by part number that returns the first match, or null when none matches.
        for (PartLayer partLayer : mPartLayers)
        {
            if(partLayer.getPart().getPart() == id)
            {
                return partLayer;
            }
        }
        return null;
    }

    public ArrayList<Part> getParts()
    {
        ArrayList<Part> list = new ArrayList<>();
        for (PartLayer partLayer : mPartLayers)
        {
            list.add(partLayer.getPart());
        }
        return list;
    }

    public Page getPage()
    {
        return mPage;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {

    }

    @Override
    public void onDrawHandwriting(Canvas canvas, Paint paint, boolean prepare) {

    }

    @Override
    public void saveHandWriting(Bitmap dest) {

    }

    @Override
    public Bitmap loadHandwriting() {
        return null;
    }

    @Override
    public Bitmap loadBackground()
    {
        File file = getProject().getPageBackgroundFile(mPage.getPage());
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    @Override
    protected void onAttached()
    {
        // Bounds come from mMetrics rather than a fixed paper size.
        getBounds().set(0, 0,
                mMetrics.metrics().widthPixels,
                mMetrics.metrics().heightPixels);
    }

    @Override
    protected void onDetached()
    {

    }

    @Override
    protected void dispatchEvent(Event event)
    {
        if (getProject().getInfo().getPlanType() == Project.Info.PlanType.AI
                || getProject().getInfo().getPlanType() == Project.Info.PlanType.PAPER
                || event.getAction() == 1) return;
        Point point = event.getPoint();
        int index   = mMetrics.getPageIndex(point.x, point.y);
        Part part = null;
        // Parts are looked up only when no page target was hit and the point lies inside the
        // content area.
        if(index == -1 && mMetrics.contentContains(point.x, point.y))
        {
            int y = (int) (point.y - mMetrics.getContentTop());
            for (Part part1 : mPage)
            {
                // y is measured from the content top and the range is inclusive. Example: content
                // top 100 and touch y 350 give y 250, which matches a part with offset 200 and
                // height 100. Parts with null or empty names are skipped. The first match wins, so
                // a shared edge goes to the earlier part.
                if(part1.getName() != null && !part1.getName().isEmpty() && y >= part1.getOffset() && y <= part1.getOffset() + part1.getHeight())
                {
                    part = part1;
                    break;
                }
            }
        }
        if (event.getAction() == 0)
        {
            mDownAtIndex = index;
            mDownAtPart = part;
        }
        if (event.getAction() == 2)
        {
            if(mDownAtIndex != -1 && mDownAtIndex == index)
            {
                // The index is zero-based but announced one-based: index 2 plays 3. An
                // out-of-range index plays a "no such page" prompt instead.
                if(index >= 0 && index < getPageCount())
                {
                    replacePageLayer(index);
                    VoicePacket.play(index+1);
                }else
                {
                    VoicePacket.play("没有该页");
                }
            }
            // Requires the same Part instance as at action 0. The control index is computed
            // relative to that part's offset.
            if(mDownAtPart != null && mDownAtPart == part)
            {
                int ctrIndex = mMetrics.getCtrIndex(point.x, point.y, mDownAtPart.getOffset());
                mDownAtPart = null;
                if(ctrIndex == 0)
                {
                    for (PartLayer partLayer : mPartLayers)
                    {
                        // Matched by reference against the layers built from mPage.
                        if(partLayer.getPart() == part)
                        {
                            // Recording is refused only when the recorder holds a different part;
                            // a null or identical part proceeds.
                            if(getRecorder().getPart() != null && getRecorder().getPart() != part)
                            {
                                VoicePacket.play("只能录制当前小节");
                            }else
                            {
                                beginPartRecord(part);
                                replaceLayer(partLayer);
                                VoicePacket.play("录制");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public State getLayerState() {
        // The page number, with -1 as the second value.
        return new State(mPage.getPage(), -1);
    }
}

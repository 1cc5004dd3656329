/*
 * Drives a lesson recording. One PageLayer is built per project page, and the active layer is
 * switched among page, part, draft, transparent and part-extension layers through replaceLayer,
 * which also saves the layer state to the project. Pen points from the RobotPen device are mapped
 * into A4 pixel coordinates and dispatched as events to the current layer. The current part number
 * is kept in the RecordManager singleton, and the navigation, draft and stop-check methods all
 * read it from there. onStart registers the pen listeners and onStop removes them; in between,
 * each updated frame goes to the Previewer, which scales it onto a SurfaceHolder.
 */
package com.brareno.dingteach.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.ai.AiWorkspace;
import com.brareno.dingteach.core.layer.DraftLayer;
import com.brareno.dingteach.core.layer.PageLayer;
import com.brareno.dingteach.core.layer.PartExtLayer;
import com.brareno.dingteach.core.layer.PartLayer;
import com.brareno.dingteach.core.layer.TransparentLayer;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.core.paper.PaperWorkspace;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Revised;
import com.brareno.media.video.Part;
import com.brareno.robotpen.DeviceManager;
import com.brareno.robotpen.RobotPen;
import com.brareno.util.$;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the three RobotPen listener interfaces lets this object receive pen points and
 * connect and disconnect callbacks between onStart and onStop.
 */
public class ProjectRecorder extends BaseProjectRecorder
        implements RobotPen.OnRobotDevicePointListener, RobotPen.OnRobotDeviceConnectListener, RobotPen.OnRobotDeviceDisconnectListener {

    private static final String TAG = "ProjectRecorder";

    private final Project mProject;
    /**
     * Holds one PageLayer per project page, in the project's page order, built once in the
     * constructor; lookups by page number scan it linearly.
     */
    private final ArrayList<PageLayer> mPageLayers;
    /**
     * Optional part set before start; in TEACH plans onStart begins recording at this part instead
     * of restoring the saved layer state.
     */
    private Part mPart = null;

    /**
     * Only the workspace matching the constructor used is set; the other two stay null, which is
     * why onBitmapRecorderVideoFinish null-checks each one.
     */
    private Workspace mWorkspace = null;
    private AiWorkspace mAiWorkspace = null;
    private PaperWorkspace mPaperWorkspace = null;
    /**
     * Output video size: 1280x720 for a Workspace, 1280x1810 for the AI and paper workspaces.
     */
    private Size mSize = null;
    /**
     * The preview and listeners are held weakly, and each use sets the reference back to null once
     * its target has been collected.
     */
    private WeakReference<Previewer> mPreviewer;
    private WeakReference<OnImportantChangeListener> mImportantChangeListener;
    private WeakReference<OnPlayMediaListener> mOnPlayMediaListener;
    private WeakReference<OnPartRecordListener> mPartRecordListener;
    /**
     * Last pen state and position that were dispatched, used to detect down/up changes and to drop
     * repeated identical move points.
     */
    private boolean isPenDown;
    private int mLastX, mLastY;
    /**
     * Device MAC string, set only when a paper device connects and cleared on disconnect; it is
     * the key for the per-device Revised calibration.
     */
    private String mAddress;
    private Context mContext;

    public ProjectRecorder(Workspace workspace, Project project, Context context) {
        mProject = project;
        mSize = new Size(1280, 720);
        mPageLayers = createMaterialData(mProject);
        mWorkspace = workspace;
        this.mContext = context;
    }

    public ProjectRecorder(AiWorkspace workspace, Project project, Context context) {
        mProject = project;
        mSize = new Size(1280, 1810);
        mPageLayers = createMaterialData(mProject);
        mAiWorkspace = workspace;
        this.mContext = context;
    }

    public ProjectRecorder(PaperWorkspace workspace, Project project, Context context) {
        mProject = project;
        mSize = new Size(1280, 1810);
        mPageLayers = createMaterialData(mProject);
        mPaperWorkspace = workspace;
        this.mContext = context;
    }

    /**
     * Wraps every page of the project in a PageLayer that knows this recorder, so layers can reach
     * it before they are attached.
     */
    private ArrayList<PageLayer> createMaterialData(Project project) {
        ArrayList<PageLayer> pageLayers = new ArrayList<>();
        for (Page page : project.getPages()) {
            pageLayers.add(new PageLayer(project, this, page));
        }
        return pageLayers;
    }

    public void setPart(Part part) {
        mPart = part;
    }

    @Override
    public String getName() {
        return "teaching-plan-";
    }

    @Override
    public File getVideoDir() {
        return mProject.getVideoDir();
    }

    @Override
    public Size getVideoSize() {
        return mSize;
    }

    /**
     * The recorder is assigned before onAttached so the layer can already use it there; detaching
     * clears it only after onDetached for the same reason.
     */
    @Override
    protected void onAttachLayer(Layer layer) {
        layer.mRecorder = this;
        layer.onAttached();
    }

    @Override
    protected void onDetachLayer(Layer layer) {
        layer.onDetached();
        layer.mRecorder = null;
    }

    /**
     * Listeners are registered at once, but choosing the first layer is posted through App.post,
     * so it runs after onStart returns.
     */
    @Override
    protected void onStart() {
        RobotPen.addOnRobotDevicePointListener(this);
        RobotPen.addOnRobotDeviceConnectListener(this);
        RobotPen.addOnRobotDeviceDisconnectListener(this);

        App.post(() -> {
            Layer.State state = null;
            // TEACH plans with a preset part record that part as started and open it directly;
            // otherwise the state saved by onReplaceLayer is restored.
            if (mProject.getInfo().getPlanType() == Project.Info.PlanType.TEACH) {
                if (mPart != null) {
                    mProject.insertPartRecordState(mPart.getPage(), mPart.getPart(), mPart.getName(), true);
                    state = new Layer.State(mPart.getPage(), mPart.getPart());
                } else {
                    state = mProject.loadLayerState();
                }
            } else {
                // Other plan types restore the saved state. If there is none, they open the part
                // at the current index of page 0, and only on the very first start they also
                // record that part as started and clear the first-start flag.
                state = mProject.loadLayerState();

                PageLayer pageLayer = getPageLayerFromId(0);

                if (state == null) {
                    if (RecordManager.getInstance().isFirstStart()){
                        mProject.insertPartRecordState(0, pageLayer.getPartLayerFromId(getPartIndex()).getPart().getPart(), "试题-" + pageLayer.getPartLayerFromId(getPartIndex()).getPart().getPart(), true);
                        RecordManager.getInstance().saveFirstStart(false);
                    }

                    state = new Layer.State(0, pageLayer.getPartLayerFromId(getPartIndex()).getPart().getPart());
                }

                // Storing state.part as the current index keeps nextPart, previousPart and the
                // stop checks in step with the layer opened here.
                setPartIndex(state.part);

                if (mPaperWorkspace != null && mProject.getInfo().getPlanType() == Project.Info.PlanType.PAPER) {
                    mPaperWorkspace.setStaging(state.part);
                }
            }

            Layer layer = null;
            if (state != null) {
                PageLayer pageLayer = getPageLayerFromId(state.page);
                if (pageLayer != null) {
                    // A part value of -1 in the saved state means the whole page layer rather than
                    // one of its parts.
                    if (state.part == -1) {
                        layer = pageLayer;
                    } else {
                        layer = pageLayer.getPartLayerFromId(state.part);
                    }
                }
            }

            // When no layer could be resolved, the first page layer is shown and a voice prompt is
            // played, keyed by the page number in TEACH plans.
            if (layer != null) {
                replaceLayer(layer);
            } else {
                PageLayer page = getPageLayer(0);
                if (page != null) {
                    replaceLayer(page);
                    if (mProject.getInfo().getPlanType() == Project.Info.PlanType.TEACH) {
                        VoicePacket.play(page.getPage().getPage());
                    } else {
                        VoicePacket.play("录制");
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        RobotPen.removeOnRobotDevicePointListener(this);
        RobotPen.removeOnRobotDeviceConnectListener(this);
        RobotPen.removeOnRobotDeviceDisconnectListener(this);
    }

    /**
     * Searches by page number, not by list position as getPageLayer does, and returns null when no
     * page has that number.
     */
    private PageLayer getPageLayerFromId(int page) {
        for (PageLayer pl : mPageLayers) {
            if (pl.getPage().getPage() == page) return pl;
        }
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The current part number lives in RecordManager rather than in a field, and setPartIndex
     * writes it back there.
     */
    public int getPartIndex() {
        return RecordManager.getInstance().index();
    }

    /**
     * 第一道题目
     */
    public boolean isFirstLayer() {
        return getPartIndex() == getFirstPart();
    }

    /**
     * 最后一道题目
     */
    public boolean isLastLayer() {

        // getPartCount yields the number of the last part on page 0, so this is true when the
        // current part number equals that last part's number.
        return getPartCount() == getPartIndex();
    }

    public void setPartIndex(int part) {
        RecordManager.getInstance().saveIndex(part);
    }

    /**
     * Each rendered frame is handed to the previewer; once it has been collected the reference is
     * dropped, so later frames return at the first check.
     */
    @Override
    protected void onUpdate(Bitmap bitmap) {
        if (mPreviewer == null) return;
        Previewer preview = mPreviewer.get();
        if (preview != null) {
            preview.drawBitmap(bitmap);
        } else {
            mPreviewer = null;
        }
    }

    /**
     * Every layer switch saves the new layer's state to the project, which is what loadLayerState
     * returns on the next onStart.
     */
    @Override
    protected void onReplaceLayer(Layer layer) {
        mProject.saveLayerState(layer.getLayerState());
    }

    @Override
    public void onRobotDevicePoint(int origX, int origY, int pressure, boolean penDown, boolean isPaper) {
        if (getLayer() != null) {
            Revised revise = UserManager.getInstance().getRevise(mAddress);
            // Without a stored calibration for this device address, the default Revised values are
            // used, so the mapping below never sees a null.
            if (revise == null) {
                // 设置Revise的默认值
                revise = Revised.getDefaultRevised();
            }
            int x, y;
            // Paper coordinates scale linearly into A4 pixels: origX 10500 maps to half of
            // widthPixels and origY 14850 to half of heightPixels.
            if (isPaper) {
                float scaleX = PaperMetrics.A4.metrics().widthPixels / 21000f;
                float scaleY = PaperMetrics.A4.metrics().heightPixels / 29700f;
                x = (int) (origX * scaleX);
                y = (int) (origY * scaleY);
            } else {
                // For non-paper input the axes are swapped relative to the calibration's top-left
                // corner. With leftTop (20000, 500), origX 15000 and origY 8825 give xv 8325 and
                // yv 5000, and xv 8325 scales to half of widthPixels.
                int xv = origY - revise.getLeftTop().y;
                int yv = revise.getLeftTop().x - origX;

                float scaleX = PaperMetrics.A4.metrics().widthPixels / 16650f;
                float scaledY = yv * (PaperMetrics.A4.metrics().heightPixels / 22600f);

                // Spacing correction grows with distance below the content top
                float dt = (scaledY - PaperMetrics.A4.getContentTop())
                        / (PaperMetrics.A4.metrics().widthPixels - PaperMetrics.A4.getContentTop());
                // Above the content top dt is clamped to 0, so no offset applies; dt reaches 1,
                // and the full 3.5 mm offset, when scaledY equals widthPixels.
                if (dt < 0f) dt = 0f;
                float spaceOffset = dt * PaperMetrics.A4.metrics().mm2px(3.5f);
                x = (int) (xv * scaleX);
                y = (int) (scaledY - spaceOffset);
            }
            // Pressure is normalized by 1023, so 1023 becomes 1.0 and 512 about 0.5.
            float pressed = pressure / 1023f;
            // A down/up change is sent as event type 0 for down or 2 for up. While paused the
            // change is not dispatched and isPenDown keeps its old value.
            if ((penDown != isPenDown) && !isPause()) {
                int type = penDown ? 0 : 2;
                Event event = new Event(type, x, y, pressed);
                getLayer().dispatchEvent(event);
                isPenDown = penDown;
                mLastX = x;
                mLastY = y;
                return;
            }
            // Move events (type 1) go out only while the pen is down and only when the mapped
            // position differs from the last one sent.
            if (isPenDown) {
                if (mLastX == x && mLastY == y) return;
                getLayer().dispatchEvent(new Event(1, x, y, pressed));
                mLastX = x;
                mLastY = y;
            }
        }
    }

    @Override
    public void onBitmapRecorderVideoCreate(long id, String c) {
        mProject.createVideo(id, c);
    }

    /**
     * After the project closes the video, whichever workspace is set refreshes so it can show the
     * finished recording.
     */
    @Override
    public void onBitmapRecorderVideoFinish(long id, long time) {
        mProject.finishVideo(id, time);
        if (mWorkspace != null) {
            mWorkspace.refresh();
        }
        if (mAiWorkspace != null) {
            mAiWorkspace.refresh();
        }
        if (mPaperWorkspace != null) {
            mPaperWorkspace.refresh();
        }

    }

    public int getPageCount() {
        return mPageLayers.size();
    }

    /**
     * Returns the part number of the last part on the first page layer rather than a count;
     * callers compare it with the current part number.
     */
    public int getPartCount() {
        return getPageLayer(0).getParts().get(getPageLayer(0).getParts().size() - 1).getPart();
    }

    /**
     * Part number of the first part on the first page, used by isFirstLayer.
     */
    public int getFirstPart() {
        return mPageLayers.get(0).getPage().getParts().get(0).getPart();
    }

    /**
     * Returns null whenever the current layer is not a PartLayer, for example a page, draft or
     * transparent layer.
     */
    public Part getCurrentPart() {
        if (getLayer() != null && getLayer() instanceof PartLayer) {
            PartLayer partLayer = (PartLayer) getLayer();
            return partLayer.getPart();
        }

        return null;
    }

    /**
     * Looks up by list position with a bounds check and returns null outside the range.
     */
    public PageLayer getPageLayer(int index) {
        if (index >= 0 && index < mPageLayers.size()) return mPageLayers.get(index);
        return null;
    }

    public Part getPart() {
        return mPart;
    }

    /**
     * The record state is stored right away; only the listener callback is posted, so it runs
     * after this method returns.
     */
    public void beginPartRecord(Part part) {
        mProject.insertPartRecordState(part.getPage(), part.getPart(), part.getName(), true);
        App.post(() -> {
            if (mPartRecordListener == null) return;
            OnPartRecordListener listener = mPartRecordListener.get();
            if (listener != null) {
                listener.onPartRecordStart(part);
            } else {
                mPartRecordListener = null;
            }
        });
    }

    public void endPartRecord(Part part) {
        mProject.insertPartRecordState(part.getPage(), part.getPart(), part.getName(), false);
        App.post(() -> {
            if (mPartRecordListener == null) return;
            OnPartRecordListener listener = mPartRecordListener.get();
            if (listener != null) {
                listener.onPartRecordStop(part);
            } else {
                mPartRecordListener = null;
            }
        });
    }

    /**
     * The draft wraps the part layer; toggling off puts that same part layer back rather than
     * creating a new one.
     */
    public void toggleDraft(Part part) {
        PartLayer partLayer = getPageLayerFromId(part.getPage()).getPartLayerFromId(part.getPart());
        if (hasDraft()) {
            replaceLayer(partLayer);
            VoicePacket.play("移除");
        } else {
            replaceLayer(new DraftLayer(partLayer.getProject(), partLayer));
            VoicePacket.play("草稿纸");
        }
    }

    /**
     * The new flag comes from the project before posting, so the voice prompt and the listener
     * both see it; question parts use a different prompt from other parts.
     */
    public void toggleImportant(Part part) {
        final boolean isImportant = mProject.toggleImportant(part.getPage(), part.getPart(), part.getName());
        App.post(() -> {
            VoicePacket.play(isImportant ? (part.isQuestion() ? "易错题" : "重点") : "取消");
            if (mImportantChangeListener == null) return;
            OnImportantChangeListener listener = mImportantChangeListener.get();
            if (listener != null) {
                listener.onImportantChange(part, isImportant);
            } else {
                mImportantChangeListener = null;
            }
        });
    }

    /**
     * All of this runs in the posted runnable and is skipped entirely when no media listener is
     * set or it was collected. Entering the transparent layer marks the part's record state false,
     * and leaving it marks it true.
     */
    public void toggleMedia(Part part) {
        App.post(() -> {
            PartLayer partLayer = getPageLayerFromId(part.getPage()).getPartLayerFromId(part.getPart());

            if (mOnPlayMediaListener == null) return;
            OnPlayMediaListener listener = mOnPlayMediaListener.get();
            if (listener != null) {
                if (hasTransparent()) {
                    mProject.insertPartRecordState(part.getPage(), part.getPart(), part.getName(), true);
                    replaceLayer(partLayer);
                    VoicePacket.play("结束观看多媒体");
                } else {
                    mProject.insertPartRecordState(part.getPage(), part.getPart(), part.getName(), false);
                    replaceLayer(new TransparentLayer(partLayer.getProject(), partLayer));
                    VoicePacket.play("多媒体");
                }
                listener.onPlayMedia(part);
            } else {
                mOnPlayMediaListener = null;
            }
        });
    }

    /**
     * Reports the stored flag to the listener without changing it and without a voice prompt, for
     * example to restore UI state.
     */
    public void resumeImportant(Part part) {
        boolean isImportant = mProject.isImportant(part.getPage(), part.getPart());
        App.post(() -> {
            if (mImportantChangeListener == null) return;
            OnImportantChangeListener listener = mImportantChangeListener.get();
            if (listener != null) {
                listener.onImportantChange(part, isImportant);
            } else {
                mImportantChangeListener = null;
            }
        });
    }

    /**
     * Always works on page 0 at the current part number; the draft wraps that part layer.
     */
    public void addDraft() {
        App.post(() -> {

            PartLayer layer = getPageLayerFromId(0).getPartLayerFromId(getPartIndex());
            replaceLayer(new DraftLayer(layer.getProject(), layer));
            VoicePacket.play("草稿纸");
        });
    }

    public void removeDraft() {
        App.post(() -> {
            replaceLayer(getPageLayerFromId(0).getPartLayerFromId(getPartIndex()));
            VoicePacket.play("移除");
        });
    }

    public boolean hasDraft() {
        Layer layer = getLayer();
        return layer instanceof DraftLayer;
    }

    public boolean hasTransparent() {
        Layer layer = getLayer();
        return layer instanceof TransparentLayer;
    }

    /**
     * Runs synchronously, unlike nextPart. It finds the current part number in page 0's list and
     * opens the entry before it: with parts 3, 5, 8 and current 5 it ends part 5 and opens part 3.
     * At the first part it only ends the current part's recording.
     */
    public void previousPart() {
        if (hasDraft()) {
            VoicePacket.play("请先移出草稿纸");
            return;
        }

        Layer layer = getLayer();
        PageLayer pageLayer = getPageLayerFromId(0);
        PartLayer partLayer = null;
        if (getPartIndex() >= 0 && !isFirstLayer()) {
            endPartRecord(pageLayer.getPartLayerFromId(getPartIndex()).getPart());
            VoicePacket.play("上一题");
            for (int i = 0; i < pageLayer.getParts().size(); i++) {
                if (pageLayer.getParts().get(i).getPart() == getPartIndex()) {
                    partLayer = pageLayer.getPartLayerFromId(pageLayer.getParts().get(i - 1).getPart());
                    break;
                }
            }
            beginPartRecord(partLayer.getPart());
            replaceLayer(partLayer);
            setPartIndex(partLayer.getPart().getPart());
        } else {
            if (layer instanceof PartLayer) {
                endPartRecord(((PartLayer) layer).getPart());
                VoicePacket.play("结束");
            }
        }
    }

    /**
     * Posted, then while the current number is below the last part's number it ends the current
     * part and opens the following list entry: with parts 3, 5, 8 and current 5 it opens 8, and at
     * 8 it only ends the recording.
     */
    public void nextPart() {
        App.post(() -> {
            if (hasDraft()) {
                VoicePacket.play("请先移出草稿纸");
                return;
            }

            Layer layer = getLayer();
            PageLayer pageLayer = getPageLayerFromId(0);
            PartLayer partLayer = null;
            if (getPartIndex() < getPartCount()) {
                endPartRecord(pageLayer.getPartLayerFromId(getPartIndex()).getPart());
                VoicePacket.play("下一题");

                for (int i = 0; i < pageLayer.getParts().size(); i++) {
                    if (pageLayer.getParts().get(i).getPart() == getPartIndex()) {
                        partLayer = pageLayer.getPartLayerFromId(pageLayer.getParts().get(i + 1).getPart());
                        break;
                    }
                }

                // Paper plans move the workspace's staging to the new part before the layer
                // switch.
                if (mProject != null && mPaperWorkspace != null && mProject.getInfo().getPlanType() == Project.Info.PlanType.PAPER) {
                    mPaperWorkspace.setStaging(partLayer.getPart().getPart());
                }

                // The order is: record the start, switch the layer (which saves the layer state),
                // then store the new current part number.
                beginPartRecord(partLayer.getPart());
                replaceLayer(partLayer);
                setPartIndex(partLayer.getPart().getPart());
            } else {
                if (layer instanceof PartLayer) {
                    endPartRecord(((PartLayer) layer).getPart());
                    VoicePacket.play("结束");
                }
            }
        });
    }

    /**
     * index is a position in page 0's part list, not a part number: with parts 3, 5, 8, index 1
     * opens part 5.
     */
    public void beginPart(int index) {
        App.post(() -> {
            if (hasDraft()) {
                VoicePacket.play("请先移出草稿纸");
                return;
            }

            PageLayer pageLayer = getPageLayerFromId(0);

            if (pageLayer == null) return;

            PartLayer partLayer = pageLayer.getPartLayerFromId(pageLayer.getParts().get(index).getPart());

            if (mProject != null && mPaperWorkspace != null && mProject.getInfo().getPlanType() == Project.Info.PlanType.PAPER) {
                mPaperWorkspace.setStaging(partLayer.getPart().getPart());
            }

            beginPartRecord(partLayer.getPart());
            replaceLayer(partLayer);
            setPartIndex(partLayer.getPart().getPart());
        });
    }

    /**
     * Ends the current part's recording and returns to page 0's layer; it does nothing unless a
     * part layer is active.
     */
    public void endPart() {
        if (hasDraft()) {
            VoicePacket.play("请先移出草稿纸");
            return;
        }
        Layer layer = getLayer();
        if (layer instanceof PartLayer) {
            endPartRecord(((PartLayer) layer).getPart());
            replaceLayer(getPageLayerFromId(0));
        }
    }

    /**
     * Each setter stores only a weak reference, so the caller must keep its own strong reference
     * for callbacks to arrive.
     */
    public void setPreviewer(Previewer previewer) {
        mPreviewer = new WeakReference<>(previewer);
    }

    public void setOnImportantChangeListener(OnImportantChangeListener listener) {
        mImportantChangeListener = new WeakReference<>(listener);
    }

    public void setOnPlayMediaListener(OnPlayMediaListener listener){
        mOnPlayMediaListener = new WeakReference<>(listener);
    }

    public void setOnPartRecordListener(OnPartRecordListener listener) {
        mPartRecordListener = new WeakReference<>(listener);
    }

    /**
     * Returns false, with a voice prompt, while a draft is shown, or in TEACH plans while a part
     * or part-extension layer is active; otherwise stopping may proceed.
     */
    public boolean checkStop() {
        Layer layer = getLayer();
        if (layer instanceof DraftLayer) {
            VoicePacket.play("请先移出草稿纸");
            return false;
        }
        if (mProject != null) {
            if ((mProject.getInfo().getPlanType() == Project.Info.PlanType.TEACH)) {
                if (layer instanceof PartLayer || layer instanceof PartExtLayer) {
                    VoicePacket.play("请先结束当前钉点录制");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True once the current part number reaches or passes the last part's number on page 0.
     */
    public boolean checkStopRecord() {
        List<Part> parts = mPageLayers.get(0).getPage().getParts();
        return getPartIndex() >= parts.get(parts.size() - 1).getPart();
    }

    /**
     * Counts the list entries after the current part: with parts 3, 5, 8 and current 5 it returns
     * 1. It returns 0 when the current number is not in the list.
     */
    public int unRecordPart() {
        List<Part> parts = mPageLayers.get(0).getPage().getParts();
        int unRecordCount = 0;
        for (int i = 0; i < parts.size(); i++) {
            if (getPartIndex() == parts.get(i).getPart()) {
                unRecordCount = parts.size() - (i + 1);
                break;
            }
        }
        return unRecordCount;
    }

    /**
     * Clearing the address makes later points use the default calibration until a paper device
     * reconnects.
     */
    @Override
    public void onRobotDeviceDisconnect() {
        DeviceManager.getInstance().clear();
        mAddress = null;
    }

    /**
     * Only starts from a PageLayer. The extension is tied to the most recently recorded part when
     * one exists, and its index is one past the existing count for that page and part (two
     * existing gives 3). An end of 0 marks it as still open.
     */
    public void beginPartExt(String img) {
        Layer layer = getLayer();
        if (layer instanceof PageLayer) {
            Project.PartExt ext = new Project.PartExt();
            long now = System.currentTimeMillis();
            ext.setBegin(now);
            ext.setEnd(0L);
            ext.setImage(img);
            Project.Part part = mProject.getRecentRecordPart();
            if (part != null) {
                ext.setPage(part.getPage());
                ext.setPart(part.getPart());
            }
            ext.setIndex(mProject.getPartExtCount(ext.getPage(), ext.getPart()) + 1);
            mProject.insertPartExt(ext);
            replaceLayer(new PartExtLayer(mProject, this, (PageLayer) layer, ext));
            VoicePacket.play("录制");
        }
    }

    /**
     * The layer switches back to the stored page layer first, then the project closes the
     * extension.
     */
    public void endPartExt() {
        Layer layer = getLayer();
        if (layer instanceof PartExtLayer) {
            PartExtLayer partExtLayer = (PartExtLayer) layer;
            VoicePacket.play("结束");
            replaceLayer(partExtLayer.getPageLayer());
            mProject.endPartExt(partExtLayer.getPartExt());
        }
    }

    /**
     * Only paper devices record their address, so other devices keep using whatever address was
     * set before.
     */
    @Override
    public void onRobotDeviceConnect(boolean isPaper, boolean isE1) {
        if (isPaper){
            mAddress = DeviceManager.getInstance().macStr();
        }
    }

    public interface OnImportantChangeListener {
        void onImportantChange(Part part, boolean isImportant);
    }

    public interface OnPlayMediaListener {
        void onPlayMedia(Part part);
    }

    public interface OnPartRecordListener {
        void onPartRecordStart(Part part);

        void onPartRecordStop(Part part);
    }

    /**
     * mLock guards mHolder and mMatrix between the surface callbacks and drawBitmap, which are
     * called from the recorder's update path.
     */
    public static class Previewer implements SurfaceHolder.Callback {

        private final Callback mCallback;
        private final Matrix mMatrix;
        private final Rect mBounds;
        private final Object mLock;
        private final Paint mPaint;
        private SurfaceHolder mHolder;

        public Previewer(Callback callback) {
            mCallback = callback;
            mMatrix = new Matrix();
            mBounds = new Rect();
            mLock = new Object();
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            synchronized (mLock) {
                mHolder = holder;
            }
            if (mCallback != null) {
                mCallback.onSurfaceCreated();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The matrix scales A4 pixel frames to the surface size: a surface width half of
            // widthPixels gives an x scale of 0.5.
            synchronized (mLock) {
                mMatrix.reset();
                mMatrix.setScale(
                        ((float) (width)) / PaperMetrics.A4.metrics().widthPixels,
                        ((float) (height)) / PaperMetrics.A4.metrics().heightPixels
                );
                mBounds.set(0, 0, width, height);
                // A surface that already exists is cleared to white so it shows no stale content
                // before the first frame.
                if (mHolder == null) return;
                Canvas canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.WHITE);
                    mHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        /**
         * Nulling the holder makes drawBitmap return early until a new surface is created.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            synchronized (mLock) {
                mHolder = null;
                mMatrix.reset();
            }
        }

        /**
         * Locks only mBounds, the full surface rectangle set in surfaceChanged, and returns early
         * without a surface or a bitmap.
         */
        private void drawBitmap(Bitmap b) {
            synchronized (mLock) {
                if (mHolder == null) return;
                if (b == null) return;
                Canvas canvas = mHolder.lockCanvas(mBounds);
                if (canvas != null) {
                    canvas.drawBitmap(b, mMatrix, mPaint);
                    mHolder.unlockCanvasAndPost(canvas);
                } else {
                    $.error(TAG, "==>> Canvas is null <<==");
                }
            }
        }

        public interface Callback {
            void onSurfaceCreated();
        }
    }

}

/*
 * A drawing layer for one part of a page. It supplies the background, loads and saves the
 * handwriting, and sets the bounds and the control hit tests the base handwriting layer works
 * with. How it does each of these depends on the project's plan type: AI and PAPER plans draw the
 * part's image centred on a white A4 page, while other plans use a stored background file and the
 * part's own height. Tapping a control ends recording and hands control back to the page layer, or
 * toggles the draft, important and media states. onAttached must run before onSaveWindow, because
 * it creates the snapshot bitmap that onDetached later recycles.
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
import com.brareno.dingteach.core.ProjectRecorder;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.media.video.Part;
import com.brareno.util.$;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PartLayer extends HandwritingLayer
{
	/**
	 * Not final: setRecorder can swap the recorder while the layer is alive.
	 */
	private ProjectRecorder	mRecorder;
	private final PageLayer	mPageLayer;
	private final Part		mPart;
	private final Canvas	mCanvas;
	private final Paint		mPaint;

	/**
	 * Holds the control index found at action 0, so that action 2 acts only when it lands on the
	 * same control; -1 means no control was hit.
	 */
	private int mDownAtIndex = -1;

	public PartLayer(Project project, ProjectRecorder recorder, PageLayer pageLayer, Part part)
	{
		super(project);
		mRecorder = recorder;
		mPageLayer = pageLayer;
		mPart = part;
		mCanvas = new Canvas();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	public ProjectRecorder getRecorder()
	{
		return mRecorder;
	}

	public void setRecorder(ProjectRecorder recorder)
	{
		mRecorder = recorder;
	}

	public Part getPart()
	{
		return mPart;
	}

	@Override
	public void saveHandWriting(Bitmap hm)
	{
		// Handwriting is saved as a lossless PNG to the file for this page and part; if writing
		// fails, the partial file is deleted so that loadHandwriting does not decode a broken
		// image.
		File file = getProject().getHandwritingFile(mPart.getPage(), mPart.getPart());
		try (FileOutputStream out = new FileOutputStream(file))
		{
			hm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e)
		{
			e.printStackTrace();
			$.deleteFile(file);
		}
	}

	@Override
	public Bitmap loadBackground()
	{
		// AI and PAPER plans build the page from the part image; other plans read the saved
		// background file instead.
		if (getProject().getInfo().getPlanType() == Project.Info.PlanType.AI ||
			getProject().getInfo().getPlanType() == Project.Info.PlanType.PAPER)
		{
			int w = PaperMetrics.A4.metrics().widthPixels;
			int h = PaperMetrics.A4.metrics().heightPixels;
			Bitmap background = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			background.eraseColor(Color.WHITE);
			try
			{
				// If the image is missing or cannot be decoded, src is null and the plain white A4
				// page is returned; any other exception also falls through to that white page.
				Bitmap src = BitmapFactory.decodeFile(mPart.getImage());
				if (src != null)
				{
					int width = src.getWidth();
					int height = src.getHeight();
					// The image is first scaled to the page width. If the result is too tall, both
					// sides are scaled to the page height instead. For example, with a 1000x1414
					// page and a 500x1000 image, scalex 2 gives a height of 2000, which is over
					// 1414, so scaley 1.414 gives 707x1414.
					float scalex = (float) w / (float) width;
					float scaley = (float) h / (float) height;
					float namewidth = width * scalex;
					float namehight = height * scalex;
					// fit to the page height when scaling to the width is too tall
					if (namehight > h)
					{
						namehight = height * scaley;
						namewidth = width * scaley;
					}
					Canvas canvas = new Canvas(background);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
					RectF r = new RectF(0f, 0f, namewidth, namehight);
					// Centres the image horizontally and keeps it at the top; in the example above
					// the rectangle shifts right by 500 - 353.5 = 146.5.
					r.offset(w * 0.5f - r.centerX(), 0f);
					canvas.drawBitmap(src, new Rect(0, 0, width, height), r, paint);
					src.recycle();
				}

			} catch (Exception e)
			{
			}

			return background;
		} else
		{
			File file = getProject().getBackgroundFile(mPart.getPage(), mPart.getPart());
			// Returns null when the background file is missing or cannot be decoded.
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			return bm;
		}
	}

	@Override
	public Bitmap loadHandwriting()
	{
		File file = getProject().getHandwritingFile(mPart.getPage(), mPart.getPart());
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
		return bm;
	}

	@Override
	protected void onAttached()
	{
		if (getProject().getInfo().getPlanType() == Project.Info.PlanType.AI ||
			getProject().getInfo().getPlanType() == Project.Info.PlanType.PAPER)
		{
			getBounds().set(0, 0, PaperMetrics.A4.metrics().widthPixels, PaperMetrics.A4.metrics().heightPixels);
		} else
		{
			// Non-paper plans are the full metrics width and the part's own height.
			getBounds().set(0, 0, mMetrics.metrics().widthPixels, mPart.getHeight());
		}

		// The bitmap onSaveWindow draws into, sized to the bounds just set.
		mScreenshotsBitmap = Bitmap.createBitmap(getBounds().width(), getBounds().height(), Bitmap.Config.ARGB_8888);
	}

	private Bitmap mScreenshotsBitmap;

	@Override
	protected void onDetached()
	{
		if (mScreenshotsBitmap != null)
		{
			mScreenshotsBitmap.recycle();
			mScreenshotsBitmap = null;
		}
	}

	@Override
	protected boolean onEvent(Event event)
	{
		// AI and PAPER plans have no on-page controls, so every event passes through unhandled.
		if (getProject().getInfo().getPlanType() == Project.Info.PlanType.AI ||
			getProject().getInfo().getPlanType() == Project.Info.PlanType.PAPER)
		{
			return false;
		}
		if (event.getAction() == 1)
		{
			return false;
		}
        Point point = event.getPoint();
		// The control hit test takes the part's offset, so it works on the part's position within
		// the page.
		int index = mMetrics.getCtrIndex(point.x,point.y,mPart.getOffset());
		if (event.getAction() == 0)
		{
			mDownAtIndex = index;
			if (mDownAtIndex != -1)
			{
				// The event is consumed only when action 0 lands on a control, which lets the
				// matching action 2 be compared against it.
				return true;
			}
		}

		$.error("===", "=====移除多媒体====3333========" + index);
		if (event.getAction() == 2) {

			// Action 2 on a different control from the one hit at action 0, or with none hit, does
			// nothing.
			if (mDownAtIndex == -1 || mDownAtIndex != index)
			{
				return false;
			}

			switch (index)
			{
				case 0:
					//单节结束（即为停止录制）
					getProject().log("小节-" + getPart().getName(), "停止录制");
					// Recording is ended before the page layer takes this layer's place.
					endPartRecord(mPart);
					replaceLayer(mPageLayer);
					VoicePacket.play("结束");
					break;
				case 1:
					//草稿纸
					toggleDraft(getPart());
					break;
				case 2:
					//重点
					getProject().log("小节-" + getPart().getName(), "标记重点或者取消标记");
					toggleImportant(getPart());
					break;
				case 3:
					$.error("===", "=====移除多媒体====44444========" + index);
					if(getPart().getMedia().isEmpty())
					{
						VoicePacket.play("没有添加多媒体");
					}else{
						toggleMedia(getPart());
					}
					break;
				default:
					break;
			}
		}

		// Control handling at action 2 still returns false.
		return false;
	}

	@Override
	protected void dispatchEvent(Event event)
	{
		super.dispatchEvent(event);
	}

	@Override
	public Layer.State getLayerState()
	{
		return new Layer.State(mPart.getPage(), mPart.getPart());
	}

	@Override
	protected void onFixHandwritingEvent(Point e)
	{
    	if (getProject().getInfo().getPlanType() == Project.Info.PlanType.TEACH)
        {
            // In TEACH plans the point is moved up by the part offset plus the content top, so
            // that it lands in this layer's own coordinates before the base class handles it.
            e.offset(0, -getPart().getOffset() - mMetrics.getContentTop());
        }
		super.onFixHandwritingEvent(e);
	}

	@Override
	protected boolean shouldSaveWindow()
	{
		return true;
	}

	private final Rect	mTemp	= new Rect();

	@Override
	protected void onSaveWindow(Bitmap bitmap)
	{
		Canvas canvas = mCanvas;
		Rect temp = mTemp;

		// Redirects the shared canvas to the snapshot bitmap; save/restore in finally keeps its
		// state from carrying over to the next call.
		canvas.setBitmap(mScreenshotsBitmap);
		canvas.save();
		temp.set(0, 0, mScreenshotsBitmap.getWidth(), mScreenshotsBitmap.getHeight());

		Part part = getPart();
		long time = 0;
		File file = getProject().getScreenshotsFile(part.getPage(), part.getPart(), time);
		try
		{
			// Copies the bounds region of the window bitmap into the snapshot; because both are
			// sized to the bounds, this copy is 1:1.
			canvas.drawBitmap(bitmap, getBounds(), temp, mPaint);
			try (FileOutputStream out = new FileOutputStream(file))
			{
				mScreenshotsBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			// The screenshot path is registered with the project only after the JPEG has been
			// written; on failure the file is deleted instead.
			getProject().savePartScreenshots(getPart().getPage(), getPart().getPart(), file.getAbsolutePath());
		} catch (IOException e)
		{
			e.printStackTrace();
			$.deleteFile(file);
		} finally
		{
			canvas.restore();
		}
	}
}

/*
 * Base for the modal first-run guide dialogs. It supplies the shared overlay layout, the message
 * text and the GuideConfig, and leaves onClose, bound to the close button, for each subclass to
 * advance its own steps. The static openFor methods read the saved flags, hand each subclass only
 * the views whose steps are still unseen, and show the dialog only when at least one step remains.
 * openForTeaching also drops views not fully inside the list, and skips showing if a dialog with
 * the teaching tag already exists.
 */
package com.brareno.dingteach.dialog.guide;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.widget.GuideLayout;

/**
 * Description : 引导基类
 */

public abstract class GuideIndicator extends ButterKnifeDialogFragment {
	
	@BindView(R.id.guide_layout)
	protected GuideLayout mGuideLayout;
	@BindView(R.id.guide_message)
	protected TextView mMessage;
	
	protected GuideConfig mGuideConfig;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fetched on attach so it is ready before onActivityCreated, where subclasses call onClose
		// and write flags.
		mGuideConfig = App.getInstance().getGuideConfig();
	}
	
	@Override
	protected void onDidCreateDialog(Bundle savedInstanceState) {
		super.onDidCreateDialog(savedInstanceState);
		// Touches outside the dialog do nothing, so the user must step through the guide with the
		// close button.
		getDialog().setCanceledOnTouchOutside(false);
	}
	
	public static void openForTestPager(FragmentManager manager, View pager) {
		boolean finished = App.getInstance().getGuideConfig().test.isViewPager();
		
		if (!finished) {
			TestGuideIndicator indicator = new TestGuideIndicator();
			// finished is always false on this path, so the pager view is always the one passed.
			indicator.set(finished ? null : pager);
			indicator.show(manager, TestGuideIndicator.class.getSimpleName());
		}
	}
	
	public static void openForMyCenter(FragmentManager manager, View iMessage, View search) {
		GuideConfig guide = App.getInstance().getGuideConfig();
		
		boolean imessaged = guide.myCenter.isiMessage(), searched = guide.myCenter.isSearch();
		
		if (!imessaged || !searched) {
			MyGuideIndicator indicator = new MyGuideIndicator();
			// A step already seen is passed as null, and the subclass skips null steps; for
			// example, with iMessage seen and search not, only the search step appears.
			indicator.set(imessaged ? null : iMessage, searched ? null : search);
			indicator.show(manager, MyGuideIndicator.class.getSimpleName());
		}
	}
	
	public static void openForChapter(FragmentManager manager, View rename, View split, View merge,
	                                  View share) {
		GuideConfig guide = App.getInstance().getGuideConfig();

		boolean renamed = guide.detail.isRename(),
				splitted = guide.detail.isSplit(),
				merged = guide.detail.isMerge(),
				shared = guide.detail.isShare();

		if (!renamed || !splitted || !merged || !shared) {
			ChapterGuideIndicator indicator = new ChapterGuideIndicator();
			indicator.set(renamed ? null : rename,
			              splitted ? null : split,
			              merged ? null : merge,
			              shared ? null : share);
			indicator.show(manager, ChapterGuideIndicator.class.getSimpleName());
		}
	}

	public static void openForTeachingPlan(FragmentManager manager, View subordinate, View detail, View record,
	                                       View filter) {
		GuideConfig guide = App.getInstance().getGuideConfig();

		boolean subordinated = guide.material.isSubordinate(),
				details = guide.material.isDetail(),
				records = guide.material.isRecord(),
				filtered = guide.material.isFilter();

		if (!subordinated || !details || !records || !filtered) {
			TeachingPlanGuideIndicator indicator = new TeachingPlanGuideIndicator();
			indicator.set(subordinated ? null : subordinate,
			              details ? null : detail,
			              records ? null : record,
			              filtered ? null : filter);
			indicator.show(manager, TeachingPlanGuideIndicator.class.getSimpleName());
		}
	}

	/**
	 * Scratch objects created lazily on first use and reused by every call to openForTeaching and
	 * getBounds.
	 */
	private static int[] sTempLoc;
	private static Rect sTempRect;
	private static Rect sTempRect2;

	public static void openForTeaching(FragmentManager manager, RecyclerView parent,
	                                   View notFinished, View title,
	                                   View important, View errorQuestion) {
		if (null == parent || (null == title &&
				null == notFinished &&
				null == important &&
				null == errorQuestion)) {
			return;
		}

		// The tag lookup keeps a second teaching guide from stacking on one already added to this
		// manager.
		boolean showed = null != manager.findFragmentByTag(TeachingGuideIndicator.TAG);

		if (showed) return;

		if (null == sTempRect) {
			sTempRect = new Rect();
		}

		getBounds(parent, sTempRect);

		if (null == sTempRect2) {
			sTempRect2 = new Rect();
		}

		GuideConfig guide = App.getInstance().getGuideConfig();

		boolean finished = guide.teaching.isFinished(),
				previewed = guide.teaching.isVideo(),
				importanted = guide.teaching.isImportant(),
				hasError = guide.teaching.isError();

		// Only guide views that are fully visible inside the parent list
		if (null != notFinished) {
			getBounds(notFinished, sTempRect2);

			// A view is dropped if its step was already seen or any edge lies outside the list.
			// For example, with the list at (0,100,720,1200), a view at (600,1150,700,1250) fails
			// because its bottom of 1250 exceeds 1200.
			if (finished || !sTempRect.contains(sTempRect2)) {
				notFinished = null;
			}
		}

		if (null != title) {
			getBounds(title, sTempRect2);

			if (previewed || !sTempRect.contains(sTempRect2)) {
				title = null;
			}
		}

		if (null != important) {
			getBounds(important, sTempRect2);

			if (importanted || !sTempRect.contains(sTempRect2)) {
				important = null;
			}
		}

		if (null != errorQuestion) {
			getBounds(errorQuestion, sTempRect2);

			if (hasError || !sTempRect.contains(sTempRect2)) {
				errorQuestion = null;
			}
		}

		// Filtering can remove every candidate, in which case no dialog is created.
		if (null == notFinished && null == title && null == important && null == errorQuestion) {
			return;
		}

		TeachingGuideIndicator indicator = new TeachingGuideIndicator();
		indicator.set(notFinished, title, important, errorQuestion);
		indicator.show(manager, TeachingGuideIndicator.TAG);
	}

	/**
	 * Builds the view's rectangle in window coordinates from its measured size and its window
	 * position; for example, a 50 by 40 view at window location (100, 200) gives (100, 200, 150,
	 * 240).
	 */
	private static void getBounds(View view, Rect rect) {
		if (null == sTempLoc) {
			sTempLoc = new int[2];
		}
		final int[] loc = sTempLoc;
		rect.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.getLocationInWindow(loc);
		rect.offset(loc[0], loc[1]);
	}

	@Override
	protected final int getContentView() {
		// All subclasses share this layout, which must contain the guide_layout, guide_message and
		// guide_close views they bind.
		return R.layout.dialog_indicator_guide;
	}
	
	@Override
	protected boolean isModal() {
		return true;
	}
	
	/**
	 * Each click on the close button calls the subclass's onClose, which shows the next step or
	 * dismisses the dialog.
	 */
	@OnClick(R.id.guide_close)
	protected abstract void onClose();
}

/*
 * Shows one or more image paths as a paged full-screen dialog. A create factory fills mPath,
 * copies it into the arguments and shows the dialog. onViewCreated refills mPath from the
 * arguments when it is empty, attaches the shared adapter and a snap helper to the RecyclerView,
 * and sizes the page indicator. onActivityCreated then wraps each path in an ImageViewerItem. When
 * scrolling comes to rest, the indicator moves to the snapped position, and a tap reported by any
 * item dismisses the dialog.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.item.ImageViewerItem;
import com.brareno.dingteach.widget.PageViewer;

import java.util.ArrayList;
import java.util.List;

public class ImageViewer extends ButterKnifeDialogFragment implements ImageViewerItem.onClickListener {

    private static final String TAG = ImageViewer.class.getSimpleName();
    /**
     * Argument key under which both factories save the path list; onViewCreated reads it back.
     */
    private static final String ARG_PATHS = "paths";


    /**
     * Filled by the create factories before show(), which also keep it in the arguments so a
     * recreated viewer refills it in onViewCreated. onActivityCreated turns each path into one
     * item, in the given order.
     */
    private List<String> mPath = new ArrayList<>();

    /**
     * The adapter below reads this list directly and keeps no copy, so any change shows only after
     * notifyDataSetChanged.
     */
    private List<ImageViewerItem> viewerItems = new ArrayList<>();

    private final BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return viewerItems.size();
        }

        @Override
        public BaseItem getItem(int p) {
            return viewerItems.get(p);
        }

        @Override
        protected void onBindItem(BaseItem item, View holder, int p) {
            super.onBindItem(item, holder, p);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The factories have already filled mPath, so it is refilled only when empty, as after the
        // system recreates the fragment. Without the emptiness check the paths would be added
        // twice.
        if (mPath.isEmpty() && args != null && args.getStringArrayList(ARG_PATHS) != null) {
            mPath.addAll(args.getStringArrayList(ARG_PATHS));
        }

        RecyclerView mRecycler = findViewById(R.id.image_recycler);
        PageViewer mPageViewer = findViewById(R.id.page_viewer);

        mRecycler.setAdapter(mAdapter);
        // Snapping leaves one item centred at rest, which lets the idle handler treat the snapped
        // child as the current page.
        final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecycler);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once scrolling settles, and the snapped child's adapter position
                // becomes the page; resting on the third image sets page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = mSnapHelper.findSnapView(mRecycler.getLayoutManager());
                    int index = mRecycler.getLayoutManager().getPosition(view);
                    mPageViewer.setCurrentPage(index);
                }
            }
        });

        // Page count equals path count, so three paths give three pages, with the first marked
        // current.
        mPageViewer.setPage(mPath.size());
        mPageViewer.setCurrentPage(0);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDialogWindowCreate(Window window) {
        super.onDialogWindowCreate(window);
        // A dim amount of 1 fully darkens whatever lies behind the dialog window.
        window.getAttributes().dimAmount = 1f;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after onViewCreated has restored mPath, and passes this fragment as each item's
        // listener, so any image tap reaches onClick.
        if (mPath != null) {
            for (String s : mPath) {
                viewerItems.add(new ImageViewerItem(s, this));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public static ImageViewer create(FragmentManager manager, String path) {
        ImageViewer viewer = new ImageViewer();
        viewer.mPath = new ArrayList<>();
        viewer.mPath.add(path);
        Bundle args = new Bundle();
        // A separate list goes into the arguments, so later edits to mPath do not change what a
        // recreated viewer restores.
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(viewer.mPath));
        viewer.setArguments(args);
        viewer.show(manager, TAG);
        return viewer;
    }

    public static ImageViewer create(FragmentManager manager, List<String> path) {
        ImageViewer viewer = new ImageViewer();
        viewer.mPath = new ArrayList<>();
        // Keeps order and duplicates, so a repeated path gets its own page; a null list throws
        // here.
        viewer.mPath.addAll(path);
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(viewer.mPath));
        viewer.setArguments(args);
        viewer.show(manager, TAG);
        return viewer;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick() {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_image_viewer;
    }
}

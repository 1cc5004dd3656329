/*
 * Pages through a lesson point's media in three tabs, with one MediaFragment each for types 1, 2
 * and 3, labelled video, image and audio. onCreate asks the presenter for the media of point
 * "7000". responseLessonMedia then builds the fragments, installs a three-page adapter and listens
 * for page changes. selectTab keeps the header name, the icon and the left and right arrows in
 * step with the current page, and the arrows move the pager one page at a time.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.fragment.MediaFragment;
import com.brareno.dingteach.mvp.modal.LessonMedia;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.LessonMediaPresenter;
import com.brareno.dingteach.mvp.view.LessonMediaView;

import java.util.ArrayList;

/**
 * 视频 图片  音频 管理
 */
public class LessonMediaActivity extends ButterKnifeActivity implements LessonMediaView {


    @BindView(R.id.subtitle)
    AppCompatTextView subtitle;
    @BindView(R.id.lesson_media_left)
    AppCompatImageView mMediaLeft;
    @BindView(R.id.lesson_viewpager)
    ViewPager mViewpager;
    @BindView(R.id.lesson_media_right)
    AppCompatImageView mMediaRight;
    @BindView(R.id.lesson_media_name)
    AppCompatTextView mMediaName;
    LessonMediaPresenter mLessonMediaPresenter;
    /**
     * Fragments created in responseLessonMedia and handed out by the pager adapter.
     */
    MediaFragment videoFragment;
    MediaFragment imageFragment;
    MediaFragment audioFragment;

    public static void startLessonMedia(Context context) {
        context.startActivity(new Intent(context, LessonMediaActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLessonMediaPresenter = new LessonMediaPresenter(this);
        mLessonMediaPresenter.findByPoint("7000");




    }


    @Override
    public void responseLessonMedia(LessonMedia mediaBeanList) {
        // All three fragments get the same LessonMedia; the integer is the only argument that
        // differs.
        videoFragment = MediaFragment.newInstance(1, mediaBeanList);
        imageFragment = MediaFragment.newInstance(2, mediaBeanList);
        audioFragment = MediaFragment.newInstance(3, mediaBeanList);
        mViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 maps to type 1, position 1 to type 2, and any other position to type
                // 3. A fragment is created here only if its field is null.
                if (position == 0) {
                    if (videoFragment == null) {
                        videoFragment = MediaFragment.newInstance(1, mediaBeanList);
                    }
                    return videoFragment;
                } else if (position == 1) {
                    if (imageFragment == null) {
                        imageFragment = MediaFragment.newInstance(2, mediaBeanList);
                    }
                    return imageFragment;
                } else {
                    if (audioFragment == null) {
                        audioFragment = MediaFragment.newInstance(3, mediaBeanList);
                    }
                    return audioFragment;
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // The listener is added before setCurrentItem(1), so the move from the adapter's first
        // page to page 1 calls selectTab(1) and the header starts on images.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setCurrentItem(1);

    }

    /**
     * Position 0 hides the left arrow and any position other than 0 or 1 hides the right one. The
     * arrows therefore never step past the ends of the three pages.
     */
    private void selectTab(int i) {
        if (i == 0) {
            mMediaLeft.setVisibility(View.GONE);
            mMediaRight.setVisibility(View.VISIBLE);
            mMediaName.setText("视 频");

            // setCompoundDrawablesRelative draws with the drawable's current bounds, so a bitmap
            // icon is first sized to its bitmap's pixel width and height. Other drawable kinds
            // keep whatever bounds they already have.
            Drawable drawable = getSupportDrawable(R.drawable.icon_media_video);
            if (drawable instanceof BitmapDrawable) {
                Rect rect = new Rect(0, 0, (int) ((BitmapDrawable) drawable).getBitmap().getWidth(), (int) ((BitmapDrawable) drawable).getBitmap().getHeight());
                drawable.setBounds(rect);
            }
            TextViewCompat.setCompoundDrawablesRelative(mMediaName, drawable, null, null, null);

        } else if (i == 1) {
            mMediaLeft.setVisibility(View.VISIBLE);
            mMediaRight.setVisibility(View.VISIBLE);
            mMediaName.setText("图 片");

            Drawable drawable = getSupportDrawable(R.drawable.icon_media_img);
            if (drawable instanceof BitmapDrawable) {
                Rect rect = new Rect(0, 0, (int) ((BitmapDrawable) drawable).getBitmap().getWidth(), (int) ((BitmapDrawable) drawable).getBitmap().getHeight());
                drawable.setBounds(rect);
            }
            TextViewCompat.setCompoundDrawablesRelative(mMediaName, drawable, null, null, null);

        } else {
            mMediaLeft.setVisibility(View.VISIBLE);
            mMediaRight.setVisibility(View.GONE);
            mMediaName.setText("音 频");

            Drawable drawable = getSupportDrawable(R.drawable.icon_media_audio);
            if (drawable instanceof BitmapDrawable) {
                Rect rect = new Rect(0, 0, (int) ((BitmapDrawable) drawable).getBitmap().getWidth(), (int) ((BitmapDrawable) drawable).getBitmap().getHeight());
                drawable.setBounds(rect);
            }
            TextViewCompat.setCompoundDrawablesRelative(mMediaName, drawable, null, null, null);

        }

    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_media;
    }

    @OnClick({R.id.back, R.id.lesson_media_left, R.id.lesson_media_right})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.lesson_media_left:
                // Each arrow click moves one page from the current one; selectTab has already
                // hidden any arrow that would leave the range.
                mViewpager.setCurrentItem((mViewpager.getCurrentItem()) - 1);
                break;
            case R.id.lesson_media_right:
                mViewpager.setCurrentItem((mViewpager.getCurrentItem()) + 1);
                break;

        }
    }

    /**
     * The remaining LessonMediaView callbacks do nothing here; media arrive only through
     * responseLessonMedia(LessonMedia).
     */
    @Override
    public void responseFailure(Throwable t) {

    }

    @Override
    public void unfinishPlans(UnfinishLesson lessonDetail) {

    }

    @Override
    public void responseLessonBind() {

    }

    @Override
    public void responseLessonBindMedia(ArrayList<LessonMedia.MediasBean> mediaBeanList) {

    }

    @Override
    public void responseLessonMedia(ArrayList<LessonMedia.MediasBean> mediaBeanList) {

    }


}

/*
 * Same book picker, but the knowledge structure is shown as a flat list of LessonBookDetail rows
 * in a BaseQuickAdapter rather than a node tree. responseLessonBook rebuilds the book list and, if
 * the lesson has questions and a stored book detail id, requests that structure directly.
 * responseLessonBookDetail replaces the list with the detail's direct children, and tapping a row
 * that has children appends it and them through setInitList. When the lesson has questions and the
 * structure comes back empty, it switches to own books and requests the structure of the first
 * point path id, once until a book is tapped.
 */
package com.brareno.dingteach.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brareno.baseadapter.BaseQuickAdapter;
import com.brareno.baseadapter.entity.node.BaseNode;
import com.brareno.baseadapter.viewholder.BaseViewHolder;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.item.LessonBookItem;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBook;
import com.brareno.dingteach.mvp.modal.LessonBookDetail;
import com.brareno.dingteach.mvp.modal.LessonCount;
import com.brareno.dingteach.mvp.modal.LessonInfo;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.LessonPresenter;
import com.brareno.dingteach.mvp.view.LessonView;

import java.util.ArrayList;
import java.util.List;

public class LessonStartFragment2 extends ButterKnifeFragment implements LessonView, LessonBookItem.Delegate {

  private static final String ARG_SUBJECT = "param2";
  @BindView(R.id.lesson_book_recycler)
  RecyclerView mRecycler;
  @BindView(R.id.lesson_book_group)
  RadioGroup lessonBookGroup;
  @BindView(R.id.lesson_book_query)
  EditText mBookQuery;
  @BindView(R.id.lesson_book_public)
  RadioButton lessonBookPublic;
  @BindView(R.id.lesson_book_self)
  RadioButton lessonBookSelf;
  @BindView(R.id.lesson_check)
  AppCompatCheckBox lessonCheck;

  LessonPresenter mLessonPresenter;
  ArrayList<UnfinishLesson.PointPathBean> selelctList = new ArrayList<>( );
  private Lesson mLesson;
  private String mKeyStr;
  private int mPublic;

  LessonBookDetail mLessonBookDetail;

  public static LessonStartFragment2 newInstance(Lesson subject) {
    LessonStartFragment2 fragment = new LessonStartFragment2( );
    Bundle args = new Bundle( );
    args.putParcelable(ARG_SUBJECT, subject);
    fragment.setArguments(args);
    return fragment;
  }

  public LessonStartFragment2() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments( ) != null) {
      mLesson = getArguments( ).getParcelable(ARG_SUBJECT);
    }
  }

  @Override
  protected void onDidCreateView(View view, Bundle savedInstanceState) {
    super.onDidCreateView(view, savedInstanceState);
    mLessonPresenter = new LessonPresenter(this);

    mKeyStr = "";
    mPublic = 1;
    mLessonPresenter.getDirs(mPublic, mLesson.getSubjectId( ), mKeyStr);
    mRecycler.setAdapter(mBaseAdapter);

    // Unlike the search action, a radio change reuses the last submitted keyword rather than the
    // field's current text.
    lessonBookGroup.setOnCheckedChangeListener((group, checkedId) -> {
      mPublic = checkedId == R.id.lesson_book_public ? 1 : 0;
      mLessonPresenter.getDirs(mPublic, mLesson.getSubjectId( ), mKeyStr);
    });

    mBookQuery.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        mKeyStr = mBookQuery.getText( ).toString( );
        mLessonPresenter.getDirs(mPublic, mLesson.getSubjectId( ), mKeyStr);
        return true;
      }
      return false;
    });

    lessonCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {

    });
  }

  @Override
  public void responseLessonBook(List<LessonBook> beans) {
    mBaseItems.clear( );
    for (LessonBook b : beans) {
      mBaseItems.add(new LessonBookItem(b, this));
    }
    // Jumps straight to the structure only when the lesson has questions and names a book detail.
    if (!mLesson.getLessonQuestion( ).isEmpty( ) && !TextUtils.isEmpty(mLesson.getBookDetailId( ))) {
      mLessonPresenter.getKnowledgeStruct(mLesson.getBookDetailId( ));
    }
    mRecycler.setAdapter(mBaseAdapter);
    mBaseAdapter.notifyDataSetChanged( );
  }

  @Override
  public void responseLessonBookDetail(LessonBookDetail detail) {
    mLessonBookDetail = detail;
    // Tree adapter replaces the book list on the recycler.
    mRecycler.setAdapter(baseTreeAdapter);
    // Each response replaces the list; taps on nodes append to it.
    secondlist.clear( );
    for (LessonBookDetail mm : mLessonBookDetail.getChildren( )) {
      secondlist.add(mm);
    }
    baseTreeAdapter.setList(secondlist);
    // mPointPathRequested stops a loop: if the point-path request also returns empty children, no
    // further request is made; onBookClick clears the flag.
    if (!mLesson.getLessonQuestion( ).isEmpty( ) && secondlist.isEmpty( ) && !mPointPathRequested) {
      mPointPathRequested = true;
      mPublic = 0;
      lessonBookSelf.setChecked(true);
      // Assumes the first question, its first test question and its point path each have at least
      // one entry.
      mLessonPresenter.getKnowledgeStruct(String.valueOf(mLesson.getLessonQuestion( ).get(0).getTestQuestions( ).get(0).getPointPath( ).get(0).getId( )));
    }
  }

  /**
   * Appends the tapped row and then its children to the end, keeping existing rows, so the list
   * grows with each tap: [A, B] and a tap on B with children C, D gives [A, B, B, C, D].
   */
  void setInitList(LessonBookDetail lessonBookDetail) {

    secondlist.add(lessonBookDetail);
    for (LessonBookDetail mm : lessonBookDetail.getChildren( )) {
      secondlist.add(mm);
    }
    baseTreeAdapter.setList(secondlist);
  }

  BaseTreeAdapter baseTreeAdapter = new BaseTreeAdapter( );
  List<BaseNode> list = new ArrayList<>( );
  List<LessonBookDetail> secondlist = new ArrayList<>( );
  private boolean mPointPathRequested;

  @Override
  public void onBookClick(LessonBook bean) {
    // A manual book choice allows the empty-structure fallback to run again.
    mPointPathRequested = false;
    mLessonPresenter.getKnowledgeStruct(String.valueOf(bean.getId( )));
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_lesson_start;
  }

  /**
   * Uses LessonStartFragment's simple name, so both fragments produce the same tag.
   */
  public static String createTag() {
    return LessonStartFragment.class.getSimpleName( ) + "-tag";
  }

  /**
   * One row per detail; taps on rows with children append them through setInitList, and taps on
   * leaves do nothing.
   */
  class BaseTreeAdapter extends BaseQuickAdapter<LessonBookDetail, BaseViewHolder> {

    public BaseTreeAdapter() {
      super(R.layout.item_node_first);
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonBookDetail item) {
      helper.setText(R.id.title, item.getName( ))
              .setOnClickListener(R.id.title, (V -> {
                if (!item.getChildren( ).isEmpty( )) {
                  setInitList(item);
                }
              }));
    }
  }

  @Override
  public void responseFailure(Throwable error) {
    // The warning is shown only while attached, as getChildFragmentManager requires.
    if (isAdded())
      ResultIndicator.openWarning(getChildFragmentManager(), "加载失败，请检查网络后重试");
  }

  @Override
  public void responseLessonCount(LessonCount bean) {

  }

  @Override
  public void responseLessonInfo(LessonInfo bean) {

  }

  @Override
  public void responseUnfinish(String bean) {

  }
}

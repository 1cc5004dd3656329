/*
 * Lets the user pick a lesson book for a subject, then replaces the book list with an expandable
 * knowledge tree built from that book's detail, and publishes the chosen leaf. Setup asks
 * LessonPresenter for books (public or own, filtered by the search text), and responseLessonBook
 * rebuilds the flat book list. If the lesson holds a book detail id, that callback can jump
 * straight to the book's structure, or switch once to own books when the id isn't in the list.
 * responseLessonBookDetail turns the detail into FirstNode, ParentBookNode and ChildBookNode items
 * through recursion, marking nodes found on the point path of the lesson's first question. Tapping
 * a leaf posts its detail on XEventBus with code 17.
 */
package com.brareno.dingteach.fragment;

import android.graphics.Color;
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

import com.brareno.baseadapter.BaseNodeAdapter;
import com.brareno.baseadapter.entity.node.BaseNode;
import com.brareno.baseadapter.provider.BaseNodeProvider;
import com.brareno.baseadapter.viewholder.BaseViewHolder;
import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.item.LessonBookItem;
import com.brareno.dingteach.mvp.modal.ChildBookNode;
import com.brareno.dingteach.mvp.modal.FirstNode;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBook;
import com.brareno.dingteach.mvp.modal.LessonBookDetail;
import com.brareno.dingteach.mvp.modal.LessonCount;
import com.brareno.dingteach.mvp.modal.LessonInfo;
import com.brareno.dingteach.mvp.modal.ParentBookNode;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.LessonPresenter;
import com.brareno.dingteach.mvp.view.LessonView;
import com.brareno.util.$;

import java.util.ArrayList;
import java.util.List;

public class LessonStartFragment extends ButterKnifeFragment implements LessonView, LessonBookItem.Delegate {

  /**
   * Key under which newInstance stores the Lesson and onCreate reads it back.
   */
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
  /**
   * 1 lists public books and 0 lists the user's own books; it is sent as the first argument of
   * every getDirs call.
   */
  private int mPublic;

  LessonBookDetail mLessonBookDetail;

  /**
   * The Lesson travels as a Parcelable argument so it survives fragment re-creation;
   * onDidCreateView relies on mLesson being set from it.
   */
  public static LessonStartFragment newInstance(Lesson subject) {
    LessonStartFragment fragment = new LessonStartFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_SUBJECT, subject);
    fragment.setArguments(args);
    return fragment;
  }

  public LessonStartFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mLesson = getArguments().getParcelable(ARG_SUBJECT);
    }
  }

  @Override
  protected void onDidCreateView(View view, Bundle savedInstanceState) {
    super.onDidCreateView(view, savedInstanceState);
    // Created here because the presenter reports back to this fragment through the LessonView
    // callbacks below.
    mLessonPresenter = new LessonPresenter(this);

    mKeyStr = "";
    mPublic = 1;
    // Initial load: public books with an empty keyword; the result arrives in responseLessonBook.
    mLessonPresenter.getDirs(mPublic, mLesson.getSubjectId(), mKeyStr);
    mRecycler.setAdapter(mBaseAdapter);

    lessonBookGroup.setOnCheckedChangeListener((group, checkedId) -> {
      // Re-reads the query text so switching between public and own books keeps the current
      // filter.
      mPublic = checkedId == R.id.lesson_book_public ? 1 : 0;
      mKeyStr = mBookQuery.getText().toString( );
      mLessonPresenter.getDirs(mPublic, mLesson.getSubjectId(), mKeyStr);
    });

    mBookQuery.setOnEditorActionListener((v, actionId, event) -> {
      // Only the search action reloads; returning false for other actions leaves them to default
      // handling.
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        mKeyStr = mBookQuery.getText().toString( );
        mLessonPresenter.getDirs(mPublic, mLesson.getSubjectId(), mKeyStr);
        return true;
      }
      return false;
    });

    lessonCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {

    });
  }

  @Override
  public void responseLessonBook(List<LessonBook> beans) {
    // The book list is rebuilt from scratch on every response, so an empty result leaves an empty
    // list.
    mBaseItems.clear( );
    for (LessonBook b : beans) {
      mBaseItems.add(new LessonBookItem(b, this));
    }
    // When the lesson already names a book detail, look for it among the returned books so its
    // tree opens without a tap.
    if (!TextUtils.isEmpty(mLesson.getBookDetailId( ))) {

      String detailId = mLesson.getBookDetailId( );
      for (LessonBook b : beans) {

        if (detailId.equals(b.getId( ))) {
          // isShow makes this automatic jump happen only once; returning here skips installing the
          // book adapter because responseLessonBookDetail installs the tree adapter instead.
          isShow = true;
          mLessonPresenter.getKnowledgeStruct(String.valueOf(b.getId( )));

          return;
        }
      }
      // The stored id wasn't among these books, so check the own-books radio and reload that scope
      // with mPublic set to 0.
      if (!isShow) {
        isShow = true;
        lessonBookSelf.setChecked(true);
        mPublic = 0;
        mLessonPresenter.getDirs(mPublic, mLesson.getSubjectId( ), mKeyStr);
      }
    }

    mRecycler.setAdapter(mBaseAdapter);
    mBaseAdapter.notifyDataSetChanged( );
  }
/**
 * Book last tapped; its dir name replaces the detail's name as the root title.
 */
LessonBook mLessonBook;
  @Override
  public void responseLessonBookDetail(LessonBookDetail detail) {
    $.error("=================","================"+detail.getName());
    mLessonBookDetail = detail;
    List<BaseNode> firstchilds = new ArrayList<>( );
    // Builds every node under the root from the detail's children, marking selected ones on the
    // way.
    List<BaseNode> secondchilds = recursion(detail.getChildren( ));
    if (mLessonBook!=null)
      detail.setName(mLessonBook.getDirName());
    // A single root node, always expanded, wraps the whole tree, and the recycler switches from
    // the book list to the tree adapter.
    FirstNode firstNode = new FirstNode(secondchilds, detail);
    firstNode.setExpanded(true);
    firstchilds.add(firstNode);
    adapter.setList(firstchilds);
    mRecycler.setAdapter(adapter);
    adapter.notifyDataSetChanged( );
  }
/**
 * Returns a new empty list whatever the arguments are.
 */
public List<BaseNode> getCurrent(FirstNode firstNode,String id){
  List<BaseNode> lists = new ArrayList<>( );
  lists.clear();
  return lists;
}
  /**
   * At this level, leaves are always kept but a branch is kept only when id is empty or equals the
   * branch's id; deeper levels use the one-argument recursion, so the filter applies only to the
   * top level.
   */
  public List<BaseNode> recursion(List<LessonBookDetail> beens, String id) {
    if (beens.isEmpty( )) {
      return new ArrayList<>( );
    }
    List<BaseNode> firstchilds = new ArrayList<>( );
    List<BaseNode> secondchilds = new ArrayList<>( );
    for (LessonBookDetail bean : beens) {
      if (!mLesson.getLessonQuestion( ).isEmpty( )) {

        // Only the first test question of the first lesson question is checked; both lists are
        // assumed non-empty whenever getLessonQuestion is.
        for (UnfinishLesson.PointPathBean been : mLesson.getLessonQuestion( ).get(0).getTestQuestions( ).get(0).getPointPath( )) {
          if (been.getId( ).equals(bean.getId( ))) {
            bean.setSelect(true);
          }
        }
      }
      List<BaseNode> childs = recursion(bean.getChildren( ));
      if (bean.getChildren( ).isEmpty( )) {
        secondchilds.add(new ChildBookNode(bean));
      } else {
        if (TextUtils.isEmpty(id)) {
          ParentBookNode node = new ParentBookNode(childs, bean);
          node.setExpanded(bean.isSelect( ));
          secondchilds.add(node);
        } else {
          if (bean.getId( ).equals(id)) {
            ParentBookNode notnull = new ParentBookNode(childs, bean);
            notnull.setExpanded(bean.isSelect( ));
            secondchilds.add(notnull);
          }

        }


      }
    }

    if (mLessonBook!=null)
      mLessonBookDetail.setName(mLessonBook.getDirName());
    FirstNode firstNode = new FirstNode(secondchilds, mLessonBookDetail);
    firstNode.setExpanded(true);
    firstchilds.add(firstNode);
    return  secondchilds;
  }

  boolean isShow = false;

  /**
   * Depth-first conversion: each detail with no children becomes a ChildBookNode, any other
   * becomes a ParentBookNode holding its converted children, expanded only if that detail is on
   * the point path. Example: A with a leaf child B, with A's id on the path, yields an expanded
   * ParentBookNode(A) containing ChildBookNode(B).
   */
  public List<BaseNode> recursion(List<LessonBookDetail> beens) {
    if (beens.isEmpty( )) {
      return new ArrayList<>( );
    }
    List<BaseNode> lastchilds = new ArrayList<>( );
    for (LessonBookDetail bean : beens) {
      if (!mLesson.getLessonQuestion( ).isEmpty( )) {
        for (UnfinishLesson.PointPathBean been : mLesson.getLessonQuestion( ).get(0).getTestQuestions( ).get(0).getPointPath( )) {
          if (been.getId( ).equals(bean.getId( ))) {
            bean.setSelect(true);
          }
        }
      }
      List<BaseNode> childs = recursion(bean.getChildren( ));
      // Leaf or branch is decided only by an empty children list, so getChildren must never return
      // null.
      if (bean.getChildren( ).isEmpty( )) {
        lastchilds.add(new ChildBookNode(bean));
      } else {
        ParentBookNode node = new ParentBookNode(childs, bean);
        node.setExpanded(bean.isSelect( ));
        lastchilds.add(node);
      }
    }
    return  lastchilds;
  }

  @Override
  public void onBookClick(LessonBook bean) {
    // Remembered so the tree root shows this book's dir name instead of the detail's own name.
    mLessonBook=bean;
    mLessonPresenter.getKnowledgeStruct(String.valueOf(bean.getId( )));
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_lesson_start;
  }

  /**
   * Tag for fragment transactions.
   */
  public static String createTag() {
    return LessonStartFragment.class.getSimpleName( ) + "-tag";
  }
  /**
   * getItemType maps each node class to view type 1, 2 or 3, which must equal the getItemViewType
   * of the matching provider registered below.
   */
  public class NodeTreeAdapter extends BaseNodeAdapter {
      /**
       * Payload passed to expandOrCollapse so rows can be redrawn partially.
       */
      public static final int EXPAND_COLLAPSE_PAYLOAD = 110;

      public NodeTreeAdapter() {
          // 注意添加的顺序
          addNodeProvider(new FirstProvider( ));
          addNodeProvider(new SecondProvider( ));
          addNodeProvider(new ThirdProvider( ));
      }

      @Override
      protected int getItemType(List<? extends BaseNode> data, int position) {
          BaseNode item = data.get(position);
          if (item instanceof FirstNode) {
              return 1;
          }
          if (item instanceof ParentBookNode) {
              return 2;
          } else if (item instanceof ChildBookNode) {
              return 3;
          }
          // Any other node type gets -1, for which no provider is registered.
          return -1;
      }
  }

  NodeTreeAdapter adapter = new NodeTreeAdapter( );
  List<BaseNode> list = new ArrayList<>();
  /**
   * Renders the single root row of the tree.
   */
  public class FirstProvider extends BaseNodeProvider {

      @Override
      public int getItemViewType() {
          return 1;
      }

      @Override
      public int getLayoutId() {
          return R.layout.item_node_first;
      }

      @Override
      public void convert(BaseViewHolder helper, BaseNode item) {
          FirstNode entity = (FirstNode) item;

          // The title turns red when the root is expanded or its detail is selected, otherwise
          // dark grey, and the important marker is hidden.
          helper.setText(R.id.title, entity.getDetail().getName( ))
                  .setTextColor(R.id.title,Color.parseColor(entity.isExpanded()||entity.getDetail().isSelect()?"#fc7979":"#191919"))
                  .setGone(R.id.important,true);
      }

      @Override
      public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
          FirstNode entity = (FirstNode) data;
          // Tapping an expanded root puts the book list back on the recycler; the toggle below
          // still runs on the tree adapter.
          if (entity.isExpanded( )) {
              mRecycler.setAdapter(mBaseAdapter);
              mBaseAdapter.notifyDataSetChanged( );
          }
          getAdapter( ).expandOrCollapse(position, true, true, NodeTreeAdapter.EXPAND_COLLAPSE_PAYLOAD);
      }
  }
  /**
   * Renders branch rows; mIndex holds the id of the highlighted branch and is shared by all rows
   * this provider binds.
   */
  public class SecondProvider extends BaseNodeProvider {
      private String mIndex = "";
    List<BaseNode> mNodes = new ArrayList<>();
      @Override
      public int getItemViewType() {
          return 2;
      }

      @Override
      public int getLayoutId() {
          return R.layout.item_node_first;
      }

      @Override
      public void convert(BaseViewHolder helper, BaseNode item) {
          ParentBookNode entity = (ParentBookNode) item;
          // The first selected branch to be bound claims the highlight if nothing is highlighted
          // yet.
          if (entity.getDetail().isSelect() && TextUtils.isEmpty(mIndex)) mIndex = entity.getDetail().getId();
          helper.setText(R.id.title, entity.getDetail().getName( ))
                  .setTextColor(R.id.title,Color.parseColor(entity.isExpanded()||mIndex .equals(entity.getDetail().getId())?"#580202":"#191919"))
                  .setGone(R.id.important, true).setOnClickListener(R.id.title, (V -> {
              // On tap the branch is highlighted, its direct children are rebuilt one level deep
              // (sub-branches get empty child lists), and the adapter data becomes this branch
              // alone, so it turns into the only top row.
              mIndex = entity.getDetail().getId();
              if (!entity.getDetail().getChildren().isEmpty()) {
                  entity.setHide(false);
                  List<BaseNode> childs = new ArrayList<>();
                  for (LessonBookDetail bean : entity.getDetail().getChildren()) {
                      $.error("===", "===========3=====" + bean.getName());
                      if (bean.getChildren().isEmpty()) {
                          childs.add(new ChildBookNode(bean));
                      } else {
                          ParentBookNode not_empty = new ParentBookNode(new ArrayList<>(), bean);
                          childs.add(not_empty);
                      }
                  }
                  $.error("===", "===========123=====" + entity.getDetail().getName());
                  List<BaseNode> ll = new ArrayList<>();
                  ll.clear();
                  // Children are replaced before setList so the single remaining row carries the
                  // new child list.
                  getAdapter( ).nodeReplaceChildData(entity, childs);
                  ll.add(entity);
                    getAdapter( ).setList(ll);
              }
              // An expanded branch is collapsed at its current adapter position.
              if (entity.isExpanded()) {
                  // Action: collapse current Item
                  getAdapter( ).collapse(helper.getAdapterPosition());
                  $.error("===", "===========1=====");
              } else {
                  $.error("===", "===========2=====");

              }
          }));
      }


  }
  /**
   * Renders leaf rows and publishes the tapped leaf.
   */
  public class ThirdProvider extends BaseNodeProvider {
      private String mIndex = "";
      @Override
      public int getItemViewType() {
          return 3;
      }

      @Override
      public int getLayoutId() {
          return R.layout.item_node_third;
      }

      @Override
      public void convert(BaseViewHolder helper, BaseNode item) {
          ChildBookNode node = (ChildBookNode) item;
          // As for branches, the first selected leaf to be bound takes the highlight when none is
          // set.
          if (node.getDetail().isSelect() && TextUtils.isEmpty(mIndex)) mIndex = node.getDetail().getId();
          helper.setText(R.id.title, node.getDetail( ).getName( ))
                  .setTextColor(R.id.title,Color.parseColor(mIndex.equals(node.getDetail().getId())?"#580202":"#191919"))
                  .setVisible(R.id.important, node.getDetail().getImportant() == 1 ? true : false);

        helper.setOnClickListener(R.id.title, (V -> {
            mIndex = node.getDetail().getId();
            LessonBookDetail bean = node.getDetail();
            // Copies the checkbox state into the detail as 1 or 0 before it is posted.
            bean.setIsImport(lessonCheck.isChecked() ? 1 : 0);
            // Full redraw so the new highlight appears and the previous one clears.
            getAdapter().notifyDataSetChanged();
            if (bean.getPath() != null) {
              // Builds a copy of the path without entries whose id has fewer than two characters,
              // e.g. ids "5" and "12" leave only "12"; looping over the original while removing
              // from the copy avoids a ConcurrentModificationException.
              ArrayList<UnfinishLesson.PointPathBean> selelctList = new ArrayList<>( );
            selelctList.clear();
            selelctList.addAll(bean.getPath());
            for (UnfinishLesson.PointPathBean b :bean.getPath()){
              if (b.getId().length()<2){
                selelctList.remove(b);
              }
            }
            bean.setPath(selelctList);
            }
            // Code 17 carries the chosen detail to XEventBus subscribers.
            XEventBus.getDefault().post(bean, 17);
        }));
      }


  }

  /**
   * The warning is shown only while the fragment is attached, since getChildFragmentManager needs
   * an attached fragment.
   */
  @Override
  public void responseFailure(Throwable error) {
    if (isAdded())
      ResultIndicator.openWarning(getChildFragmentManager(), "加载失败，请检查网络后重试");
  }

  /**
   * Lesson counts need no display here.
   */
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

/*
 * List row that shows a lesson book's directory name and hands the book to a delegate when the
 * name is tapped.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.LessonBook;

public class LessonBookItem extends BaseItem {

    private LessonBook mLessonBook;
    private Delegate mDelegate;

    public LessonBookItem(LessonBook lessonBook, Delegate delegate) {
        this.mLessonBook = lessonBook;
        this.mDelegate = delegate;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // The delegate is called without a null check, so a non-null delegate must be passed to
        // the constructor.
        helper.setText(R.id.item_lesson_book_name, mLessonBook.getDirName())
                .addOnClickListener(R.id.item_lesson_book_name, view -> mDelegate.onBookClick(mLessonBook));
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_lesson_book;
    }

    public interface Delegate {

        void onBookClick(LessonBook lessonBook);
    }
}

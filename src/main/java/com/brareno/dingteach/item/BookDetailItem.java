/*
 * Row that lists one LessonBookDetail by name in item_book_detail. It also stores a BookDelegate,
 * a callback interface that receives the detail of a clicked book.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.LessonBookDetail;

public class BookDetailItem extends BaseItem {

    LessonBookDetail mBookDetail;

    public BookDetailItem(LessonBookDetail lessonBookDetail, BookDelegate bookDelegate) {
        mBookDetail = lessonBookDetail;
        mBookDelegate = bookDelegate;
    }

    private BookDetailItem.BookDelegate mBookDelegate;

    public interface BookDelegate {
        void onBookClick(LessonBookDetail lessonBookDetail);
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {

        // mBookDetail must be non-null; its name is set, and a click listener is registered on
        // that same view.
        helper.setText(R.id.item_book_detail_name, mBookDetail.getName()).addOnClickListener(R.id.item_book_detail_name, v -> {
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_book_detail;
    }
}

/*
 * A list row for one question that shows a checkbox set from the question's select flag, an
 * optional reason label, the image, and delete and print buttons. Taps go to a ReadyDelegate. A
 * tap on the whole row sends the checkbox's current state and the bound position to check. Delete
 * sends the question with its position, and print sends only the question.
 */
package com.brareno.dingteach.ai.item;

import android.text.TextUtils;
import android.widget.Checkable;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.AiQuestion;

public class AiReadyItem extends BaseItem {

    private AiQuestion mAiQuestion;
    private ReadyDelegate mDelegate;
    /**
     * When false, the delete button is gone.
     */
    private boolean mDelete = false;

    public AiReadyItem(AiQuestion question, boolean delete, ReadyDelegate delegate) {
        mAiQuestion = question;
        mDelegate = delegate;
        mDelete = delete;
    }

    public AiQuestion getQuestion() {
        return mAiQuestion;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        helper.setGone(R.id.questions_delete, !mDelete)
                .setChecked(R.id.questions_check, getQuestion().isSelect())
                .setGone(R.id.questions_reason, TextUtils.isEmpty(getQuestion().getReason()))
                .setText(R.id.questions_reason, getQuestion().getReason())
                .setImageWithCacheRes(R.id.questions_image, getQuestion().getImgUrl())
                .addOnClickListener(R.id.questions_delete, v -> mDelegate.delete(getQuestion(), position))
                .addOnClickListener(R.id.questions_print, v -> mDelegate.print(getQuestion()))
                .getItemView()
                .setOnClickListener(v -> {
                    // Reads the checkbox state at tap time, before the delegate changes anything.
                    Checkable checkable = (Checkable) helper.findViewById(R.id.questions_check);
                    mDelegate.check(checkable.isChecked(), position);
                });
    }

    /**
     * Static factory that does the same as the constructor.
     */
    public static AiReadyItem createItem(AiQuestion question, boolean delete, ReadyDelegate delegate) {
        return new AiReadyItem(question, delete, delegate);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_ai_ready;
    }

    public interface ReadyDelegate {
        void check(boolean isChecked, int index);

        void delete(AiQuestion question, int index);

        void print(AiQuestion question);
    }
}

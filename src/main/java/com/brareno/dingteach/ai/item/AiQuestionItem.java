/*
 * A list row that shows one question image with up, down and delete buttons. Each button passes
 * the row's position to a QuestionDelegate, which does the reordering or removal. The up button is
 * gone on the first row and down on the last, and the click handlers check the same bounds again
 * before calling the delegate.
 */
package com.brareno.dingteach.ai.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.AiQuestion;

public class AiQuestionItem extends BaseItem {

    private AiQuestion mAiQuestion;
    private final QuestionDelegate mDelegate;

    public AiQuestionItem(AiQuestion question, QuestionDelegate delegate) {
        mAiQuestion = question;
        mDelegate = delegate;
    }

    public AiQuestion getAiModel() {
        return mAiQuestion;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // The handlers capture position at bind time. If rows move without being bound again,
        // later taps report the old index to the delegate.
        helper.setGlideImageRes(R.id.questions_image, getAiModel().getImgUrl())
                .setGone(R.id.questions_up, position == 0)
                .setGone(R.id.questions_down, position == adapter.getItemCount() - 1)
                .addOnClickListener(R.id.questions_up, v -> {
                    if (position == 0) return;
                    mDelegate.upMove(position);
                })
                .addOnClickListener(R.id.questions_down, v -> {
                    if (position == adapter.getItemCount() - 1) return;
                    mDelegate.downMove(position);
                })
                .addOnClickListener(R.id.questions_delete, v -> mDelegate.delete(position));
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_ai_question;
    }

    public interface QuestionDelegate {
        void delete(int index);

        void upMove(int index);

        void downMove(int index);
    }
}

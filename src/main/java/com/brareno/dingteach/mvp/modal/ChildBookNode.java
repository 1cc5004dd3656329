/*
 * Wraps one LessonBookDetail as a node in the adapter's node tree; getChildNode returns null, so
 * it reports no child list.
 */
package com.brareno.dingteach.mvp.modal;

import com.brareno.baseadapter.entity.node.BaseNode;

import java.util.List;

public class ChildBookNode extends BaseNode {

    private LessonBookDetail mDetail = null;

    public ChildBookNode(LessonBookDetail detail) {
        mDetail = detail;
    }

    public LessonBookDetail getDetail() {
        return mDetail;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}

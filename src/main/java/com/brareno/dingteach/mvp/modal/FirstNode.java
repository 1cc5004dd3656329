/*
 * Wraps one LessonBookDetail as the collapsed root of an expandable node tree, holding the child
 * nodes given at construction.
 */
package com.brareno.dingteach.mvp.modal;

import com.brareno.baseadapter.entity.node.BaseExpandNode;
import com.brareno.baseadapter.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Root node of a book's knowledge tree, wrapping the book's LessonBookDetail. Collapsed by
 * default.
 */
public class FirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private LessonBookDetail mDetail;

    public FirstNode(List<BaseNode> childNode, LessonBookDetail detail) {
        this.childNode = childNode;
        mDetail = detail;
        setExpanded(false);
    }

    public LessonBookDetail getDetail() {
        return mDetail;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // A null child list is reported as a new empty list on each call, so callers can iterate
        // without a null check, but anything added to that list is not kept.
        return childNode == null ? new ArrayList<>() : childNode;
    }
}

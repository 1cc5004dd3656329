/*
 * Expandable tree node for a node-based adapter; it holds a LessonBookDetail and its child nodes
 * and starts collapsed.
 */
package com.brareno.dingteach.mvp.modal;

import com.brareno.baseadapter.entity.node.BaseExpandNode;
import com.brareno.baseadapter.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的父Node，默认收起
 */
public class ParentBookNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private LessonBookDetail mDetail = null;
    
    public ParentBookNode(List<BaseNode> childNode, LessonBookDetail detail) {
        this.childNode = childNode;
        mDetail = detail;
        setExpanded(false);
    }
    
    public LessonBookDetail getDetail() {
        return mDetail;
    }
    
    /**
     * When no child list was given, a fresh empty list is returned on every call and is not
     * stored, so items added to it are lost.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return childNode == null ? new ArrayList<>() : childNode;
    }
}

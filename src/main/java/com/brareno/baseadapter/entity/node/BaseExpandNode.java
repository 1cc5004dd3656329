package com.brareno.baseadapter.entity.node;

/**
 * A node whose children can be shown (expanded) or folded away (collapsed). New nodes are
 * expanded. A hidden node is left out of the adapter's rows together with its children.
 */
public abstract class BaseExpandNode extends BaseNode {

    private boolean mExpanded = true;
    private boolean mHide;

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean isHide() {
        return mHide;
    }

    public void setHide(boolean hide) {
        mHide = hide;
    }
}

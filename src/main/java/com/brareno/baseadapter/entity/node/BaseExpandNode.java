package com.brareno.baseadapter.entity.node;

/**
 * A node whose children can be shown (expanded) or folded away (collapsed). New nodes are
 * expanded.
 */
public abstract class BaseExpandNode extends BaseNode {

    private boolean mExpanded = true;

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Hides (true) or shows (false) the node's children, the opposite of expanded.
     */
    public void setHide(boolean hide) {
        mExpanded = !hide;
    }
}

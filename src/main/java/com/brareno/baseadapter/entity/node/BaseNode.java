package com.brareno.baseadapter.entity.node;

import java.util.List;

/**
 * A node of a tree shown by BaseNodeAdapter.
 */
public abstract class BaseNode {

    /**
     * The children of this node, or null (or an empty list) for a leaf. The node adapter edits
     * the returned list in place when children are replaced.
     */
    public abstract List<BaseNode> getChildNode();
}

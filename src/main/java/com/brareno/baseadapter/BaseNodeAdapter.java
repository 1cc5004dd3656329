package com.brareno.baseadapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brareno.baseadapter.entity.node.BaseExpandNode;
import com.brareno.baseadapter.entity.node.BaseNode;
import com.brareno.baseadapter.provider.BaseNodeProvider;
import com.brareno.baseadapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows a tree of BaseNode as a flat list of rows. A node's children follow it, depth first;
 * the children of a collapsed BaseExpandNode are left out. Each view type is made and filled by
 * the BaseNodeProvider added for it.
 */
public abstract class BaseNodeAdapter extends BaseQuickAdapter<BaseNode, BaseViewHolder> {

    private final SparseArray<BaseNodeProvider> mProviders = new SparseArray<>();

    public BaseNodeAdapter() {
        super(0);
    }

    public void addNodeProvider(@NonNull BaseNodeProvider provider) {
        provider.setAdapter(this);
        mProviders.put(provider.getItemViewType(), provider);
    }

    /**
     * The view type of the row at position of the flattened data.
     */
    protected abstract int getItemType(List<? extends BaseNode> data, int position);

    /**
     * Sets the top-level nodes; the rows are these nodes with their shown descendants.
     */
    @Override
    public void setList(@Nullable Collection<? extends BaseNode> list) {
        super.setList(list == null ? null : flatten(list));
    }

    /**
     * Collapses the node at position if it is expanded, otherwise expands it. With animate the
     * changed rows are notified one range at a time, else the whole list is refreshed; notify
     * false changes the data only. The node's own row is notified with payload.
     */
    public void expandOrCollapse(int position, boolean animate, boolean notify, Object payload) {
        BaseNode node = nodeAt(position);
        if (!(node instanceof BaseExpandNode)) {
            return;
        }
        if (((BaseExpandNode) node).isExpanded()) {
            collapse(position, animate, notify, payload);
        } else {
            expand(position, animate, notify, payload);
        }
    }

    /**
     * Collapses the node at position and removes the rows of its children.
     */
    public void collapse(int position) {
        collapse(position, true, true, null);
    }

    /**
     * Gives parentNode the new children. If its children are shown, their rows are replaced.
     */
    public void nodeReplaceChildData(@NonNull BaseNode parentNode, @NonNull Collection<? extends BaseNode> newData) {
        List<BaseNode> children = parentNode.getChildNode();
        if (children == null) {
            return;
        }
        int position = getData().indexOf(parentNode);
        boolean shown = position >= 0 && isChildrenShown(parentNode);
        if (shown) {
            int removed = removeDescendantRows(position);
            notifyItemRangeRemoved(position + 1, removed);
        }
        children.clear();
        children.addAll(newData);
        if (shown) {
            List<BaseNode> rows = flatten(children);
            getData().addAll(position + 1, rows);
            notifyItemRangeInserted(position + 1, rows.size());
        }
    }

    private void expand(int position, boolean animate, boolean notify, Object payload) {
        BaseExpandNode node = (BaseExpandNode) getData().get(position);
        node.setExpanded(true);
        List<BaseNode> children = node.getChildNode();
        List<BaseNode> rows = children == null ? new ArrayList<>() : flatten(children);
        getData().addAll(position + 1, rows);
        if (notify) {
            if (animate) {
                notifyItemChanged(position, payload);
                notifyItemRangeInserted(position + 1, rows.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    private void collapse(int position, boolean animate, boolean notify, Object payload) {
        BaseNode node = nodeAt(position);
        if (!(node instanceof BaseExpandNode) || !((BaseExpandNode) node).isExpanded()) {
            return;
        }
        int removed = removeDescendantRows(position);
        ((BaseExpandNode) node).setExpanded(false);
        if (notify) {
            if (animate) {
                notifyItemChanged(position, payload);
                notifyItemRangeRemoved(position + 1, removed);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Nullable
    private BaseNode nodeAt(int position) {
        return position >= 0 && position < getData().size() ? getData().get(position) : null;
    }

    /**
     * Removes the rows that follow the node at position and belong to its subtree; returns how
     * many were removed.
     */
    private int removeDescendantRows(int position) {
        List<BaseNode> descendants = flatten(shownChildren(getData().get(position)));
        int count = 0;
        List<BaseNode> data = getData();
        while (count < descendants.size() && position + 1 < data.size()
                && data.get(position + 1) == descendants.get(count)) {
            data.remove(position + 1);
            count++;
        }
        return count;
    }

    private static boolean isChildrenShown(BaseNode node) {
        return !(node instanceof BaseExpandNode) || ((BaseExpandNode) node).isExpanded();
    }

    private static List<BaseNode> shownChildren(BaseNode node) {
        List<BaseNode> children = node.getChildNode();
        return children != null && isChildrenShown(node) ? children : new ArrayList<>();
    }

    private static List<BaseNode> flatten(Collection<? extends BaseNode> nodes) {
        List<BaseNode> rows = new ArrayList<>();
        for (BaseNode node : nodes) {
            if (node == null) {
                continue;
            }
            rows.add(node);
            rows.addAll(flatten(shownChildren(node)));
        }
        return rows;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return provider(viewType).getLayoutId();
    }

    @Override
    protected void onItemViewHolderCreated(@NonNull BaseViewHolder holder, int viewType) {
        BaseNodeProvider provider = provider(viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < getData().size()) {
                provider.onClick(holder, v, getData().get(position), position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseNode item) {
        provider(holder.getItemViewType()).convert(holder, item);
    }

    /**
     * A view type without a provider throws IllegalStateException.
     */
    private BaseNodeProvider provider(int viewType) {
        BaseNodeProvider provider = mProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("No node provider for view type " + viewType);
        }
        return provider;
    }
}

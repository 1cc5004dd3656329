package com.brareno.dingteach.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * FlowLayout of tags made by a TagAdapter. A tap selects a tag or clears its selection; any
 * number of tags can be selected. A selected tag view is in the selected state.
 */
public class TagFlowLayout extends FlowLayout {

    private final Set<Integer> mSelected = new TreeSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's tags, none selected.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            if (tag == null) {
                continue;
            }
            final int position = i;
            tag.setSelected(false);
            tag.setOnClickListener(v -> {
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                if (selected) {
                    mSelected.add(position);
                } else {
                    mSelected.remove(position);
                }
            });
            addView(tag);
        }
    }

    /**
     * Positions of the selected tags, ascending.
     */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(mSelected);
    }
}

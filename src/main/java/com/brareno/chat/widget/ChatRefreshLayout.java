package com.brareno.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-down layout around the chat list: pulling past the top of the list asks the listener for
 * older messages, which hides the spinner again with setRefreshing(false).
 */
public class ChatRefreshLayout extends SwipeRefreshLayout {

    public ChatRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public ChatRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when the user pulls the chat list down to load older messages.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}

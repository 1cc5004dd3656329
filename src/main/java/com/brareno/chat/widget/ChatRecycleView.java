/*
 * A RecyclerView that tells one chat click listener, passing itself, when a touch goes down or a
 * nested scroll starts. Normal handling always follows, since each override still calls super.
 */
package com.brareno.chat.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ChatRecycleView extends RecyclerView {

    public ChatRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public ChatRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When null, no notification is sent.
     */
    private OnClickListener mChatClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the down event notifies, so a touch in onTouchEvent reports once per gesture,
        // though the scroll hooks below may report it as well.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

            if (mChatClickListener != null) {
                mChatClickListener.onClick(this);
            }
        }

        return super.onTouchEvent(event);
    }

    public void setChatClickListener(OnClickListener chatClickListener) {
        mChatClickListener = chatClickListener;
    }

    /**
     * Scrolling, whether started here or by a nested child, also counts as a chat click.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {

        if (mChatClickListener != null) {
            mChatClickListener.onClick(this);
        }

        return super.onStartNestedScroll(child, target, axes);
    }

    @Override
    public boolean startNestedScroll(int axes) {

        if (mChatClickListener != null) {
            mChatClickListener.onClick(this);
        }

        return super.startNestedScroll(axes);
    }
}

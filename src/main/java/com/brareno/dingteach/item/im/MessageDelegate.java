/*
 * Host callbacks that MessageItem finds through the view's context chain; long presses on messages
 * are reported through onLongClickMessage.
 */
package com.brareno.dingteach.item.im;

import android.view.View;

import cn.jpush.im.android.api.model.Message;

import com.brareno.dingteach.mvp.modal.Teaching;

public interface MessageDelegate {

    void onLongClickMessage(View anchor, Message message, int position);

    void onTeachingClick(Teaching teaching, int position);

    boolean getClickContentEnable();
}

/*
 * Base for one row of the chat list, wrapping a JMessage Message whose content is exposed as type
 * T. fromMessage picks the subclass from the content type, and for custom content from the JSON
 * msgType. onBind runs before each subclass's own binding and sets up touch gestures, send status
 * and receipt views, the avatar, and the time header. The time header compares this message with
 * the item at position + 1, using the relative labels from getDatetimeString. Taps and long
 * presses reach onClickContent and onLongClickContent through a GestureDetector attached to the
 * content view on every bind.
 */
package com.brareno.dingteach.item.im;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseApplication;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.util.$;
import com.brareno.widget.AvatarView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageItem<T extends MessageContent> extends BaseItem {
    private Message mMessage;

    protected MessageItem(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // Prompt rows clear any listener left over from a recycled view; every other row gets a
        // fresh listener holding this bind's position.
        View contentView = helper.findViewById(R.id.content);
        if (mMessage.getContentType() == ContentType.prompt) {
            contentView.setOnTouchListener(null);
        } else {
            contentView.setOnTouchListener(new OnTouchListener((BaseRecyclerAdapter) adapter, contentView, position));

            TextView receiptView = helper.findViewById(R.id.receipt);
            if (isSend() && receiptView != null) {

                MessageStatus status = getMessage().getStatus();
                // The receipt is shown only for successfully sent single-chat messages. The
                // sending spinner covers every status other than success or failure, and the
                // failure mark covers failure only.
                receiptView.setVisibility(status == MessageStatus.send_success && getMessage().getTargetType() == ConversationType.single ? View.VISIBLE : View.GONE);
                receiptView.setText(getMessage().getStatus() == MessageStatus.send_success && getMessage().getUnreceiptCnt() == 0 ? R.string.chat_receipt : R.string.chat_no_receipt);

                helper.findViewById(R.id.sending).setVisibility(status != MessageStatus.send_success && status != MessageStatus.send_fail ? View.VISIBLE : View.GONE);
                helper.findViewById(R.id.send_fail).setVisibility(status == MessageStatus.send_fail ? View.VISIBLE : View.GONE);
            }
        }

        AvatarView avatarView = helper.findViewById(R.id.avatar);
        if (avatarView != null) {
            final String avatarUrl;
            // Sent messages use the current user's "iconUrl" extra and received ones use the
            // sender's; an empty or missing URL falls back to the default avatar, which also
            // serves as Glide's placeholder and error image.
            if (mMessage.getDirect() == MessageDirect.send) {
                avatarUrl = JMessageClient.getMyInfo().getExtra("iconUrl");
            } else {
                avatarUrl = getMessage().getFromUser().getExtra("iconUrl");
            }

            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.image_default_avatar)
                        .error(R.drawable.image_default_avatar);
                Glide.with(avatarView).load(avatarUrl).apply(options).into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.image_default_avatar);
            }
        }

        View chatDatetimeView = helper.findViewById(R.id.chat_datetime);
        View separatorLeftView = helper.findViewById(R.id.datetime_separator_left);
        View separatorRightView = helper.findViewById(R.id.datetime_separator_right);
        TextView datetimeView = helper.findViewById(R.id.datetime);
        boolean showDatetime, todaySeparator = false;
        // The item at position + 1 counts as the older neighbour: the header shows when this
        // message is at least 5 x 60 x 1000 = 300000 ms newer, so messages 420000 ms apart show it
        // and 120000 ms apart do not. The today separator marks the first message of today after
        // an earlier day.
        if (position < adapter.getItemCount() - 1) {
            MessageItem nextItem = (MessageItem) adapter.getItem(position + 1);
            showDatetime = mMessage.getCreateTime() - nextItem.mMessage.getCreateTime() >= 5 * 60 * 1000L;
            if (!isToday(nextItem.mMessage.getCreateTime()) && isToday(mMessage.getCreateTime())) {
                todaySeparator = true;
            }
        } else {
            // The last item has no neighbour, so it always shows its time and gets the today
            // separator if it was sent today.
            showDatetime = true;
            todaySeparator = isToday(getMessage().getCreateTime());
        }

        if (!showDatetime && !todaySeparator) {
            chatDatetimeView.setVisibility(View.GONE);
        } else {
            chatDatetimeView.setVisibility(View.VISIBLE);
            String datetimeString = getDatetimeString(mMessage.getCreateTime());
            if (todaySeparator) {
                separatorLeftView.setVisibility(View.VISIBLE);
                separatorRightView.setVisibility(View.VISIBLE);
                datetimeView.setText(getSupportString(R.string.fmt_chat_datetime_today, datetimeString));
            } else {
                separatorLeftView.setVisibility(View.GONE);
                separatorRightView.setVisibility(View.GONE);
                datetimeView.setText($.nonNullString(datetimeString));
            }
        }
    }

    /**
     * Returns null when no MessageDelegate is found, and the long press then does nothing.
     */
    private MessageDelegate getDelegate(Context context) {
        return $.fromContextChain(context, MessageDelegate.class);
    }

    /**
     * Empty by default; subclasses override it to react to a single tap on the content view.
     */
    protected void onClickContent(BaseRecyclerAdapter adapter, View anchor, int position, int x, int y) {
    }

    protected void onLongClickContent(BaseRecyclerAdapter adapter, View anchor, int position, int x, int y) {
        MessageDelegate delegate = getDelegate(anchor.getContext());
        if (delegate != null)
            delegate.onLongClickMessage(anchor, mMessage, position);
    }

    /**
     * Unchecked cast; callers get T only when fromMessage paired the content type with the
     * matching subclass.
     */
    public T getContent() {
        //noinspection unchecked
        return (T) mMessage.getContent();
    }

    public boolean isSend() {
        return mMessage.getDirect() == MessageDirect.send;
    }

    /**
     * Returns -1 when the message has no server id.
     */
    public long getId() {
        Long serverId = mMessage.getServerMessageId();
        return serverId == null ? -1 : serverId;
    }

    /**
     * eventNotification and prompt both map to PromptItem, which hides its text for anything but
     * prompt; every type not listed falls to TextItem.
     */
    public static MessageItem fromMessage(Message message, boolean isParent) {
        switch (message.getContentType()) {
            case eventNotification:
            case prompt:
                return new PromptItem(message);
            case voice:
                return new VoiceItem(message);
            case image:
                return new ImageItem(message);
            case custom:
                String jsonStr = message.getContent().toJson();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    String msgType = json.optString("msgType");
                    // An empty or "1" msgType is the homework notice; any other value is a course
                    // card.
                    if(TextUtils.isEmpty(msgType) || msgType.equals("1")){
                        return new CustomTextItem(message, isParent);
                    } else {
                        return new CourseInfoItem(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached only when the custom JSON fails to parse, which falls back to a course
                // card.
                return new CourseInfoItem(message);
            default:
                return new TextItem(message);
        }
    }

    public static String getDatetimeString(long timeInMillis) {
        return getDatetimeString(timeInMillis, true);
    }

    /**
     * With relative set, the result reads as today, yesterday, a weekday within the last seven
     * days, or a full short date; without it, the full short date is always used.
     */
    public static String getDatetimeString(long timeInMillis, boolean relative) {
        Calendar calendar = Calendar.getInstance();

        if (!relative) {
            calendar.setTimeInMillis(timeInMillis);
            return BaseApplication.getSupportString(R.string.fmt_chat_year_datetime,
                    calendar.get(Calendar.YEAR) % 100, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        // 今天起始时间
        int todayDate = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Clearing zeroes the time-of-day fields so the day starts compare exactly; Calendar's
        // default lenient mode rolls day 0 or a negative day back into the previous month.
        calendar.clear();
        calendar.set(year, month, todayDate);
        long todayStartTimeMillis = calendar.getTimeInMillis();

        // 昨天起始时间
        calendar.set(year, month, todayDate - 1);
        long yesterdayStartTimeMillis = calendar.getTimeInMillis();

        // 一周前的起始时间
        calendar.set(year, month, todayDate - 7);
        long weekStartTimeMillis = calendar.getTimeInMillis();

        // The event's own day start is built the same way, so equality with a day start means the
        // same calendar day.
        calendar.setTimeInMillis(timeInMillis);
        int eventDate = calendar.get(Calendar.DATE);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // 事件起始时间
        calendar.clear();
        calendar.set(year, month, eventDate);
        long eventStartTimeMillis = calendar.getTimeInMillis();

        calendar.setTimeInMillis(timeInMillis);
        if (todayStartTimeMillis == eventStartTimeMillis) {
            return BaseApplication.getSupportString(R.string.fmt_chat_today_time, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else if (eventStartTimeMillis == yesterdayStartTimeMillis) {
            return BaseApplication.getSupportString(R.string.fmt_chat_yesterday_time, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else if (eventStartTimeMillis >= weekStartTimeMillis) {
            // DAY_OF_WEEK minus SUNDAY gives 0 for Sunday up to 6 for Saturday, the index into the
            // chat_week array.
            return BaseApplication.getSupportString(R.string.fmt_chat_week_datetime,
                    BaseApplication.getSupportStringArray(R.array.chat_week)[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY], calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // The year is reduced modulo 100, which keeps only its last two digits; the month is
            // shifted from zero-based to one-based.
            return BaseApplication.getSupportString(R.string.fmt_chat_year_datetime,
                    calendar.get(Calendar.YEAR) % 100, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * Same day when date, month and year all match in the default time zone.
     */
    private static boolean isToday(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();

        // 今天日期
        int todayDate = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // 事件日期
        calendar.setTimeInMillis(timeInMillis);
        int eventDate = calendar.get(Calendar.DATE);
        int eventMonth = calendar.get(Calendar.MONTH);
        int eventYear = calendar.get(Calendar.YEAR);

        return eventDate == todayDate && eventYear == year && eventMonth == month;
    }

    /**
     * Turns raw touches on the content view into press feedback, tap and long press; the view is
     * held weakly and the position is the one from the bind that created it.
     */
    private class OnTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        private final WeakReference<View> mView;
        private final BaseRecyclerAdapter mAdapter;
        private final int mPosition;
        private final GestureDetector mDetector;

        private OnTouchListener(BaseRecyclerAdapter adapter, View view, int position) {
            mAdapter = adapter;
            mDetector = new GestureDetector(view.getContext(), this);
            mView = new WeakReference<>(view);
            mPosition = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the detector first; returning true claims the whole touch
            // stream, so the view's own click handling never sees it and press state is set here
            // by hand.
            mDetector.onTouchEvent(event);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    final View view = mView.get();
                    if (view != null) {
                        view.setPressed(false);
                    }
                    break;
            }

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            final View view = mView.get();
            if (view != null) {
                // Moves the ripple origin to the touch point before pressing; older releases skip
                // this and only show the pressed state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    view.drawableHotspotChanged(e.getX(), e.getY());
                view.setPressed(true);
            }
            return super.onDown(e);
        }

        /**
         * Hands the view and touch point to onLongClickContent, which reports the long press to
         * the delegate.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            final View view = mView.get();
            if (view != null)
                onLongClickContent(mAdapter, view, mPosition, (int) e.getX(), (int) e.getY());
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            final View view = mView.get();
            if (view != null)
                onClickContent(mAdapter, view, mPosition, (int) e.getX(), (int) e.getY());
            // Consumes the tap after passing it to onClickContent.
            return true;
        }
    }
}

/*
 * Runs a one-to-one or group chat screen on the JMessage IM SDK. The intent extras choose the
 * target, and onCreate finds or creates the matching Conversation and loads the newest page
 * through onRefresh. mMessageItems holds the messages newest first and backs mAdapter. Each send
 * puts the new item at index 0 and copies it to other open screens for the same target through the
 * static sChatActivities registry. The message then goes out with notification options, and
 * SendCallback redraws the rows when sending completes. SDK events are posted to the UI thread,
 * and setStateInput switches between the text, voice, emoji and media input panels.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.chat.helper.VoiceHelper;
import com.brareno.chat.util.Emoticon;
import com.brareno.chat.widget.ChatRecycleView;
import com.brareno.chat.widget.ChatRefreshLayout;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.item.im.MessageDelegate;
import com.brareno.dingteach.item.im.MessageItem;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.presenter.SmsNotifyParentPresenter;
import com.brareno.permissions.AfterPermissionDenied;
import com.brareno.permissions.AfterPermissionGranted;
import com.brareno.permissions.EasyPermissions;
import com.brareno.util.$;
import com.brareno.widget.InputLayout;
import com.brareno.widget.RecordButton;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chat screen that acts as the InputLayout delegate and keyboard listener, the pull-to-load
 * listener and the MessageDelegate for its message rows.
 */
public class ChatCustomerActivity extends ButterKnifeActivity implements InputLayout.InputLayoutDelegate, InputLayout.OnKeyboardVisibleChangeListener, ChatRefreshLayout.OnRefreshListener, MessageDelegate {
    /**
     * Intent extra keys read in onCreate: username selects a single chat, group_id a group chat,
     * and is-parent sets mParent.
     */
    protected static final String KEY_USERNAME = "username";
    protected static final String KEY_COURSE = "course";
    protected static final String KEY_GROUP_ID = "group_id";
    protected static final String KEY_PARENT = "is-parent";
    /**
     * Found or created in onCreate and not null once onCreate returns without finishing; every
     * send, load and retract goes through it.
     */
    protected Conversation mConversation;
    /**
     * Current input panel, one of the STATE_INPUT_* values; setStateInput is the only place that
     * changes it after creation.
     */
    @StateInput
    int mStateInput = STATE_INPUT_NONE;
    /**
     * Registry of open chat screens held through weak references, so finished screens can still be
     * collected; every walk below prunes cleared entries and locks on the list itself.
     */
    private final static LinkedList<WeakReference<ChatCustomerActivity>> sChatActivities = new LinkedList<>();
    /**
     * One pass under the lock drops cleared references and notes whether the activity is already
     * listed; the activity is added at the front only if it was not found.
     */
    protected static void addBaseChatActivity(ChatCustomerActivity activity) {
        boolean exist = false;
        synchronized (sChatActivities){
            Iterator<WeakReference<ChatCustomerActivity>> iterator = sChatActivities.iterator();
            while (iterator.hasNext()){
                ChatCustomerActivity activityItem = iterator.next().get();;
                if (activityItem == null){
                    iterator.remove();
                    continue;
                }
                if (!exist && activity == activityItem)
                    exist = true;
            }
        }
        if (!exist){
            sChatActivities.addFirst(new WeakReference<ChatCustomerActivity>(activity));
        }
    }

    /**
     * Drops the given activity and every cleared reference in a single pass.
     */
    protected void removeBaseChatActivity(ChatCustomerActivity activity) {
        synchronized (sChatActivities){
            Iterator<WeakReference<ChatCustomerActivity>> iterator = sChatActivities.iterator();
            while (iterator.hasNext()){
                ChatCustomerActivity activityItem = iterator.next().get();
                if (activityItem == null || activity == activityItem)
                    iterator.remove();
            }
        }
    }

    /**
     * Gives a just-sent message to every other live screen with the same username and group id, so
     * two screens on one chat both show it; for example, two screens with username "a" and group 0
     * match, while a screen for group 5 does not.
     */
    protected void notifyBaseChatActivity(ChatCustomerActivity newActivity, Message message) {
        synchronized (sChatActivities){
            Iterator<WeakReference<ChatCustomerActivity>> iterator = sChatActivities.iterator();
            while (iterator.hasNext()){
                ChatCustomerActivity activity = iterator.next().get();
                if (activity == null){
                    iterator.remove();
                    continue;
                }
                if (activity != newActivity && TextUtils.equals(activity.mTargetUsername, newActivity.mTargetUsername)
                        && activity.mGroupId == newActivity.mGroupId){
                    activity.onSendMessage(message);
                }
            }
        }
    }

    /**
     * Only puts the item at the top and redraws; it neither scrolls nor sends, because the sending
     * screen does both.
     */
    private void onSendMessage(Message message) {
        mMessageItems.add(0, MessageItem.fromMessage(message, mParent));
        mAdapter.notifyDataSetChanged();

    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_INPUT_NONE, STATE_INPUT_TEXT, STATE_INPUT_EMOJ, STATE_INPUT_VOICE, STATE_INPUT_MEDIA})
    @interface StateInput {}
    /**
     * The 35 emoji buttons; onCreate stores each button's position in this array as its emoticon
     * index.
     */
    @BindViews({R.id.col_0, R.id.col_1, R.id.col_2, R.id.col_3, R.id.col_4, R.id.col_5, R.id.col_6, R.id.col_7, R.id.col_8, R.id.col_9, R.id.col_10, R.id.col_11, R.id.col_12, R.id.col_13, R.id.col_14, R.id.col_15, R.id.col_16, R.id.col_17, R.id.col_18, R.id.col_19, R.id.col_20, R.id.col_21, R.id.col_22, R.id.col_23, R.id.col_24, R.id.col_25, R.id.col_26, R.id.col_27, R.id.col_28, R.id.col_29, R.id.col_30, R.id.col_31, R.id.col_32, R.id.col_33, R.id.col_34}) ImageView[] mEmojViews;
    @BindView(R.id.keyboard_voice) View mKeyboardVoice;
    @BindView(R.id.emoj_keyboard) View mEmojKeyboard;
    @BindView(R.id.name) TextView mNameView;
    @BindView(R.id.name_role) TextView mNameType;
    @BindView(R.id.clear) AppCompatImageButton mClearBtn;
    @BindView(R.id.voice) RecordButton mVoiceRecord;
    @BindView(R.id.text_input) EditText mTextInput;
    @BindView(R.id.media_send) View mMediaSend;
    @BindView(R.id.emoj_bar) View mEmojBar;
    @BindView(R.id.media_bar) View mMediaBar;
    @BindView(R.id.chat_view) InputLayout mInputLayout;
    @BindView(R.id.chat_content) protected ChatRecycleView mChatContent;
    @BindView(R.id.more_message) ChatRefreshLayout mSwipeRefresh;
    /**
     * Reads the index tag, builds the emoticon span, inserts the span's source text at the cursor
     * and covers exactly that range with the span; for example, cursor 3 and a 4-character source
     * give a span over 3 to 7. The text keeps the plain source while the image is shown, and
     * nothing happens unless the text is a SpannableStringBuilder.
     */
    private View.OnClickListener mEmojClickListener = (v) -> {
        int index = (int) v.getTag(R.id.tagIndex);
        ImageSpan span = Emoticon.emoticonFromIndex(mTextInput, index);
        Editable editable = mTextInput.getText();
        if (editable instanceof SpannableStringBuilder){
            SpannableStringBuilder builder = (SpannableStringBuilder) editable;
            int selectionStart = mTextInput.getSelectionStart();
            String source = span.getSource();
            builder.insert(selectionStart,span.getSource());
            builder.setSpan(span, selectionStart, selectionStart + source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    };
    private static final String TAG = "ChatActivity";
    protected BaseRecyclerAdapter mAdapter;
    /**
     * Index 0 is the newest message. Sends and events insert at 0, onRefresh appends older pages
     * at the end, and any change here must be followed by an adapter notify on the UI thread.
     */
    final protected ArrayList<MessageItem> mMessageItems = new ArrayList<>();
    /**
     * An empty username and a group id of 0 both mean "not set"; a non-empty username wins over
     * the group id in onCreate and onResume.
     */
    private String mTargetUsername = "";
    private long mGroupId = 0;
    /**
     * Passed to every MessageItem.fromMessage call; when true, each send also calls
     * SmsNotifyParentPresenter.notifyParent for the target.
     */
    boolean mParent;
    /**
     * This button is also the send button: the text watcher selects it while the trimmed text is
     * not empty. When selected it sends and clears the text; otherwise the first tap opens the
     * media bar and a second tap shows the keyboard.
     */
    @OnClick(R.id.media_send)
    protected void onToggleMediaSend() {
        if (mMediaSend.isSelected()){
            Editable editable = mTextInput.getText();
            onSendText(editable.toString());
            editable.clear();
        }else if (mStateInput != STATE_INPUT_MEDIA){
            setStateInput(STATE_INPUT_MEDIA);
        }else
            mInputLayout.showKeyboard(mTextInput);
    }

    /**
     * The voice button is selected only in voice state, so a tap switches between voice and text
     * input.
     */
    @OnClick(R.id.keyboard_voice)
    protected void onToggleKeyboardVoice(){
        if (mKeyboardVoice.isSelected())
            setStateInput(STATE_INPUT_TEXT);
        else
            setStateInput(STATE_INPUT_VOICE);
    }

    /**
     * When the emoji bar is open, showing the keyboard leads onKeyboardVisibleChange to switch to
     * text state; otherwise the emoji bar opens.
     */
    @OnClick(R.id.emoj_keyboard)
    protected void onToggleEmojKeyboard() {
        if (mEmojKeyboard.isSelected()){
            mInputLayout.showKeyboard(mTextInput);
        }
        else{
            setStateInput(STATE_INPUT_EMOJ);
        }
    }

    /**
     * Distinct request codes let onActivityResult and the permission callbacks tell the album,
     * camera and permission flows apart.
     */
    private static final int REQUEST_PERMISSIONS = 0xe001;
    private static final int REQUEST_IMAGE_FROM_ALBUM = 0xcd00;
    private static final int REQUEST_FROM_CAMERA = 0xcd01;

    @OnClick(R.id.media_photo)
    protected void onInputImage(){
        startActivityForResult(ImageSelectorActivity.createIntent(this, true), REQUEST_IMAGE_FROM_ALBUM);
    }

    /**
     * Builds a file in the app's image cache named after the current time in milliseconds with a
     * .jpg suffix.
     */
    private static File getCapturePhotoFile() {
        App context = App.getInstance();
        return $.newFile(context.getImageCache(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * Target file for the camera app; onSaveInstanceState and onCreate keep its path across
     * recreation so onActivityResult can still find it.
     */
    private File mCapturePhotoFile;
    private static final String KEY_CAPTURE_PHOTO = "capture_photo";
    /**
     * True while a camera permission request started by onInputCamera awaits its result.
     */
    private boolean mPermissionRequested;

    /**
     * Keeps the pending capture path; onCreate reads it back under KEY_CAPTURE_PHOTO.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCapturePhotoFile != null)
            outState.putString(KEY_CAPTURE_PHOTO, mCapturePhotoFile.getAbsolutePath());
    }

    /**
     * Runs on tap and again through EasyPermissions after a grant or a denial. With the
     * permission, it starts the camera writing into mCapturePhotoFile; without it, it asks for the
     * permission once.
     */
    @OnClick(R.id.media_camera)
    @AfterPermissionDenied(REQUEST_PERMISSIONS)
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    protected void onInputCamera() {
        String perm = Manifest.permission.CAMERA;
        if (EasyPermissions.hasPermissions(this, perm)){
            mPermissionRequested = false;
            if (mCapturePhotoFile == null)
                mCapturePhotoFile = getCapturePhotoFile();
            // Removing any earlier capture means exists() in onActivityResult is true only if the
            // camera wrote a new file.
            $.deleteFile(mCapturePhotoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // FileProvider needs this authority to match a provider declared for the app, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, "com.brareno.dingteach.provider", mCapturePhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            intent.addFlags(flags);
            startActivityForResult(intent, REQUEST_FROM_CAMERA);
        }else if (!mPermissionRequested) {
            mPermissionRequested = true;
            EasyPermissions.requestPermissions(this, REQUEST_PERMISSIONS, perm);
        }else {
            // After a denial this runs again. The flag stops a second request here, so only the next
            // tap asks again.
            mPermissionRequested = false;
        }
    }

    /**
     * Passes results to EasyPermissions, which calls the method annotated for REQUEST_PERMISSIONS,
     * so onInputCamera runs again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Album picks and camera shots each pass the file returned by $.rotateBitmapDegree to
     * onSendImage; a cancelled request or a non-OK result sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_FROM_ALBUM && resultCode == RESULT_OK && data != null) {
            String selectPath = ImageSelectorActivity.getData(data);
            File sampleFile = $.rotateBitmapDegree(selectPath);

            onSendImage(sampleFile.getAbsolutePath());
        }
        // The exists check skips a camera result that wrote no file.
        if (requestCode == REQUEST_FROM_CAMERA && resultCode == RESULT_OK && mCapturePhotoFile.exists()) {
            File sampleFile = $.rotateBitmapDegree(mCapturePhotoFile.getAbsolutePath());
            onSendImage(sampleFile.getAbsolutePath());
        }
    }

    /**
     * Order matters: the capture path is restored before anything else, views are set up, and the
     * target is read and resolved before events are registered and the first page is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAPTURE_PHOTO) != null)
            mCapturePhotoFile = new File(savedInstanceState.getString(KEY_CAPTURE_PHOTO));
        mClearBtn.setImageResource(R.drawable.icon_customer_phone);
        // Registers this screen so sends from other screens reach it and SendCallback redraws it.
        sChatActivities.addFirst(new WeakReference<>(this));
        mInputLayout.setDelegate(this);
        mInputLayout.setOnKeyboardVisibleChangeListener(this);
        mTextInput.setFilters(new InputFilter[]{Emoticon.emoticonInputFilter(mTextInput)});
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text leaves the button unselected, so onToggleMediaSend opens
                // media instead of sending blanks.
                if (s.toString().trim().isEmpty()){
                    mMediaSend.setSelected(false);
                }
                else {
                    mMediaSend.setSelected(true);
                }
            }
        });
        // The tag holds the position in mEmojViews, which the click listener reads back as the
        // emoticon index.
        for(int i = 0; i < mEmojViews.length; i++){
            mEmojViews[i].setTag(R.id.tagIndex, i);
            mEmojViews[i].setOnClickListener(mEmojClickListener);
            mEmojViews[i].setImageBitmap(Emoticon.emoticonBitmapFromIndex(ChatCustomerActivity.this, i));
        }
        Intent intent = getIntent();
        mParent = intent.getBooleanExtra(KEY_PARENT, false);
        mTargetUsername = intent.getStringExtra(KEY_USERNAME);
        mGroupId = intent.getLongExtra(KEY_GROUP_ID, 0);
        // With neither target the screen finishes, and the return keeps the rest of onCreate from
        // using a null conversation.
        if (TextUtils.isEmpty(mTargetUsername) && mGroupId == 0){
            finish();
            return;
        }
        // Single chat: the header shows the target's "name" and "userTypeName" extras, with
        // $.nonNullString applied to each.
        if (!TextUtils.isEmpty(mTargetUsername)){
            mConversation = JMessageClient.getSingleConversation(mTargetUsername, "YOUR_JMESSAGE_APP_KEY");
            if (mConversation == null)
                mConversation = Conversation.createSingleConversation(mTargetUsername, "YOUR_JMESSAGE_APP_KEY");
            if (mConversation == null){
                finish();
                return;
            }

            UserInfo userInfo = (UserInfo) mConversation.getTargetInfo();
            mNameView.setText($.nonNullString(userInfo.getExtra("name")));
            mNameType.setText($.nonNullString(userInfo.getExtra("userTypeName")));
        }else {
            // Group chat: the header shows the group name and hides the role view.
            mConversation = JMessageClient.getGroupConversation(mGroupId);
            if (mConversation == null)
                mConversation = Conversation.createGroupConversation(mGroupId);

            if (mConversation == null){
                finish();
                return;
            }

            GroupInfo groupInfo = (GroupInfo) mConversation.getTargetInfo();
            mNameView.setText($.nonNullString(groupInfo.getGroupName()));
            mNameType.setVisibility(View.GONE);
        }

        mSwipeRefresh.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
        mSwipeRefresh.setOnRefreshListener(this);

        // Registration makes the SDK call the onEvent overloads below; onDestroy undoes it.
        JMessageClient.registerEventReceiver(this);

        // The adapter reads mMessageItems directly, so the list and the adapter stay in step only
        // if each change is followed by a notify.
        mAdapter = new BaseRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return mMessageItems.size();
            }

            @Override
            public BaseItem getItem(int adapterPosition) {
                return mMessageItems.get(adapterPosition);
            }
        };

        mChatContent.setAdapter(mAdapter);
        // Tapping the message list closes any input panel or keyboard.
        mChatContent.setChatClickListener(view -> setStateInput(STATE_INPUT_NONE));
        onRefresh();
        // Each finished recording is sent as a voice message.
        mVoiceRecord.setOnOutputVoiceListener((file) -> onSendVoice(file.getAbsolutePath()));
    }

    /**
     * Tells the SDK which conversation is on screen, choosing single or group by the same rule as
     * onCreate; onPause clears it with exitConversation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mTargetUsername))
            JMessageClient.enterSingleConversation(mTargetUsername, "YOUR_JMESSAGE_APP_KEY");
        else
            JMessageClient.enterGroupConversation(mGroupId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice playback when the screen leaves the foreground.
        VoiceHelper.getInstance().stop();
        JMessageClient.exitConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chat_customer;
    }

    /**
     * The notification title joins the sender's "name" and "userTypeName" extras with no
     * separator, so "X" and "Y" give "XY". The given text becomes the notification body, and read
     * receipts are requested.
     */
    private MessageSendingOptions getSendingOptions(String prefix){
        UserInfo userInfo = JMessageClient.getMyInfo();
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNotificationTitle(String.format(Locale.getDefault(),"%1$s%2$s", $.nonNullString(userInfo.getExtra("name")), $.nonNullString(userInfo.getExtra("userTypeName"))));
        options.setCustomNotificationEnabled(true);
        options.setNotificationText(prefix);
        options.setNeedReadReceipt(true);
        return options;
    }

    private MessageSendingOptions getImageSendingOptions(){
        return getSendingOptions("[图片]");
    }
    private MessageSendingOptions getVoiceSendingOptions(){
        return getSendingOptions("[语音]");
    }
    /**
     * The body is the course label, a space and the course name; read receipts are turned off for
     * course messages.
     */
    private MessageSendingOptions getCourseSendingOptions(Teaching teaching){
        MessageSendingOptions option = getSendingOptions("[课程] " + teaching.getName());
        option.setNeedReadReceipt(false);
        return option;
    }

    /**
     * Creates the image message, shows it at the top, copies it to other screens and scrolls after
     * the next layout. The completion callback is attached before sendMessage so the result is not
     * missed; any exception shows a failure toast.
     */
    protected void onSendImage(String fileName) {
        Log.i(TAG, "发送图片：" + fileName);
        try {
            Message message = mConversation.createSendImageMessage(new File(fileName));
            if (message != null){
                final MessageItem item = MessageItem.fromMessage(message, mParent);
                mMessageItems.add(0, item);
                notifyBaseChatActivity(this, message);
                mAdapter.notifyDataSetChanged();
                post(() -> mChatContent.smoothScrollToPosition(0));
                message.setOnSendCompleteCallback(new SendCallback(mChatContent, message.getId()));

                JMessageClient.sendMessage(message, getImageSendingOptions());
                if (mParent)
                    SmsNotifyParentPresenter.notifyParent(mTargetUsername);
            }
        } catch (Exception e) {
            e.printStackTrace();;
            showToast("图片发送失败");
        }
    }

    protected void onSendText(String str) {
        Log.i(TAG, "发送文字：" + str);
        // For text, the message itself becomes the notification body.
        Message message = mConversation.createSendTextMessage(str);
        if (message != null){
            Log.d(TAG, "发送（"+str+"）" + message.getStatus());
            MessageItem item = MessageItem.fromMessage(message, mParent);
            mMessageItems.add(0, item);
            notifyBaseChatActivity(this, message);
            mAdapter.notifyDataSetChanged();
            post(() -> mChatContent.smoothScrollToPosition(0));
            message.setOnSendCompleteCallback(new SendCallback(mChatContent, message.getId()));

            JMessageClient.sendMessage(message, getSendingOptions(str));
            if (mParent)
                SmsNotifyParentPresenter.notifyParent(mTargetUsername);
        }
    }

    /**
     * The voice length is the duration of the file's audio track in microseconds, cut down to
     * whole seconds; for example, 3,700,000 gives 3. If several audio tracks exist, the last one
     * wins.
     */
    protected void onSendVoice(String fileName) {
        Log.i(TAG, "发送语音：" + fileName);
        MediaExtractor extractor = new MediaExtractor();
        long duration = 0;
        try {
            extractor.setDataSource(fileName);
            int count = extractor.getTrackCount();
            for (int i = 0 ; i < count; i++){
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    duration = format.getLong(MediaFormat.KEY_DURATION);
                }
            }
            // With no audio track, duration stays 0 and the message is sent with a length of 0
            // seconds.
            Message message = mConversation.createSendVoiceMessage(new File(fileName), (int) (duration / 1000000));
            if (message != null){
                Log.d(TAG, "发送语音: " + message.getStatus());
                MessageItem item = MessageItem.fromMessage(message, mParent);
                mMessageItems.add(0, item);
                notifyBaseChatActivity(this, message);
                mAdapter.notifyDataSetChanged();
                post(() -> mChatContent.smoothScrollToPosition(0));
                message.setOnSendCompleteCallback(new SendCallback(mChatContent, message.getId()));

                JMessageClient.sendMessage(message, getVoiceSendingOptions());
                if (mParent)
                    SmsNotifyParentPresenter.notifyParent(mTargetUsername);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast("语音发送失败");
        }
        finally {
            // Releasing in finally frees the extractor on the success path and on the failure
            // path.
            extractor.release();
        }
    }
    /**
     * Builds a custom message from the course's key/value map and shows and copies it like the
     * other sends. No SendCallback is attached, so no row is redrawn when sending completes.
     */
    public void onSendCourse(Teaching teaching) {
        Map<String, String> extras = teaching.getMap();
        Message message = mConversation.createSendCustomMessage(extras);
        if (message != null){
            mMessageItems.add(0, MessageItem.fromMessage(message, mParent));
            notifyBaseChatActivity(this, message);
            mAdapter.notifyDataSetChanged();
            post(() -> mChatContent.smoothScrollToPosition(0));

            JMessageClient.sendMessage(message, getCourseSendingOptions(teaching));
            if (mParent)
                SmsNotifyParentPresenter.notifyParent(mTargetUsername);
        }
    }

    /**
     * SDK events arrive off the UI thread, so the insert and the refresh are
     * posted. A group screen ignores single-chat messages and other groups. A single screen
     * ignores group messages and other users.
     */
    public void onEvent(MessageEvent event) {
        // 这里处理接收到的消息
        Message message = event.getMessage();
        if (mGroupId != 0) {
            if (message.getTargetType() == ConversationType.single)
                return;
            GroupInfo groupInfo = (GroupInfo) message.getTargetInfo();
            if (mGroupId != groupInfo.getGroupID())
                return;
        }
        if (!TextUtils.isEmpty(mTargetUsername)) {
            if (message.getTargetType() == ConversationType.group)
                return;
            UserInfo userInfo = (UserInfo) message.getTargetInfo();
            if (!mTargetUsername.equals(userInfo.getUserName()))
                return;
        }

        // The item is built on the event thread; the three posts run in order on the main queue,
        // so the insert comes before the notify and the scroll.
        MessageItem item = MessageItem.fromMessage(message, mParent);
        post(() -> mMessageItems.add(0, item));
        post(mAdapter::notifyDataSetChanged);
        post(() -> mChatContent.smoothScrollToPosition(0));
    }

    /**
     * A single-chat screen ignores retractions sent by other users; a group screen takes every
     * retraction. The first item whose id equals the server message id is replaced by one rebuilt
     * from the retracted message.
     */
    public void onEvent(MessageRetractEvent event) {
        Message retractedMessage = event.getRetractedMessage();
        if (!TextUtils.isEmpty(mTargetUsername) && !mTargetUsername.equals(retractedMessage.getFromUser().getUserName()))
            return;
        // Events arrive off the main thread, so the list is changed on the UI thread.
        post(() -> {
            for (int i = 0; i < mMessageItems.size(); i++) {
                if (mMessageItems.get(i).getId() == retractedMessage.getServerMessageId()) {
                    mMessageItems.set(i, MessageItem.fromMessage(retractedMessage, mParent));
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        });
    }

    /**
     * For each receipt entry, the first sent item with that server id gets the new unread count on
     * its Message. All entries are applied before a single redraw.
     */
    public void onEvent(MessageReceiptStatusChangeEvent event) {
        List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = event.getMessageReceiptMetas();
        post(() -> {
            for (MessageReceiptStatusChangeEvent.MessageReceiptMeta meta : metas) {
                long serverId = meta.getServerMsgId();
                int unReceiptCnt = meta.getUnReceiptCnt();
                for (MessageItem messageItem : mMessageItems) {
                    if (messageItem.isSend() && messageItem.getId() == serverId) {
                        Message message = messageItem.getMessage();
                        message.setUnreceiptCnt(unReceiptCnt);
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Only single chats with this screen's user are handled, so a group screen ignores offline
     * batches. The whole batch goes in at index 0, in the order the SDK returned it.
     */
    public void onEvent(OfflineMessageEvent event) {
        // 获取事件发生的会话对象
        Conversation conversation = event.getConversation();
        if (conversation.getType().equals(ConversationType.single)) {
            UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
            if (mTargetUsername != null && mTargetUsername.equals(userInfo.getUserName())){
                List<Message> newMessageList = event.getOfflineMessageList();//获取此次离线期间会话收到的新消息列表
                if (newMessageList != null){
                    ArrayList<MessageItem> messageItemList = new ArrayList<>();
                    for (Message message : newMessageList){
                        messageItemList.add(MessageItem.fromMessage(message, mParent));
                    }
                    post(() -> {
                        mMessageItems.addAll(0, messageItemList);
                        mAdapter.notifyDataSetChanged();
                    });
                }
            }
        }
    }

    /**
     * InputLayout asks whether to keep a panel open below the input; this is true only for the
     * emoji and media bars.
     */
    @Override
    public boolean onShowInputPanel() {
        return mStateInput == STATE_INPUT_EMOJ || mStateInput == STATE_INPUT_MEDIA;
    }

    /**
     * A keyboard that appears forces text state. In every case the list scrolls to the newest
     * message after the layout changes.
     */
    @Override
    public void onKeyboardVisibleChange(boolean visible) {
        if (visible) {
            if (mStateInput != STATE_INPUT_TEXT)
                setStateInput(STATE_INPUT_TEXT);
        }

        post(()->mChatContent.scrollToPosition(0));
    }

    /**
     * Also bound to the on-screen back button; an open panel is closed first, and only with no
     * panel does the screen go back.
     */
    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        if (mStateInput != STATE_INPUT_NONE)
            setStateInput(STATE_INPUT_NONE);
        else
            super.onBackPressed();
    }

    private static final int STATE_INPUT_NONE = 0;

    private static final int STATE_INPUT_TEXT = 1;

    private static final int STATE_INPUT_EMOJ = 2;

    private static final int STATE_INPUT_VOICE = 3;

    private static final int STATE_INPUT_MEDIA = 4;

    /**
     * Does nothing if the state is unchanged. Voice input replaces the text field, and the emoji
     * and media bars show only in their own states. The keyboard is hidden when leaving text
     * state, shown when entering it, and otherwise the layout is requested again.
     */
    private void setStateInput(@StateInput int state) {
        if (mStateInput != state) {
            post(() -> mChatContent.smoothScrollToPosition(0));
            mVoiceRecord.setVisibility(state == STATE_INPUT_VOICE ? View.VISIBLE : View.GONE);
            mTextInput.setVisibility(state == STATE_INPUT_VOICE ? View.GONE : View.VISIBLE);
            mEmojBar.setVisibility(state == STATE_INPUT_EMOJ ? View.VISIBLE : View.GONE);
            mMediaBar.setVisibility(state == STATE_INPUT_MEDIA ? View.VISIBLE : View.GONE);

            mEmojKeyboard.setSelected(state == STATE_INPUT_EMOJ);
            mKeyboardVoice.setSelected(state == STATE_INPUT_VOICE);

            if (state != STATE_INPUT_TEXT && mInputLayout.isKeyboardShowing())
                mInputLayout.hideKeyboard();
            else if (state == STATE_INPUT_TEXT && !mInputLayout.isKeyboardShowing())
                mInputLayout.showKeyboard(mTextInput);
            else
                mInputLayout.requestLayout();
            mStateInput = state;
            // For text, emoji and media, a second scroll after 2000 ms keeps the newest message in
            // view once the keyboard or panel has resized the layout.
            if (state != STATE_INPUT_NONE && state != STATE_INPUT_VOICE)
                postDelayed(() -> mChatContent.smoothScrollToPosition(0), 2000);
        }
    }
    @OnClick(R.id.clear)
    public void onClearMessage(){ }

    @Override
    public boolean getClickContentEnable() {
        return true;
    }

    /**
     * Offers retract only for messages this user sent that are not custom, within 120,000 ms of
     * creation; for example, 90 s after creation the popup shows, and at 150 s nothing happens.
     */
    @Override
    public void onLongClickMessage(View v, final Message message, final int position) {
        if (message.getDirect() == MessageDirect.send && message.getContentType() != ContentType.custom){
            if ((System.currentTimeMillis() - message.getCreateTime()) > 2 * 60 * 1000)
                return;
            ListPopupWindow popup = new ListPopupWindow(ChatCustomerActivity.this);
            popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popup.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() { return 1; }

                @Override
                public Object getItem(int position) { return ""; }

                @Override
                public long getItemId(int position) { return 0; }

                @Override
                public View getView(int row, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_popup, parent, false);
                    }

                    // The single popup row retracts the message and closes the popup. On code 0
                    // the item with the same local id is rebuilt on the UI thread; any other code
                    // posts the SDK's text as a toast.
                    convertView.setOnClickListener(v -> {
                        mConversation.retractMessage(message, new BasicCallback() {
                            @Override
                            public void gotResult(int code, String s) {
                                if (code == 0){
                                    // The retracted message replaces the item holding the same
                                    // local message id, on the UI thread.
                                    post(() -> {
                                        for (int i = 0; i < mMessageItems.size(); i++) {
                                            if (mMessageItems.get(i).getMessage().getId() == message.getId()) {
                                                mMessageItems.set(i, MessageItem.fromMessage(message, mParent));
                                                break;
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    });
                                }else
                                    post(() -> showToast(s));
                            }
                        });
                        popup.dismiss();
                    });
                    return convertView;
                }
            });
            popup.setAnchorView(v);
            popup.show();
        }
    }

    /**
     * The current item count is the offset, so each pull loads the next 20 older messages and adds
     * them at the end; for example, 40 loaded items load the 41st to 60th newest. A null list only
     * redraws and stops the spinner.
     */
    @Override
    public void onRefresh() {
        List<Message> messageList = mConversation.getMessagesFromNewest(mMessageItems.size(), PAGE_SIZE);
        if (messageList != null) {
            for (Message message : messageList) {
                MessageItem item = MessageItem.fromMessage(message, mParent);
                mMessageItems.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefresh.setRefreshing(false);
    }
    private static final int PAGE_SIZE = 20;

    @Override
    public void onTeachingClick(Teaching teaching, int classId) {

    }

    /**
     * Send result handler that keeps only a weak reference to the list view, so a pending send
     * does not keep the screen alive; it matches rows by the message's local id.
     */
    private static class SendCallback extends BasicCallback {
        private final WeakReference<ChatRecycleView> mContentViewWeakRef;
        private final int mMessageId;

        private SendCallback(ChatRecycleView view, int id) {
            mContentViewWeakRef = new WeakReference<>(view);
            mMessageId = id;
        }
        /**
         * Walks through ContextWrapper base contexts until it reaches a ChatCustomerActivity; it
         * returns null if the chain ends without one.
         */
        protected ChatCustomerActivity getBaseChatActivity(Context context){
            if (context instanceof ChatCustomerActivity)
                return (ChatCustomerActivity) context;
            else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper)context).getBaseContext();
                if (context instanceof ChatCustomerActivity)
                    return (ChatCustomerActivity) context;
                if (context instanceof ContextWrapper)
                    return getBaseChatActivity(context);
            }
            return null;
        }


        /**
         * Returns early if the list view was collected or has another adapter type. Otherwise it
         * redraws every other live chat screen and then the sender's own screen.
         */
        @Override
        public void gotResult(int code, String info) {
            BaseRecyclerAdapter adapter;
            ChatRecycleView contentView = mContentViewWeakRef.get();
            if (contentView == null || !(contentView.getAdapter() instanceof BaseRecyclerAdapter)){
                return;
            }
            ChatCustomerActivity sender = getBaseChatActivity(contentView.getContext());
            synchronized (sChatActivities){
                Iterator<WeakReference<ChatCustomerActivity>> iterator = (sChatActivities.iterator());
                while (iterator.hasNext()){
                    ChatCustomerActivity activity = iterator.next().get();
                    if (activity == null){
                        iterator.remove();
                        continue;
                    }
                    if (activity == sender || activity.mAdapter == null)
                        continue;
                    activity.mAdapter.notifyDataSetChanged();
                }
            }

            if (sender.mAdapter != null)
                sender.mAdapter.notifyDataSetChanged();

            // Only rows on screen are checked. A row whose message has the sent id is redrawn, and
            // the list is kept at the top when that row is the newest; a negative position means
            // the child has no adapter position and is skipped.
            adapter = (BaseRecyclerAdapter) contentView.getAdapter();
            for (int i = 0; i < contentView.getChildCount(); i++) {
                int index = contentView.getChildAdapterPosition(contentView.getChildAt(i));
                if (index < 0)
                    continue;
                BaseItem item = adapter.getItem(index);
                if (item instanceof MessageItem){
                    Message message = ((MessageItem) item).getMessage();
                    int id = message.getId();
                    if (id == mMessageId){
                        adapter.notifyItemChanged(index);
                        if (index == 0)
                            contentView.scrollToPosition(0);
                    }
                }
            }
        }
    }
}

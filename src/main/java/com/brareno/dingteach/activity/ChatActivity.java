/*
 * Runs a chat screen on the JMessage IM client for either a one-to-one conversation with a
 * username or a group conversation with a group id, chosen in onCreate from the launch intent.
 * History is loaded a page at a time into mMessageItems by onRefresh. The adapter reads that list
 * directly, and every send or incoming message is inserted at index 0, so index 0 holds the newest
 * message. Text, image, voice and course sends each build a Message on mConversation, add it
 * locally, mirror it into other open screens of the same conversation through the static
 * sChatActivities registry, then hand it to JMessageClient with notification options. SDK events
 * reach the onEvent overloads, are filtered to this conversation and applied on the UI thread,
 * while setStateInput switches the input area between no panel, keyboard, emoji grid, voice button
 * and media bar.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.brareno.dingteach.dialog.ClearConversationIndicator;
import com.brareno.dingteach.dialog.CustomerIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.item.im.MessageDelegate;
import com.brareno.dingteach.item.im.MessageItem;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.presenter.SmsNotifyParentPresenter;
import com.brareno.permissions.AfterPermissionDenied;
import com.brareno.permissions.AfterPermissionGranted;
import com.brareno.permissions.EasyPermissions;
import com.brareno.util.$;
import com.brareno.widget.InputLayout;
import com.brareno.widget.RecordButton;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatActivity extends ButterKnifeActivity implements
    InputLayout.InputLayoutDelegate,
    InputLayout.OnKeyboardVisibleChangeListener,
    ChatRefreshLayout.OnRefreshListener,
    MessageDelegate {

    private static final String TAG = "ChatActivity";
    /**
     * Used only when mType is 0, for getting, creating and entering single conversations. For
     * other types the overloads without an app key are called instead.
     */
    private static final String APP_KEY = "YOUR_JMESSAGE_APP_KEY";
    /**
     * Request code for the camera permission. EasyPermissions routes it back to the onInputCamera
     * method annotated with it.
     */
    private static final int REQUEST_PERMISSIONS = 57345;
    /**
     * The two activity request codes differ so onActivityResult can tell an album pick from a
     * camera capture.
     */
    private static final int REQUEST_IMAGE_FROM_ALBUM = 52480;
    private static final int REQUEST_FROM_CAMERA = 52481;

    /**
     * Values held by mStateInput. NONE hides every panel and the keyboard, and TEXT shows the
     * keyboard. EMOJ and MEDIA show their bars in place of the keyboard (see onShowInputPanel),
     * and VOICE swaps the text field for the record button.
     */
    private static final int STATE_INPUT_NONE = 0;
    private static final int STATE_INPUT_TEXT = 1;
    private static final int STATE_INPUT_EMOJ = 2;
    private static final int STATE_INPUT_VOICE = 3;
    private static final int STATE_INPUT_MEDIA = 4;

    /**
     * Messages loaded per onRefresh call. The offset is the number already loaded, so each pull
     * fetches the next 20 older messages.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Intent extra keys read in onCreate. A missing KEY_TYPE reads as 0, which gives a header with
     * name and role and a clear-history button. Any other value turns that button into a phone
     * button.
     */
    protected static final String KEY_TYPE = "type";
    protected static final String KEY_PARENT = "is-parent";
    protected static final String KEY_USERNAME = "username";
    protected static final String KEY_GROUP_ID = "group_id";
    protected static final String KEY_COURSE = "course";
    /**
     * Bundle key for the camera output path. It lets the REQUEST_FROM_CAMERA result find the file
     * even when the activity was recreated while the camera app ran.
     */
    private static final String KEY_CAPTURE_PHOTO = "capture_photo";

    /**
     * Registry of open chat screens, newest first. The references are weak so a finished activity
     * can still be collected, and cleared entries are pruned whenever the list is walked under its
     * own lock.
     */
    private static final LinkedList<WeakReference<ChatActivity>> sChatActivities = new LinkedList<>();

    /**
     * Output file for the camera app. It is created once, reused for later captures and restored
     * from saved state in onCreate.
     */
    private File mCapturePhotoFile;

    /**
     * True while a camera permission request started by onInputCamera awaits its result.
     */
    private boolean mPermissionRequested;

    /**
     * Phone number taken from the target user's extras. The clear button shows it when mType is
     * not 0, and it is null for group chats.
     */
    private String mPhoneStr = null;

    /**
     * Changed only through setStateInput, which returns early when the requested state equals this
     * one.
     */
    int mStateInput = STATE_INPUT_NONE;

    @BindView(R.id.chat_view)
    InputLayout mInputLayout;

    @BindView(R.id.text_input)
    EditText mTextInput;

    @BindView(R.id.media_send)
    View mMediaSend;

    @BindView(R.id.keyboard_voice)
    View mKeyboardVoice;

    @BindView(R.id.voice)
    RecordButton mVoiceRecord;

    @BindView(R.id.emoj_bar)
    View mEmojBar;

    @BindView(R.id.media_bar)
    View mMediaBar;

    @BindView(R.id.name)
    TextView mNameView;

    @BindView(R.id.name_role)
    TextView mNameType;

    @BindView(R.id.name_separator)
    View mNameLine;

    @BindView(R.id.clear)
    AppCompatImageButton mClearBtn;

    @BindView(R.id.emoj_keyboard)
    View mEmojKeyboard; // 键盘表情按钮

    /**
     * Thirty-five emoji cells. onCreate tags each cell with its array index, and
     * mEmojClickListener reads that index back as the emoticon index.
     */
    @BindViews({
        R.id.col_0, R.id.col_1, R.id.col_2, R.id.col_3, R.id.col_4,
        R.id.col_5, R.id.col_6, R.id.col_7, R.id.col_8, R.id.col_9,
        R.id.col_10, R.id.col_11, R.id.col_12, R.id.col_13, R.id.col_14,
        R.id.col_15, R.id.col_16, R.id.col_17, R.id.col_18, R.id.col_19,
        R.id.col_20, R.id.col_21, R.id.col_22, R.id.col_23, R.id.col_24,
        R.id.col_25, R.id.col_26, R.id.col_27, R.id.col_28, R.id.col_29,
        R.id.col_30, R.id.col_31, R.id.col_32, R.id.col_33, R.id.col_34,
    })
    ImageView[] mEmojViews;

    @BindView(R.id.chat_content)
    protected ChatRecycleView mChatContent; // 消息显示区域

    @BindView(R.id.more_message)
    ChatRefreshLayout mSwipeRefresh;  // 消息下拉刷新

    /**
     * Inserts the tapped emoticon at the cursor. Its source string goes into the text, and an
     * ImageSpan is laid over exactly those characters, so it draws as an image while the text
     * keeps the source string. For example, a 4-character source inserted at cursor 10 gets a span
     * over 10 to 14. Nothing is inserted when the editable is not a SpannableStringBuilder.
     */
    private View.OnClickListener mEmojClickListener = v -> {
        int index = (int) v.getTag(R.id.tagIndex);
        ImageSpan imageSpan = Emoticon.emoticonFromIndex(mTextInput, index);
        Editable editable = mTextInput.getText();
        if (editable instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = (SpannableStringBuilder) editable;
            int start = mTextInput.getSelectionStart();
            String string = imageSpan.getSource();
            builder.insert(start, imageSpan.getSource());
            builder.setSpan(imageSpan, start, start + string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    };

    /**
     * 消息数据
     */
    protected final ArrayList<MessageItem> mMessageItems = new ArrayList<>();

    /**
     * 消息适配器
     */
    protected BaseRecyclerAdapter mAdapter;

    /**
     * 当前对话
     */
    protected Conversation mConversation;

    /**
     * 目标对象用户名
     */
    private String mTargetUsername = "";

    /**
     * 群聊ID
     */
    private long mGroupId = 0;

    /**
     * 0 selects the APP_KEY overloads, the name and role header and the clear-history button. Any
     * other value selects the overloads without an app key and the phone button.
     */
    private int mType = 0;
    /**
     * Passed to MessageItem.fromMessage for every item built here. When it is true, each send also
     * calls SmsNotifyParentPresenter.notifyParent for the target user.
     */
    boolean mParent;

    /**
     * Adds the activity at the front unless the scan finds it already registered. The same scan
     * drops references whose activity has been collected.
     */
    protected static void addBaseChatActivity(ChatActivity activity) {
        boolean exist = false;
        synchronized (sChatActivities) {
            Iterator<WeakReference<ChatActivity>> iterator = sChatActivities.iterator();
            while (iterator.hasNext()) {
                ChatActivity next = iterator.next().get();
                if (next == null) {
                    iterator.remove();
                    continue;
                }
                if (!exist && activity == next) {
                    exist = true;
                }
            }
        }
        if (!exist) {
            sChatActivities.addFirst(new WeakReference<>(activity));
        }
    }

    /**
     * Removes every entry for the activity, so a duplicate registration is dropped too. Cleared
     * references are pruned in the same pass.
     */
    protected static void removeBaseChatActivity(ChatActivity activity) {
        synchronized (sChatActivities) {
            Iterator<WeakReference<ChatActivity>> iterator = sChatActivities.iterator();
            while (iterator.hasNext()) {
                ChatActivity next = iterator.next().get();
                if (next == null || activity == next) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Mirrors a message into every other open chat screen of the same conversation. The sender is
     * skipped because it has already inserted its own item.
     */
    protected static void notifyBaseChatActivity(ChatActivity activity, Message message) {
        synchronized (sChatActivities) {
            Iterator<WeakReference<ChatActivity>> iterator = sChatActivities.iterator();
            while (iterator.hasNext()) {
                ChatActivity next = iterator.next().get();
                if (next == null) {
                    iterator.remove();
                } else if (next != activity && TextUtils.equals(next.mTargetUsername, activity.mTargetUsername)
                    && next.mGroupId == activity.mGroupId && (next.mType == 0) == (activity.mType == 0)) {
                    // A screen matches when username, group id and whether the type is 0 all
                    // agree. A type 1 and a type 2 screen for the same user therefore count as the
                    // same conversation, but a type 0 screen does not. The call runs with the
                    // registry lock held.
                    next.onSendMessage(message);
                }
            }
        }
    }

    /**
     * Puts a message sent from another screen at the top of this screen's list.
     */
    private void onSendMessage(Message message) {
        mMessageItems.add(0, MessageItem.fromMessage(message, mParent));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a group chat. KEY_TYPE is not set, so onCreate reads type 0.
     */
    public static void start(Context context, long groupId) {
        context.startActivity(new Intent(context, ChatActivity.class).putExtra(KEY_GROUP_ID, groupId));
    }

    public static void start(Context context, long groupId, int type) {
        context.startActivity(new Intent(context, ChatActivity.class).putExtra(KEY_TYPE, type).putExtra(KEY_GROUP_ID, groupId));
    }

    /**
     * Opens a single chat with the user. Type and parent flag go through the intent to onCreate.
     */
    public static void start(Context context, String username, int type, boolean parent) {
        context.startActivity(new Intent(context, ChatActivity.class).putExtra(KEY_USERNAME, username).putExtra(KEY_TYPE, type).putExtra(KEY_PARENT, parent));
    }

    /**
     * The button both toggles the media bar and sends, because the TextWatcher in onCreate selects
     * it whenever the trimmed text is non-empty. When it is unselected, the first tap opens the
     * media bar and a second tap brings back the keyboard. When it is selected, the text is sent
     * and the field cleared, which deselects the button again through the watcher.
     */
    @OnClick(R.id.media_send)
    protected void onToggleMediaSend() {
        if (!mMediaSend.isSelected()) {
            if (mStateInput != STATE_INPUT_MEDIA) setStateInput(STATE_INPUT_MEDIA);
            else mInputLayout.showKeyboard(mTextInput);
        } else {
            Editable editable = mTextInput.getText();
            onSendText(editable.toString());
            editable.clear();
        }
    }

    /**
     * The voice toggle is selected only in STATE_INPUT_VOICE, so each tap flips between voice and
     * keyboard input.
     */
    @OnClick(R.id.keyboard_voice)
    protected void onToggleKeyboardVoice() {
        if (mKeyboardVoice.isSelected()) setStateInput(STATE_INPUT_TEXT);
        else setStateInput(STATE_INPUT_VOICE);
    }

    /**
     * Selected only in STATE_INPUT_EMOJ. Tapping it again shows the keyboard, and
     * onKeyboardVisibleChange then moves the state to TEXT.
     */
    @OnClick(R.id.emoj_keyboard)
    protected void onToggleEmojKeyboard() {
        if (mEmojKeyboard.isSelected()) mInputLayout.showKeyboard(mTextInput);
        else setStateInput(STATE_INPUT_EMOJ);
    }

    /**
     * The picked image comes back to onActivityResult under REQUEST_IMAGE_FROM_ALBUM.
     */
    @OnClick(R.id.input_image)
    protected void onInputImage() {
        startActivityForResult(ImageSelectorActivity.createIntent(this, true),
            REQUEST_IMAGE_FROM_ALBUM);
    }

    /**
     * Names the file after the current time in milliseconds plus ".jpg", inside the app image
     * cache directory.
     */
    private static File getCapturePhotoFile() {
        return $.newFile(App.getInstance().getImageCache(),
            System.currentTimeMillis() + ".jpg");
    }

    /**
     * Runs on a tap and again from EasyPermissions after REQUEST_PERMISSIONS is granted or denied.
     * With the camera permission it clears the flag and launches the camera app to write into
     * mCapturePhotoFile. Trace of a first tap without permission: the flag goes true and the
     * request is made. A grant reruns this and launches the camera, while a denial reruns it,
     * resets the flag and returns.
     */
    @OnClick(R.id.input_camera)
    @AfterPermissionDenied(REQUEST_PERMISSIONS)
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    protected void onInputCamera() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // After a denial this runs again. The flag stops a second request here, so only the next
            // tap asks again.
            if (!mPermissionRequested) {
                mPermissionRequested = true;
                EasyPermissions.requestPermissions(this, REQUEST_PERMISSIONS, Manifest.permission.CAMERA);
            } else {
                mPermissionRequested = false;
            }
            return;
        }
        mPermissionRequested = false;

        // The earlier capture is deleted first, so the exists() check in onActivityResult fails
        // when the camera wrote nothing.
        if (mCapturePhotoFile == null) mCapturePhotoFile = getCapturePhotoFile();
        $.deleteFile(mCapturePhotoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the app's declared FileProvider. The two grant flags let the
        // camera app read and write the content URI.
        Uri uri = FileProvider.getUriForFile(this, "com.brareno.dingteach.provider", mCapturePhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_FROM_CAMERA);
    }

    /**
     * EasyPermissions matches the request code and calls the annotated onInputCamera back.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Keeps the capture path so a recreated activity can still send the photo the camera returns.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCapturePhotoFile != null)
            outState.putString(KEY_CAPTURE_PHOTO, mCapturePhotoFile.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_FROM_ALBUM && resultCode == RESULT_OK && data != null) {
            onSendImage($.rotateBitmapDegree(ImageSelectorActivity.getData(data)).getAbsolutePath());
        }

        // Requires the file to exist because onInputCamera deleted any older one, so a cancelled
        // capture sends nothing.
        if (requestCode == REQUEST_FROM_CAMERA && resultCode == RESULT_OK && mCapturePhotoFile.exists()) {
            onSendImage($.rotateBitmapDegree(mCapturePhotoFile.getAbsolutePath()).getAbsolutePath());
        }
    }

    /**
     * The capture path is restored before anything else, so a camera result delivered after
     * recreation can find its file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String capturePath = savedInstanceState.getString(KEY_CAPTURE_PHOTO);
            if (capturePath != null) mCapturePhotoFile = new File(capturePath);
        }

        mType = getIntent().getIntExtra(KEY_TYPE, 0);
        mClearBtn.setImageResource(mType == 0 ? R.drawable.image_more : R.drawable.icon_customer_phone);

        // Registers this screen so messages sent from other screens of the same conversation are
        // mirrored into it.
        sChatActivities.addFirst(new WeakReference<>(this));

        mInputLayout.setDelegate(this);
        mInputLayout.setOnKeyboardVisibleChangeListener(this);

        // afterTextChanged tracks whether there is sendable text, and that decides whether the
        // media button sends or toggles.
        mTextInput.setFilters(new InputFilter[]{Emoticon.emoticonInputFilter(mTextInput)});
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mMediaSend.setSelected(!s.toString().trim().isEmpty());
            }
        });

        // Tag i links each cell to emoticon index i, and each cell shows that emoticon's bitmap.
        for (int i = 0; i < mEmojViews.length; i++) {
            mEmojViews[i].setTag(R.id.tagIndex, i);
            mEmojViews[i].setOnClickListener(mEmojClickListener);
            mEmojViews[i].setImageBitmap(Emoticon.emoticonBitmapFromIndex(this, i));
        }

        mParent = getIntent().getBooleanExtra(KEY_PARENT, false);
        mTargetUsername = getIntent().getStringExtra(KEY_USERNAME);
        mGroupId = getIntent().getLongExtra(KEY_GROUP_ID, 0);
        // A screen needs a username or a non-zero group id. With neither it closes before any SDK
        // call.
        if (TextUtils.isEmpty(mTargetUsername) && mGroupId == 0) {
            finish();
            return;
        }

        // An existing single conversation is reused, otherwise one is created. Type 0 looks it up
        // and creates it under APP_KEY. If both calls return null, the screen closes.
        if (!TextUtils.isEmpty(mTargetUsername)) {
            if (0 == mType)
                mConversation = JMessageClient.getSingleConversation(mTargetUsername, APP_KEY);
            else
                mConversation = JMessageClient.getSingleConversation(mTargetUsername);

            if (mConversation == null) {
                if (0 == mType)
                    mConversation = Conversation.createSingleConversation(mTargetUsername, APP_KEY);
                else
                    mConversation = Conversation.createSingleConversation(mTargetUsername);
            }

            if (null == mConversation) {
                finish();
                return;
            }

            // The target of a single conversation is a user. The phone number, name and role shown
            // all come from that user's extras.
            UserInfo userInfo = (UserInfo) mConversation.getTargetInfo();

            User selfInfo = UserManager.getInstance().getUser();

            mPhoneStr = userInfo.getExtra("phone");

            // Name and role are shown when the type is 0 or the logged-in user has type 4.
            // Otherwise the name gets a fixed prefix and the role and separator are hidden.
            if (0 == mType) {
                mNameLine.setVisibility(View.VISIBLE);
                mNameType.setVisibility(View.VISIBLE);
                mNameType.setText($.nonNullString(userInfo.getExtra("userTypeName")));
                mNameView.setText($.nonNullString(userInfo.getExtra("name")));
            } else if (null != selfInfo && selfInfo.getType() == 4) {
                mNameLine.setVisibility(View.VISIBLE);
                mNameType.setVisibility(View.VISIBLE);
                mNameType.setText($.nonNullString(userInfo.getExtra("userTypeName")));
                mNameView.setText($.nonNullString(userInfo.getExtra("name")));
            } else {
                mNameView.setText("客服-" + $.nonNullString(userInfo.getExtra("name")));
                mNameType.setVisibility(View.GONE);
                mNameLine.setVisibility(View.GONE);
            }
        } else {
            // A group chat is found or created by group id the same way. It has no phone number
            // and no role line.
            mConversation = JMessageClient.getGroupConversation(mGroupId);
            if (null == mConversation) mConversation = Conversation.createGroupConversation(mGroupId);

            if (null == mConversation) {
                finish();
                return;
            }

            mPhoneStr = null;
            GroupInfo groupInfo = (GroupInfo) mConversation.getTargetInfo();
            mNameView.setText($.nonNullString(groupInfo.getGroupName()));
            mNameType.setVisibility(View.GONE); // 不显示身份
        }

        mSwipeRefresh.setColorSchemeColors(
            getSupportColor(R.color.colorPrimary),
            getSupportColor(R.color.colorPrimaryDark));
        mSwipeRefresh.setOnRefreshListener(this);

        // Registration makes the SDK deliver events to the onEvent overloads. It is undone in
        // onDestroy.
        JMessageClient.registerEventReceiver(this);

        // The adapter reads mMessageItems directly, so every change to the list must be followed
        // by a notify call on the UI thread.
        mAdapter = new BaseRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return mMessageItems.size();
            }

            @Override
            public BaseItem getItem(int position) {
                return mMessageItems.get(position);
            }
        };
        mChatContent.setAdapter(mAdapter);
        // A tap on the message area closes any input panel and the keyboard.
        mChatContent.setChatClickListener(v -> setStateInput(STATE_INPUT_NONE));

        // Loads the first page. The list is still empty, so the offset is 0.
        onRefresh();

        // A finished recording arrives as a file and goes through onSendVoice.
        mVoiceRecord.setOnOutputVoiceListener(file -> onSendVoice(file.getAbsolutePath()));
    }

    /**
     * With type 0 this asks for confirmation and deletes the whole local history, clearing the
     * list only when the SDK reports success. Other types use the button to show the contact's
     * phone number, or a warning when none is known.
     */
    @OnClick(R.id.clear)
    public void onClearMessage() {
        if (mType == 0)
            ClearConversationIndicator.open(getSupportFragmentManager(), () -> {
                if (mConversation.deleteAllMessage()) {
                    mMessageItems.clear();
                    mAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            });
        else if (TextUtils.isEmpty(mPhoneStr)) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "暂无联系人电话");
        } else {
            CustomerIndicator.open(getSupportFragmentManager(), mPhoneStr);
        }
    }

    /**
     * Enters the same conversation that onCreate looked up, with APP_KEY only for type 0. It is
     * paired with exitConversation in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mTargetUsername)) {
            if (0 == mType)
                JMessageClient.enterSingleConversation(mTargetUsername, APP_KEY);
            else
                JMessageClient.enterSingleConversation(mTargetUsername);
        } else {
            JMessageClient.enterGroupConversation(mGroupId);
        }
    }

    /**
     * Stops any voice playback and leaves the conversation entered in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VoiceHelper.getInstance().stop();
        JMessageClient.exitConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * Builds the push notification for a send. The title is the own name followed by the own role
     * with no separator, so name "A" and role "B" give "AB". The text is the given string, which
     * for text sends is the message itself. Read receipts are requested by default.
     */
    private MessageSendingOptions getSendingOptions(String notification) {
        UserInfo userInfo = JMessageClient.getMyInfo();
        MessageSendingOptions options = new MessageSendingOptions();
        String notificationTitle = String.format(Locale.getDefault(), "%1$s%2$s",
            $.nonNullString(userInfo.getExtra("name")),
            $.nonNullString(userInfo.getExtra("userTypeName")));

        options.setNotificationTitle(notificationTitle);
        options.setCustomNotificationEnabled(true);
        options.setNotificationText(notification);
        options.setNeedReadReceipt(true);
        return options;
    }

    private MessageSendingOptions getImageSendingOptions() {
        return getSendingOptions("[图片]");
    }

    private MessageSendingOptions getVoiceSendingOptions() {
        return getSendingOptions("[语音]");
    }

    /**
     * Course messages reuse the common options but turn read receipts off.
     */
    private MessageSendingOptions getCourseSendingOptions(Teaching teaching) {
        MessageSendingOptions options = getSendingOptions("[课程] " + teaching.getName());
        options.setNeedReadReceipt(false);
        return options;
    }

    /**
     * Send path shared by text, voice and course. The message is added at index 0, mirrored to
     * other screens, refreshed and scrolled into view, given a SendCallback so its row updates
     * when the send finishes, then sent. Parents are also notified by SMS.
     */
    protected void onSendImage(String path) {
        Log.i(TAG, "发送图片：" + path);
        try {
            // Every exception is caught here, so a missing or unreadable image logs and shows a toast.
            Message imageMessage = mConversation.createSendImageMessage(new File(path));
            if (imageMessage != null) {
                MessageItem item = MessageItem.fromMessage(imageMessage, mParent);
                mMessageItems.add(0, item);

                notifyBaseChatActivity(this, imageMessage);
                mAdapter.notifyDataSetChanged();
                post(() -> mChatContent.smoothScrollToPosition(0));

                imageMessage.setOnSendCompleteCallback(new SendCallback(mChatContent, imageMessage.getId()));
                JMessageClient.sendMessage(imageMessage, getImageSendingOptions());

                if (mParent)
                    SmsNotifyParentPresenter.notifyParent(mTargetUsername);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片发送失败");
        }
    }

    /**
     * The text itself becomes the notification text, so the recipient's notification shows the
     * message.
     */
    protected void onSendText(String text) {
        Log.i(TAG, "发送文字：" + text);
        Message textMessage = mConversation.createSendTextMessage(text);
        if (textMessage != null) {
            Log.d(TAG, "发送（" + text + "）" + textMessage.getStatus());
            MessageItem item = MessageItem.fromMessage(textMessage, mParent);
            mMessageItems.add(0, item);

            notifyBaseChatActivity(this, textMessage);
            mAdapter.notifyDataSetChanged();
            post(() -> mChatContent.smoothScrollToPosition(0));

            textMessage.setOnSendCompleteCallback(new SendCallback(mChatContent, textMessage.getId()));
            JMessageClient.sendMessage(textMessage, getSendingOptions(text));

            if (mParent)
                SmsNotifyParentPresenter.notifyParent(mTargetUsername);
        }
    }

    protected void onSendVoice(String path) {
        Log.i(TAG, "发送语音：" + path);
        MediaExtractor extractor = new MediaExtractor();
        long duration = 0;

        try {
            extractor.setDataSource(path);
            int trackCount = extractor.getTrackCount();
            // Track durations are in microseconds. When several audio tracks exist the last one's
            // duration is kept, and with none it stays 0.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    duration = format.getLong(MediaFormat.KEY_DURATION);
                }
            }

            // Passed to the SDK in whole seconds, truncated: 3,700,000 microseconds gives 3.
            Message voiceMessage = mConversation.createSendVoiceMessage(new File(path), (int) (duration / 1000000));
            if (voiceMessage != null) {
                Log.d(TAG, "发送语音: " + voiceMessage.getStatus());
                MessageItem item = MessageItem.fromMessage(voiceMessage, mParent);
                mMessageItems.add(0, item);

                notifyBaseChatActivity(this, voiceMessage);
                mAdapter.notifyDataSetChanged();
                post(() -> mChatContent.smoothScrollToPosition(0));

                voiceMessage.setOnSendCompleteCallback(new SendCallback(mChatContent, voiceMessage.getId()));
                JMessageClient.sendMessage(voiceMessage, getVoiceSendingOptions());

                if (mParent)
                    SmsNotifyParentPresenter.notifyParent(mTargetUsername);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast("语音发送失败");
        } finally {
            // The extractor is released on every path, including a failed setDataSource.
            extractor.release();
        }
    }

    /**
     * Tapping a course card in the list does nothing on this screen.
     */
    @Override
    public void onTeachingClick(Teaching teaching, int index) {

    }

    /**
     * Course cards are sent as custom messages built from the course's key/value map. Unlike the
     * other kinds, no SendCallback is attached.
     */
    public void onSendCourse(Teaching teaching) {
        Map<String, String> map = teaching.getMap();
        Message textMessage = mConversation.createSendCustomMessage(map);
        if (textMessage != null) {
            MessageItem item = MessageItem.fromMessage(textMessage, mParent);
            mMessageItems.add(0, item);

            notifyBaseChatActivity(this, textMessage);
            mAdapter.notifyDataSetChanged();
            post(() -> mChatContent.smoothScrollToPosition(0));

            JMessageClient.sendMessage(textMessage, getCourseSendingOptions(teaching));

            if (mParent)
                SmsNotifyParentPresenter.notifyParent(mTargetUsername);
        }
    }

    /**
     * Applies an incoming message only when it belongs to this screen. A group screen drops single
     * messages and messages from other groups. A single screen drops group messages and messages
     * from other users.
     */
    public void onEvent(MessageEvent messageEvent) {
        Message message = messageEvent.getMessage();

        // The else belongs to the inner if, so on a group screen a group message is dropped only
        // when its group id differs.
        if (mGroupId != 0)
            if (message.getTargetType() == ConversationType.single)
                return;
            else if (mGroupId != ((GroupInfo) message.getTargetInfo()).getGroupID())
                return;

        if (!TextUtils.isEmpty(mTargetUsername)) {
            if (message.getTargetType() == ConversationType.group)
                return;
            else if (!mTargetUsername.equals(((UserInfo) message.getTargetInfo()).getUserName())) {
                return;
            }
        }

        // Events arrive off the main thread. The list change and the adapter refresh are posted
        // to the UI.
        post(() -> {
            synchronized (mMessageItems) {
                mMessageItems.add(0, MessageItem.fromMessage(message, mParent));
            }
            mAdapter.notifyDataSetChanged();
        });

        post(() -> mChatContent.smoothScrollToPosition(0));
    }

    /**
     * Handles retraction in this single chat, looked up by the sender's username. The first
     * matching item is replaced by one built from the retracted message, and the list is
     * refreshed.
     */
    public void onEvent(MessageRetractEvent event) {
        Message retractedMessage = event.getRetractedMessage();
        if (TextUtils.equals(mTargetUsername, retractedMessage.getFromUser().getUserName())) {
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
    }

    /**
     * Sets the unread-receipt count on each sent item whose id equals a meta's server message id.
     * The list is refreshed once for the whole batch.
     */
    public void onEvent(MessageReceiptStatusChangeEvent event) {
        List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = event.getMessageReceiptMetas();
        // Events arrive off the main thread, so the walk over the list runs on the UI thread.
        post(() -> {
            for (MessageReceiptStatusChangeEvent.MessageReceiptMeta meta : metas) {
                long serverMsgId = meta.getServerMsgId();
                int unReceiptCnt = meta.getUnReceiptCnt();
                for (MessageItem item : mMessageItems) {
                    if (item.isSend() && item.getId() == serverMsgId) {
                        item.getMessage().setUnreceiptCnt(unReceiptCnt);
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Offline messages for this single chat are converted off the UI thread and inserted as one
     * block at the top, in the order the SDK delivered them. Group conversations are ignored here.
     */
    public void onEvent(OfflineMessageEvent event) {
        Conversation conversation = event.getConversation();
        if (conversation.getType().equals(ConversationType.single)) {
            UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
            if (TextUtils.equals(mTargetUsername, userInfo.getUserName())) {
                List<Message> newMessageList = event.getOfflineMessageList();
                if (newMessageList != null) {
                    ArrayList<MessageItem> items = new ArrayList<>();
                    for (Message message : newMessageList) {
                        items.add(MessageItem.fromMessage(message, mParent));
                    }
                    post(() -> {
                        mMessageItems.addAll(0, items);
                        mAdapter.notifyDataSetChanged();
                    });
                }
            }
        }
    }

    /**
     * Tells InputLayout to keep the panel area open in place of the keyboard while the emoji or
     * media bar is showing.
     */
    @Override
    public boolean onShowInputPanel() {
        return mStateInput == STATE_INPUT_EMOJ || mStateInput == STATE_INPUT_MEDIA;
    }

    /**
     * When the keyboard appears in another state, for example from a tap on the text field in
     * emoji mode, the state moves to TEXT so the bars close. Every change jumps the list to the
     * newest message.
     */
    @Override
    public void onKeyboardVisibleChange(boolean show) {
        if (show && mStateInput != STATE_INPUT_TEXT) setStateInput(STATE_INPUT_TEXT);

        post(() -> mChatContent.scrollToPosition(0));
    }

    /**
     * Bound to both the system back key and the toolbar back button. It first closes any input
     * panel and leaves the screen only from STATE_INPUT_NONE.
     */
    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        if (mStateInput != STATE_INPUT_NONE) setStateInput(STATE_INPUT_NONE);
        else super.onBackPressed();
    }

    /**
     * Restricts setStateInput arguments to the five STATE_INPUT constants at lint time.
     */
    @IntDef({
        STATE_INPUT_NONE,
        STATE_INPUT_TEXT,
        STATE_INPUT_EMOJ,
        STATE_INPUT_VOICE,
        STATE_INPUT_MEDIA,
    })
    @interface StateInput {
    }

    /**
     * Applies one state to every input widget at once: record button or text field, emoji and
     * media bars, and the selection of both toggles. The keyboard is hidden for any non-text state
     * and shown for TEXT. When it already matches, a relayout lets InputLayout resize for the new
     * bar.
     */
    private void setStateInput(@StateInput int state) {

        if (mStateInput == state) return;

        post(() -> mChatContent.smoothScrollToPosition(0));

        mVoiceRecord.setVisibility(state == STATE_INPUT_VOICE ? View.VISIBLE : View.GONE);
        mTextInput.setVisibility(state != STATE_INPUT_VOICE ? View.VISIBLE : View.GONE);

        mEmojBar.setVisibility(state == STATE_INPUT_EMOJ ? View.VISIBLE : View.GONE);
        mMediaBar.setVisibility(state == STATE_INPUT_MEDIA ? View.VISIBLE : View.GONE);

        mEmojKeyboard.setSelected(state == STATE_INPUT_EMOJ);
        mKeyboardVoice.setSelected(state == STATE_INPUT_VOICE);

        if (state != STATE_INPUT_TEXT && mInputLayout.isKeyboardShowing())
            mInputLayout.hideKeyboard();
        else if (state == STATE_INPUT_TEXT && !mInputLayout.isKeyboardShowing())
            mInputLayout.showKeyboard(mTextInput);
        else mInputLayout.requestLayout();

        mStateInput = state;
        // States that open the keyboard or a bar get a second scroll to the newest message, run
        // 2000 ms later.
        if (state != STATE_INPUT_NONE && state != STATE_INPUT_VOICE) {
            postDelayed(() -> mChatContent.smoothScrollToPosition(0), 2000);
        }
    }

    /**
     * Message rows are always clickable on this screen.
     */
    @Override
    public boolean getClickContentEnable() {
        return true;
    }

    /**
     * Offers a one-row retract menu for own messages that are not custom. The age limit is 2 * 60
     * * 1000 = 120,000 ms, so a message created 125 s ago gets no menu.
     */
    @Override
    public void onLongClickMessage(View view, Message message, int position) {
        if (message.getDirect() == MessageDirect.send && message.getContentType() != ContentType.custom) {
            // 仅可撤回两分钟内发送的消息
            long timestamp = System.currentTimeMillis() - message.getCreateTime();
            if (timestamp > 2 * 60 * 1000) return;

            ListPopupWindow window = new ListPopupWindow(this);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Single-row adapter. Tapping the row starts the retraction and closes the popup at
            // once, before the SDK answers.
            window.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return 1;
                }

                @Override
                public Object getItem(int position) {
                    return "";
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int row, View convertView, ViewGroup parent) {
                    if (convertView == null)
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_popup, parent, false);
                    convertView.setOnClickListener((v) -> {
                        mConversation.retractMessage(message, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                // A result code of 0 means the retraction succeeded. The item
                                // holding this message is rebuilt from the retracted message.
                                if (i == 0) {
                                    post(() -> {
                                        for (int j = 0; j < mMessageItems.size(); j++) {
                                            // The row is found by the local id of the long-pressed
                                            // message and rebuilt from that same Message object.
                                            if (mMessageItems.get(j).getMessage().getId() == message.getId()) {
                                                mMessageItems.set(j, MessageItem.fromMessage(message, mParent));
                                                mAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    });
                                } else {
                                    post(() -> showToast(s));
                                }
                            }
                        });
                        window.dismiss();
                    });
                    return convertView;
                }
            });
            window.setAnchorView(view);
            window.show();
        }
    }

    /**
     * Loads older history. With 40 items loaded it asks for 20 messages starting at offset 40,
     * counted from the newest, and appends them at the end of the list, which is the top of the
     * reversed chat view.
     */
    @Override
    public void onRefresh() {
        List<Message> messages = mConversation.getMessagesFromNewest(mMessageItems.size(), PAGE_SIZE);

        // A null result adds nothing but still stops the refresh spinner.
        if (messages != null)
            for (Message message : messages)
                mMessageItems.add(MessageItem.fromMessage(message, mParent));

        mAdapter.notifyDataSetChanged();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chat;
    }

    /**
     * Send-complete callback that refreshes the rows showing a message once the SDK reports the
     * result. It holds the list view weakly, so a pending send does not keep a closed screen
     * alive.
     */
    private static class SendCallback extends BasicCallback {
        private final WeakReference<ChatRecycleView> mContentViewWeakRef;
        private final int mMessageId;

        private SendCallback(ChatRecycleView content, int messageId) {
            mContentViewWeakRef = new WeakReference<>(content);
            mMessageId = messageId;
        }

        /**
         * Walks the ContextWrapper chain from the view's context to the owning ChatActivity.
         * Returns null when none is found.
         */
        protected ChatActivity getBaseChatActivity(Context context) {
            if (context instanceof ChatActivity) return (ChatActivity) context;

            if (context instanceof ContextWrapper)
                do {
                    context = ((ContextWrapper) context).getBaseContext();
                    if (context instanceof ChatActivity) return (ChatActivity) context;
                } while (context instanceof ContextWrapper);

            return null;
        }

        /**
         * Returns when the view has been collected. Otherwise it refreshes every other open chat
         * screen, then the visible row of the sent message on this screen, then this screen's
         * whole list.
         */
        @Override
        public void gotResult(int responseCode, String responseMessage) {
            ChatRecycleView contentView = mContentViewWeakRef.get();
            if (contentView == null) return;

            if (contentView.getAdapter() instanceof BaseRecyclerAdapter) {
                ChatActivity context = getBaseChatActivity(contentView.getContext());
                synchronized (sChatActivities) {
                    Iterator<WeakReference<ChatActivity>> iterator = ChatActivity.sChatActivities.iterator();
                    while (iterator.hasNext()) {
                        ChatActivity next = iterator.next().get();
                        if (next == null) {
                            iterator.remove();
                            continue;
                        }
                        if (next != context && next.mAdapter != null) {
                            next.mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) contentView.getAdapter();
                // Only rows currently on screen are checked, before the whole list is refreshed
                // (which leaves the rows without a position until the next layout). A match is
                // made on the local message id, not the server id.
                for (int i = 0; i < contentView.getChildCount(); i++) {
                    View view = contentView.getChildAt(i);
                    int position = contentView.getChildAdapterPosition(view);
                    if (position < 0) continue;
                    BaseItem item = adapter.getItem(position);
                    if (item instanceof MessageItem) {
                        if (((MessageItem) item).getMessage().getId() == mMessageId) {
                            adapter.notifyItemChanged(position);
                            // Only the newest row is scrolled back into view, so the status change
                            // of a message just sent stays visible.
                            if (position == 0) contentView.scrollToPosition(position);
                        }
                    }
                }

                if (context.mAdapter != null) {
                    context.mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}

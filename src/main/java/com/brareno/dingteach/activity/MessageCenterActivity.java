/*
 * Shows the message center: chat conversations with friends and groups in one collapsible panel
 * and system messages in another, both filtered by one search keyword. On create it registers for
 * JMessage events and asks the presenter for system messages. A posted block then fetches friends
 * and group ids, turns each into a conversation for the conversation list, and may open a chat
 * named by the launching intent. Tapping a system message marks it read, then either reuses a
 * cached result or asks the presenter, whose callback caches the answer under the id saved before
 * the request and opens the detail screen.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.MyInfoUpdatedEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.guide.GuideIndicator;
import com.brareno.dingteach.item.ConversationItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.SystemMessageItem;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.FailurePaper;
import com.brareno.dingteach.mvp.modal.PaperScore;
import com.brareno.dingteach.mvp.modal.StudentSearch;
import com.brareno.dingteach.mvp.modal.SystemMessage;
import com.brareno.dingteach.mvp.presenter.MessageCenterPresenter;
import com.brareno.dingteach.mvp.view.MessageCenterView;
import com.brareno.widget.SearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends ButterKnifeActivity implements MessageCenterView {
    /**
     * Intent extra keys read in the posted startup block: a target user name for a single chat, or
     * a group id; when both are present the target wins.
     */
    private static final String KEY_TARGET = "key-target";
    private static final String KEY_GROUP_ID = "key-group";

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageCenterActivity.class));
    }

    /**
     * The startWithTask variants add FLAG_ACTIVITY_NEW_TASK, which lets them be called from a
     * context that is not an activity.
     */
    public static void startWithTask(Context context) {
        context.startActivity(new Intent(context, MessageCenterActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void start(Context context, String target) {
        context.startActivity(new Intent(context, MessageCenterActivity.class).putExtra(KEY_TARGET, target));
    }

    public static void start(Context context, long groupId) {
        context.startActivity(new Intent(context, MessageCenterActivity.class).putExtra(KEY_GROUP_ID, groupId));
    }

    public static void startWithTask(Context context, String target) {
        context.startActivity(new Intent(context, MessageCenterActivity.class).putExtra(KEY_TARGET, target)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startWithTask(Context context, long groupId) {
        context.startActivity(new Intent(context, MessageCenterActivity.class).putExtra(KEY_GROUP_ID, groupId)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @BindView(R.id.student_message)
    View mStudentMessagePanel;
    @BindView(R.id.system_message)
    View mSystemMessagePanel;
    @BindView(R.id.student_messages)
    RecyclerView mStudentMessages;
    @BindView(R.id.system_messages)
    RecyclerView mSystemMessages;
    @BindView(R.id.search_text)
    EditText mSearchText;
    @BindView(R.id.search_bar)
    SearchBar mSearchBar;
    @BindView(R.id.do_search)
    View mDoSearch;

    /**
     * Only toggles the bar; the open and close listeners set in onCreate handle focus, the
     * keyboard and clearing the text.
     */
    @OnClick(R.id.do_search)
    void onSearch() {
        if (mSearchBar.isOpen()) {
            mSearchBar.close();
        } else {
            mSearchBar.open();
        }
    }

    private MessageCenterPresenter mPresenter;

    /**
     * Current trimmed keyword. When it is empty both adapters show the full lists, otherwise they
     * show the filtered copies.
     */
    private String mKeyword = "";

    /**
     * Full conversation list, rebuilt by onConversationCallback and sorted by
     * notifyDataSetChanged.
     */
    private final ArrayList<ConversationItem> mStudentMessageItems = new ArrayList<>();
    /**
     * Holds the matching conversations or a single NoDataItem placeholder, which is why its
     * element type is BaseItem.
     */
    private final ArrayList<BaseItem> mSearchStudentMessageItems = new ArrayList<>();
    /**
     * Picks its backing list from mKeyword on every call, so changing the keyword and calling
     * notifyDataSetChanged is enough to switch between the full and filtered views.
     */
    private BaseRecyclerAdapter mStudentMessageAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mKeyword.isEmpty() ? mStudentMessageItems.size() : mSearchStudentMessageItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mKeyword.isEmpty() ? mStudentMessageItems.get(position) : mSearchStudentMessageItems.get(position);
        }
    };

    /**
     * System messages from the presenter. The tap handlers replace the entry at the given position
     * when they mark a message read.
     */
    private final ArrayList<SystemMessageItem> mSystemMessageItems = new ArrayList<>();
    private final ArrayList<BaseItem> mSearchSystemMessageItems = new ArrayList<>();
    private BaseRecyclerAdapter mSystemMessageAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mKeyword.isEmpty() ? mSystemMessageItems.size() : mSearchSystemMessageItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mKeyword.isEmpty() ? mSystemMessageItems.get(position) : mSearchSystemMessageItems.get(position);
        }
    };

    /**
     * Results fetched per target id, so tapping the same system message again opens the detail
     * screen without a new request; they live only as long as this activity.
     */
    private final Map<String, List<PaperScore>> mPaperScoreCache = new HashMap<>();
    private final Map<String, FailurePaper> mFailurePaperCache = new HashMap<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.message_center, false, this::onBackPressed));
        ResultIndicator.open(getSupportFragmentManager());

        // Lets JMessage deliver the onEvent callbacks below; undone in onDestroy.
        JMessageClient.registerEventReceiver(this);
        // Resets the unread count of the single conversation with user "admin" as soon as the
        // screen opens; there is none before the first message with "admin".
        Conversation admin = JMessageClient.getSingleConversation("admin");
        if (admin != null) {
            admin.setUnReadMessageCnt(0);
        }

        // Both async callbacks below add to this one list, so each passes every conversation
        // collected so far, friends and groups alike, to onConversationCallback.
        final ArrayList<Conversation> conversations = new ArrayList<>();

        mStudentMessages.setAdapter(mStudentMessageAdapter);
        mSystemMessages.setAdapter(mSystemMessageAdapter);

        mPresenter = new MessageCenterPresenter(this, UserManager.getInstance().getToken());

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means spaces at either end neither change the filter nor cause a
                // refresh; e.g. typing a space after "ab" keeps the keyword "ab" and skips the
                // rebuild.
                String keyword = s.toString().trim();
                if (!keyword.equals(mKeyword)) {
                    mSearchStudentMessageItems.clear();
                    for (ConversationItem item : mStudentMessageItems) {
                        // Case-sensitive substring test on getLib; an empty keyword matches every
                        // item.
                        if (item.getLib().contains(keyword)) {
                            mSearchStudentMessageItems.add(item);
                        }
                    }
                    // A non-empty keyword with no match shows one NoDataItem instead of an empty
                    // list. With an empty keyword the adapter ignores this list anyway.
                    if (!keyword.isEmpty() && mSearchStudentMessageItems.isEmpty()) {
                        mSearchStudentMessageItems.add(NoDataItem.createItem());
                    }
                    mStudentMessageAdapter.notifyDataSetChanged();

                    mSearchSystemMessageItems.clear();
                    for (SystemMessageItem item : mSystemMessageItems) {
                        if (item.getLib().contains(keyword)) {
                            mSearchSystemMessageItems.add(item);
                        }
                    }
                    if (!keyword.isEmpty() && mSearchSystemMessageItems.isEmpty()) {
                        mSearchSystemMessageItems.add(NoDataItem.createItem());
                    }
                    mSystemMessageAdapter.notifyDataSetChanged();

                    // Set only after both filtered lists are ready, since the adapters choose
                    // their list from it.
                    mKeyword = keyword;
                }
            }
        });
        // When the flag passed in is true, the query is cleared and the keyboard is hidden;
        // clearing goes through the watcher, which brings the full lists back.
        mSearchBar.setOnCloseListener(opened -> {
            if (opened) {
                mSearchText.getText().clear();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            }
        });
        // When the flag is false, the field gets focus and the keyboard is forced up so typing can
        // start at once.
        mSearchBar.setOnOpenListener(opened -> {
            if (!opened) {
                mSearchText.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
            }
        });

        mPresenter.getSystemMessage();
        mSearchBar.requestLayout();
        // Runs through post, after onCreate returns. The loading indicator opened at the top is
        // closed at the end of this block, not when the friend and group requests answer.
        post(() -> {
            ContactManager.getFriendList(new GetUserInfoListCallback() {
                @Override
                public void gotResult(int i, String s, List<UserInfo> list) {
                    // A non-zero status means failure, and the list is left untouched.
                    if (i != 0) return;
                    for (UserInfo info : list) {
                        // Finds the single conversation with each friend or creates it, so friends
                        // with no messages yet still appear.
                        Conversation conversation = JMessageClient.getSingleConversation(info.getUserName(), "YOUR_JMESSAGE_APP_KEY");
                        if (conversation == null) {
                            conversation = Conversation.createSingleConversation(info.getUserName(), "YOUR_JMESSAGE_APP_KEY");
                        }
                        if (conversation != null) {
                            conversations.add(conversation);
                        }
                    }
                    onConversationCallback(conversations);
                }
            });
            JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
                @Override
                public void gotResult(int i, String s, List<Long> list) {
                    if (i != 0) return;
                    // Group conversations are found or created the same way, by group id.
                    for (long groupId : list) {
                        Conversation conversation = JMessageClient.getGroupConversation(groupId);
                        if (conversation == null) {
                            conversation = Conversation.createGroupConversation(groupId);
                        }
                        if (conversation != null) {
                            conversations.add(conversation);
                        }
                    }
                    onConversationCallback(conversations);
                }
            });
            final String target = getIntent().getStringExtra(KEY_TARGET);
            // 0 is the default and means no group was asked for.
            final long groupId = getIntent().getLongExtra(KEY_GROUP_ID, 0);
            if (target != null) {
                ChatActivity.start(this, target, 0, false);
            } else if (groupId != 0) {
                ChatActivity.start(this, groupId);
            }
            ResultIndicator.close(getSupportFragmentManager());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * Each new message, retraction or own-profile update re-sorts and redraws the conversation
     * list through post.
     */
    public void onEvent(MessageEvent e) {
        post(this::notifyDataSetChanged);
    }

    public void onEvent(MessageRetractEvent e) {
        post(this::notifyDataSetChanged);
    }

    public void onEvent(MyInfoUpdatedEvent e) {
        post(this::notifyDataSetChanged);
    }

    /**
     * Replaces the conversation items with one item per conversation, then sorts and redraws.
     */
    final void onConversationCallback(ArrayList<Conversation> conversations) {
        mStudentMessageItems.clear();
        for (Conversation conversation : conversations) {
            mStudentMessageItems.add(ConversationItem.createItem(conversation));
        }
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Sorts with compareReverse before the redraw. Only the conversation list is touched, not
        // the system list.
        Collections.sort(mStudentMessageItems, ConversationItem::compareReverse);
        mStudentMessageAdapter.notifyDataSetChanged();
    }

    // Expanding one panel toggles the other one out of the way.
    @OnClick(R.id.student_message_title_background)
    void onExpandStudentMessage() {
        if (mSystemMessagePanel.getVisibility() == View.VISIBLE) {
            mSystemMessagePanel.setVisibility(View.GONE);
        } else {
            mSystemMessagePanel.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.system_message_title_background)
    void onExpandSystemMessage() {
        if (mStudentMessagePanel.getVisibility() == View.VISIBLE) {
            mStudentMessagePanel.setVisibility(View.GONE);
        } else {
            mStudentMessagePanel.setVisibility(View.VISIBLE);
        }
    }

    private String mCurrentPaperId;

    /**
     * Marks the message read and swaps in a fresh item for it before deciding. A cached
     * FailurePaper opens the screen at once; otherwise the target id is kept so failurePaper can
     * cache the answer under it.
     */
    public void onFailurePaperInfo(SystemMessage message, int position) {
        FailurePaper failurePaper = mFailurePaperCache.get(message.getTargetId());
        message.setReadStatus(1);
        mSystemMessageItems.set(position, SystemMessageItem.createItem(message));
        if (failurePaper != null) {
            gotoFailurePaperActivity(failurePaper);
        } else {
            mCurrentPaperId = message.getTargetId();
            mPresenter.getFailurePaper(message.getTargetId());
        }
    }

    /**
     * Redraws the system list so the new read state shows, then opens the detail screen.
     */
    private void gotoFailurePaperActivity(FailurePaper failurePaper) {
        mSystemMessageAdapter.notifyDataSetChanged();
        startActivity(FailurePaperActivity.createIntent(this, failurePaper));
    }

    /**
     * No cache here: every tap requests again. The indicator opened here is closed by
     * systemQuestion.
     */
    public void onPaperSearch(SystemMessage message, int position) {
        ResultIndicator.open(getSupportFragmentManager());

        message.setReadStatus(1);
        mSystemMessageItems.set(position, SystemMessageItem.createItem(message));
        mPresenter.studentSearch(message.getTargetId());
        mSystemMessageAdapter.notifyDataSetChanged();
    }

    private String mCurrentStudentId;

    /**
     * Same flow as onFailurePaperInfo, keyed in mPaperScoreCache, with mCurrentStudentId carrying
     * the id through to paperScores.
     */
    public void onPaperScoreInfo(SystemMessage message, int position) {
        List<PaperScore> paperScores = mPaperScoreCache.get(message.getTargetId());
        message.setReadStatus(1);
        mSystemMessageItems.set(position, SystemMessageItem.createItem(message));
        if (paperScores != null) {
            gotoPaperScoreActivity(paperScores);
        } else {
            mCurrentStudentId = message.getTargetId();
            mPresenter.getPaperScores(message.getTargetId());
        }
    }

    private void gotoPaperScoreActivity(List<PaperScore> paperScores) {
        mSystemMessageAdapter.notifyDataSetChanged();
        startActivity(PaperScoreActivity.createIntent(this, paperScores));
    }

    @Override
    public void systemMessages(List<SystemMessage> systemMessages) {
        mSystemMessageItems.clear();
        // A null list is treated as empty.
        if (systemMessages != null) {
            for (SystemMessage message : systemMessages) {
                mSystemMessageItems.add(SystemMessageItem.createItem(message));
            }
        }
        mSystemMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void systemQuestion(List<StudentSearch> games) {
        // An empty result closes the indicator as failed with an error text and opens nothing.
        ResultIndicator.close(getSupportFragmentManager(),
            !games.isEmpty(), games.isEmpty() ? "数据异常" : "");
        if (!games.isEmpty()) {
            PaperQuestionActivity.start(this, games);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-sorts when the user comes back, e.g. from a chat whose new messages changed the
        // order.
        notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push delivery stays stopped while this screen is in front and resumes in onPause.
        JPushInterface.stopPush(this);
        // Shows the guide pointing at the search button each time the screen resumes.
        GuideIndicator.openForMyCenter(getSupportFragmentManager(), null, mDoSearch);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.resumePush(this);
        // The search bar is closed whenever the screen leaves the foreground.
        mSearchBar.close();
    }

    @Override
    public void beginFailurePaper() {
        ResultIndicator.open(getSupportFragmentManager());
    }

    @Override
    public void failurePaper(FailurePaper failurePaper) {
        ResultIndicator.close(getSupportFragmentManager());
        // mCurrentPaperId was set by onFailurePaperInfo before the request, so the result is
        // cached under the tapped message's target id.
        mFailurePaperCache.put(mCurrentPaperId, failurePaper);
        gotoFailurePaperActivity(failurePaper);
    }

    @Override
    public void failurePaperError(Throwable e) {
        // Closes the indicator as failed with the error's message. Nothing is cached, so the next
        // tap asks again.
        ResultIndicator.close(getSupportFragmentManager(), false, e.getMessage());
    }

    @Override
    public void beginPaperScores() {
        ResultIndicator.open(getSupportFragmentManager());
    }

    @Override
    public void paperScores(List<PaperScore> paperScores) {
        ResultIndicator.close(getSupportFragmentManager());
        // mCurrentStudentId was set by onPaperScoreInfo just before the request, so the scores are
        // cached under that target id.
        mPaperScoreCache.put(mCurrentStudentId, paperScores);
        gotoPaperScoreActivity(paperScores);
    }

    @Override
    public void paperScoresError(Throwable e) {
        // Nothing is cached on failure, so the next tap asks again.
        ResultIndicator.close(getSupportFragmentManager(), false, e.getMessage());
    }
}

/*
 * Shows and edits the signed-in user's profile and hosts the account settings. The header and a
 * list of key-value rows are filled from UserManager's current user and refilled through
 * onUserChange. Nickname and sign edits, a new avatar path and a birth date collect in mNewInfo.
 * onSave sends them through UpdateUserPresenter behind a result indicator, and a successful
 * response clears them and passes the user back to UserManager. Row clicks are routed by their key
 * string resource to date picking, password change, about, feedback, cache clearing, privacy and
 * the logout flows.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.dialog.DateSelector;
import com.brareno.dingteach.dialog.ImageTaker;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.helper.eye.AlarmManagerUtils;
import com.brareno.dingteach.item.KeyValueArrowItem;
import com.brareno.dingteach.item.KeyValueItem;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Customer;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.presenter.LogoutPresenter;
import com.brareno.dingteach.mvp.presenter.UpdateUserPresenter;
import com.brareno.dingteach.mvp.view.LogoutView;
import com.brareno.dingteach.mvp.view.UpdateUserView;
import com.brareno.permissions.AfterPermissionGranted;
import com.brareno.permissions.EasyPermissions;
import com.brareno.util.$;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InfoSettingActivity extends ButterKnifeActivity implements
    UserManager.OnUserChangeListener, UpdateUserView, LogoutView {
    /**
     * Both permissions must be held before the avatar picker opens; they are requested together.
     */
    private static final String[] PERMISSION_AVATAR = {
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private static final int REQUEST_PERMISSION_AVATAR = 3585;

    @BindView(R.id.info_settings)
    RecyclerView mInfoSettings;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.nickname)
    TextView mNickname;
    @BindView(R.id.sign)
    TextView mSign;

    private Adapter mAdapter;
    private UpdateUserPresenter mPresenter;

    /**
     * Pending profile changes keyed by request field names (nickname, sign, icon, age). Edits fill
     * the map, onSave sends it, and only a successful response clears it.
     */
    private final Map<String, String> mNewInfo = new HashMap<>();
    /**
     * Editable row; beyondLimit gets 8 and a callback that shows a toast when the nickname runs
     * past it.
     */
    private final KeyValueItem mNicknameItem = new KeyValueItem(R.string.nickname, true)
        .hint(R.string.hint_input_nickname)
        .beyondLimit(8, this::onNicknameBeyondLimit);
    /**
     * The same for the sign, with a limit of 20.
     */
    private final KeyValueItem mSignItem = new KeyValueItem(R.string.sign, true)
        .hint(R.string.hint_input_sign)
        .beyondLimit(20, this::onSignBeyondLimit);
    private final KeyValueItem mAgeItem = new KeyValueArrowItem(R.string.age);
    /**
     * Shows a fixed mask; the real password is never loaded here.
     */
    private final KeyValueItem mPasswordItem = new KeyValueArrowItem(R.string.password)
        .value("******");
    private final KeyValueItem mSubjectItem = new KeyValueItem(R.string.subject);
    private final KeyValueItem mGradeItem = new KeyValueItem(R.string.grade);
    private final KeyValueItem mInOrgItem = new KeyValueItem(R.string.in_org);
    private final KeyValueItem mAboutSystemItem = new KeyValueArrowItem(R.string.about_system);
    private final KeyValueItem mClearCacheItem = new KeyValueArrowItem(R.string.clear_cache);
    private final KeyValueItem mFeedbackItem = new KeyValueArrowItem(R.string.feedback);
    private final KeyValueItem mLogoutItem = new KeyValueItem(R.string.logout_account);
    private final KeyValueItem munLogoutItem = new KeyValueItem(R.string.logout_account_2);
    private final KeyValueItem mPItem = new KeyValueItem(R.string.logout_account_3);
    private final KeyValueItem mAdjustDeviceItem = new KeyValueArrowItem(R.string.adjust_device);

    /**
     * Display order of the list; the adapter reads rows straight from it, so only the items named
     * here appear.
     */
    private List<KeyValueItem> mKeyValueItems = Arrays.asList(
        mNicknameItem,
        mSignItem,
        mSubjectItem,
        mGradeItem,
        mInOrgItem,
        mAgeItem,
        mPasswordItem,
        mAboutSystemItem,
        mClearCacheItem,
        mFeedbackItem,
        mPItem,
        munLogoutItem,
        mLogoutItem
    );

    public static void start(Context context) {
        context.startActivity(new Intent(context, InfoSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar's extra button runs onSave, and its back button behaves like system back.
        showBar(BackExtBar.createBar(R.string.info_setting, R.string.save, this::onBackPressed, this::onSave));

        mAdapter = new Adapter();
        mInfoSettings.setAdapter(mAdapter);

        // Registered before the first attachUser, so later user changes refresh this screen too.
        UserManager.getInstance().addOnUserChangeListener(this);

        attachUser(UserManager.getInstance().getUser());

        // Created after the first render, with the token current at that moment.
        mPresenter = new UpdateUserPresenter(this, UserManager.getInstance().getToken());
    }

    private void attachUser(User user) {
        if (user != null) {
            // Nothing is drawn before the views are bound.
            if (mAvatar == null) {
                return;
            }
            user.setAvatar(mAvatar);
            // A missing nickname or sign falls back to the default-nickname and undefined strings
            // in the header.
            mNickname.setText($.nonNullString(user.getNickname(), getString(R.string.default_nickname)));
            mSign.setText($.nonNullString(user.getSign(), getString(R.string.un_define)));
            mNicknameItem.defaultValue(getString(R.string.default_nickname)).value(user.getNickname());
            mSignItem.value($.nonNullString(user.getSign()));
            // The age is formatted through fmt_age from the user's age value.
            mAgeItem.value(getString(R.string.fmt_age, user.getAge()));
            mSubjectItem.value(user.getSubjects());
            mGradeItem.value(user.getGrades());
            mInOrgItem.value(user.getOrg());
        } else {
            if (mAvatar == null) {
                return;
            }
            // With no user, the header and rows fall back to defaults: the age shows 0 and the
            // other profile rows are emptied.
            mAvatar.setImageResource(R.drawable.image_default_avatar);
            mNickname.setText(getString(R.string.default_nickname));
            mSign.setText(getString(R.string.un_define));
            mNicknameItem.value(mNickname.getText().toString());
            mSignItem.value(null);
            mAgeItem.value(getString(R.string.fmt_age, 0));
            mSubjectItem.value(null);
            mGradeItem.value(null);
            mInOrgItem.value(null);
        }
        // One refresh after all rows are updated.
        mAdapter.notifyDataSetChanged();
    }

    protected void onNicknameBeyondLimit() {
        showToast(R.string.nickname_beyond_limit);
    }

    protected void onSignBeyondLimit() {
        showToast(R.string.sign_beyond_limit);
    }

    protected void onSave() {
        String nickName = mNicknameItem.value();
        // Only changed text fields are queued. A changed but empty nickname aborts the whole save
        // with a toast, even if the sign also changed.
        if (mNicknameItem.isDiff()) {
            if (nickName.isEmpty()) {
                showToast(R.string.nickname_not_empty);
                return;
            }
            mNewInfo.put("nickname", nickName);
        }
        if (mSignItem.isDiff()) {
            mNewInfo.put("sign", mSignItem.value());
        }
        // If nothing is queued (no avatar, age or text change), no request is sent and no
        // indicator opens.
        if (mNewInfo.isEmpty()) {
            return;
        }
        // The indicator opened here is closed by responseUpdateUser or responseUpdateUserFailure.
        ResultIndicator.open(getSupportFragmentManager());
        mPresenter.updateUser(mNewInfo);
    }

    @OnClick(R.id.avatar)
    @AfterPermissionGranted(REQUEST_PERMISSION_AVATAR)
    void onAlterAvatar() {
        // Without both permissions they are requested, and once they are granted the annotation
        // runs this method again.
        if (EasyPermissions.hasPermissions(this, PERMISSION_AVATAR)) {
            ImageTaker.open(getSupportFragmentManager(), path -> {
                // The picked path is queued as icon and previewed at once; it is sent only when
                // the user saves.
                mNewInfo.put("icon", path);
                User.setAvatar(mAvatar, path);
                mAvatar.setImageBitmap(User.getAvatar(path));
            });
        } else {
            EasyPermissions.requestPermissions(
                this,
                REQUEST_PERMISSION_AVATAR,
                PERMISSION_AVATAR
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets @AfterPermissionGranted call onAlterAvatar again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void onAlterAge() {
        // The dialog starts at the pending age if one is queued, otherwise at the stored birthday.
        String indictor = mNewInfo.containsKey("age") ? (String) mNewInfo.get("age")
            : UserManager.getInstance().getUser().getBirthDay();
        // The latest selectable moment is now with minutes and seconds zeroed, so 14:37:22 today
        // becomes 14:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String end = format.format(calendar.getTime());
        // The range starts at 1920-01-01, and the date-only start value gets a fixed time appended
        // to fit the yyyy-MM-dd HH:mm:ss format.
        DateSelector.open(getSupportFragmentManager(), "AGE-DIALOG", "1920-01-01 10:00:00", end, indictor + " 10:00:00", date -> {
            // Keeps the date part, so 1990-05-17 10:00:00 becomes 1990-05-17; that value is queued
            // and used to recompute the shown age.
            String ageText = date.substring(0, 10);
            mNewInfo.put("age", ageText);
            mAgeItem.value(getString(R.string.fmt_age, User.getAge(ageText)));
            mAdapter.notifyDataSetChanged();
        });
    }

    private void onAlterPassword() {
        startActivity(AlterPasswordActivity.createIntent(this));
    }

    @Override
    public void onUserChange(User user) {
        attachUser(user);
    }

    @Override
    public void responseUpdateUser(User user) {
        // Pending changes are dropped only after the server accepts them, and the returned user is
        // handed to UserManager.
        mNewInfo.clear();
        UserManager.getInstance().updateUser(user);
        ResultIndicator.close(getSupportFragmentManager(), true, getString(R.string.alter_success));
    }

    @Override
    public void responseUpdateUserFailure(Throwable throwable) {
        // The failure text is shown only when the error is not a login expiry.
        if(!App.getInstance().checkLoginExpired(throwable)){
            ResultIndicator.close(getSupportFragmentManager(), false, getString(R.string.alter_failure));
        }else{
            //token过期
            ResultIndicator.close(getSupportFragmentManager());
        }
    }

    /**
     * Serves mKeyValueItems and makes each bound row clickable.
     */
    private class Adapter extends BaseRecyclerAdapter {
        @Override
        public int getItemCount() {
            return mKeyValueItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mKeyValueItems.get(position);
        }

        @Override
        protected void onBindItem(BaseItem item, View itemView, int position) {
            super.onBindItem(item, itemView, position);
            // Set on every bind, so a recycled row view always reports its current item.
            itemView.setOnClickListener(v -> onItemClick(item));
        }
    }

    private void onItemClick(BaseItem item) {
        if (item instanceof KeyValueItem) {
            // Rows are told apart by their key string resource. Rows without a case, such as
            // nickname or subject, do nothing here.
            switch (((KeyValueItem) item).key()) {
                case R.string.age:
                    onAlterAge();
                    break;
                case R.string.password:
                    onAlterPassword();
                    break;
                case R.string.about_system:
                    AboutSystemActivity.start(this);
                    break;
                case R.string.clear_cache:
                    // Cache clearing runs only after the user confirms.
                    TipsIndicator.open(getSupportFragmentManager(), getSupportString(R.string.tips_clear_cache),
                        R.string.cancel, R.string.confirm,
                        result -> {
                            if (result == R.string.confirm) {
                                onClearCache();
                            }
                        });
                    break;
                case R.string.feedback:
                    FeedbackActivity.start(this);
                    break;
                case R.string.logout_account:
                    TipsIndicator.open(getSupportFragmentManager(), getSupportString(R.string.tips_logout),
                        R.string.cancel, R.string.exit,
                        result -> {
                            // Logout ends the server session through the presenter, clears the
                            // local user and the messaging login, cancels the alarm, then opens
                            // the login screen.
                            if (result == R.string.exit) {
                                LogoutPresenter presenter = new LogoutPresenter(this, UserManager.getInstance().getToken());
                                presenter.logout();
                                UserManager.getInstance().logout();
                                JMessageClient.logout();

                                AlarmManagerUtils.cancelAlarm();
                                startActivity(LoginActivity.createIntent(this));
                            }
                        });
                    break;
                case R.string.logout_account_2:
                    TipsIndicator.open(getSupportFragmentManager(), "确定注销账号吗",
                        R.string.cancel, R.string.confirm,
                        result -> {
                            // The second account entry runs the same logout sequence after
                            // confirmation.
                            if (result == R.string.confirm) {
                                LogoutPresenter presenter = new LogoutPresenter(this, UserManager.getInstance().getToken());
                                presenter.logout();
                                UserManager.getInstance().logout();
                                JMessageClient.logout();

                                AlarmManagerUtils.cancelAlarm();
                                startActivity(LoginActivity.createIntent(this));
                            }
                        });
                    break;
                case R.string.logout_account_3:
                    // Opens the privacy screen directly, without a prompt.
                    startActivity(new Intent(this,PrivacyActivity.class));
                    break;
                case R.string.adjust_device:
                    RevisedActivity.start(this, true);
                    break;
            }
        }
    }

    private void onClearCache() {
        ResultIndicator.open(getSupportFragmentManager());
        // The image cache, the voice cache and the current workspace's cache are deleted inside
        // post, and the indicator closes with the success text at the end.
        post(() -> {
            $.deleteFile(App.getInstance().getImageCache());
            $.deleteFile(App.getInstance().getVoiceCache());

            Workspace workspace = Workspace.getCurrentWorkspace();
            // There may be no current workspace; then only the image and voice caches are removed.
            if (workspace != null) {
                workspace.clearCache();
            }

            ResultIndicator.close(getSupportFragmentManager(), true, getSupportString(R.string.clear_cache_success));
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_info_setting;
    }

    @Override
    public void responseCustomer(Customer customer) {

    }

    @Override
    public void responseNoReadCount(int count) {

    }
}

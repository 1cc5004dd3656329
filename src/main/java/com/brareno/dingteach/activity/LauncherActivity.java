/*
 * Start-up screen that gates entry to the app through a fixed chain of steps. onCreate clears old
 * workspace folders on a first run and shows the version. Unless another activity is already open,
 * it starts step 1, which obtains the listed permissions. Step 2 asks CheckVersionPresenter about
 * newer versions: newAppVersion goes straight to step 3 when there is none, or shows
 * UpdateIndicator, whose dismissal triggers step 3 through onDialogDismiss. Step 3 validates the
 * stored token and routes to login, first-time subject setup or home.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.dialog.UpdateIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.manager.VersionManager;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.modal.Version;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.presenter.CheckVersionPresenter;
import com.brareno.dingteach.mvp.presenter.LauncherPresenter;
import com.brareno.dingteach.mvp.view.CheckVersionView;
import com.brareno.dingteach.mvp.view.LauncherView;
import com.brareno.permissions.AfterPermissionDenied;
import com.brareno.permissions.AfterPermissionGranted;
import com.brareno.permissions.EasyPermissions;
import com.brareno.util.$;

public class LauncherActivity extends ButterKnifeActivity implements LauncherView, CheckVersionView {
    /**
     * Request code shared by requestPermissions and both annotations on launcherStep1, so the
     * result is routed back to that method.
     */
    private static final int       REQUEST_PERMISSIONS = 0xE001;
    private static final   String[]PERMISSIONS         = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private LauncherPresenter mPresenter;

    /**
     * Set before the single permission request, so a later pass through launcherStep1 without the
     * permissions closes the launcher instead of asking again.
     */
    private boolean mPermissionsRequested;

    @BindView(R.id.app_version)
    protected TextView mAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清理工作空间的相关资源 如果 isFirst 并初始化好标志

        if (VersionManager.getInstance().isFirst()) {
            $.deleteFile($.packageDir(App.getInstance(),"workspace2"));
            $.deleteFile($.packageDir(App.getInstance(),"workspace_paper"));
            $.deleteFile($.packageDir(App.getInstance(),"workspace_ai"));
            VersionManager.getInstance().setFirst(false);
        }
        // The same version literal is passed to checkVersion in launcherStep2, so a version change
        // must update both.
        mAppVersion.setText(String.format("V %s", "1.6.5"));

        // Leaves early when the app already counts another activity, so none of the start-up steps
        // run again over it.
        if (App.getInstance().getActivityCount() > 1) {
            finish();
            return;
        }

        launcherStep1();
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        if (dialog instanceof UpdateIndicator) {
            launcherStep3();
        }
    }

        /**
         * Both annotations re-invoke this method after the permission dialog, granted or denied.
         * It moves on only once every listed permission is held; if the request is denied, the
         * launcher closes.
         */
        @AfterPermissionDenied(REQUEST_PERMISSIONS)
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void launcherStep1() {
        String[] permissions = PERMISSIONS;
        if (EasyPermissions.hasPermissions(this, permissions)) {
            launcherStep2();
        } else if (mPermissionsRequested) {
            finish();
        } else {
            mPermissionsRequested = true;
            EasyPermissions.requestPermissions(this, REQUEST_PERMISSIONS, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what re-invokes the annotated launcherStep1 after the
        // system dialog.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void launcherStep2() {
        // 检查App版本, 提示是否更新
        new CheckVersionPresenter(this).checkVersion("1.6.5");
    }

    private void launcherStep3() {
        // 检查Token, 判断上一个工作台是否需要登录
        String token = UserManager.getInstance().getToken();
        // With no saved token, login opens directly and no server check is made.
        if (token == null) {
            startActivity(LoginActivity.createIntent(this));
        } else {
            mPresenter = new LauncherPresenter(this);
            mPresenter.checkToken(token);
        }
    }

    @Override
    public void responseCheckTokenSuccess(User user, String token) {
        UserManager.getInstance().updateUser(user);
        // Reads the user back from UserManager after updateUser, so the workspace login and the
        // routing use the stored copy.
        User user1 = UserManager.getInstance().getUser();
        Workspace.login(user1, token);
        if(user1.getUserSelectResult().getSubjects().isEmpty()){//判断是否上传所教学科,如果没有这个字段则去初始化
            SetInfoActivity.start(this,user1.getUserSelectResult());
        }else {
            startActivity(HomeActivity.createIntent(this));
        }
        // The launcher finishes through post, after the next screen has been started.
        post(this::finish);
    }

    @Override
    public void responseCheckTokenFailure(Throwable e) {
        // Only an ApiError with a code other than -1 opens login with the expired message. Other
        // failures open login without it.
        if (e instanceof ApiError && ((ApiError) e).code != -1) {
            startActivity(LoginActivity.createIntent(this, getString(R.string.login_expired)));
        } else {
            startActivity(LoginActivity.createIntent(this));
        }
    }

    // 检测版本回调
    @Override
    public void newAppVersion(Version newVersion) {
        if (newVersion == null) {
            launcherStep3();
        } else {
            // 提示是否需要更新
            UpdateIndicator.open(getSupportFragmentManager(), newVersion);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_launcher;
    }

}

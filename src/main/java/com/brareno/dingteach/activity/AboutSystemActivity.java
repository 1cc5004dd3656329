/*
 * Shows the about screen with a back bar, the app version "1.6.5" and a new-version marker that is
 * visible only when VersionManager already holds a newer version. Tapping check version opens the
 * update dialog straight away for a known newer version. Otherwise it shows a progress indicator
 * and asks CheckVersionPresenter to compare "1.6.5" with the server. The answer comes back in
 * newAppVersion, which closes the indicator and, for a newer version, records it in VersionManager
 * before opening the update dialog.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.UpdateIndicator;
import com.brareno.dingteach.manager.VersionManager;
import com.brareno.dingteach.mvp.modal.Version;
import com.brareno.dingteach.mvp.presenter.CheckVersionPresenter;
import com.brareno.dingteach.mvp.view.CheckVersionView;

public class AboutSystemActivity extends ButterKnifeActivity
        implements CheckVersionView {

    private CheckVersionPresenter mPresenter;

    @BindView(R.id.new_version)
    View mNewVersion;

    @BindView(R.id.app_version)
    TextView mAppVersion;

    public static void start(Context context){
        Intent intent = new Intent(context, AboutSystemActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.about_system, this::onBackPressed));
        // The same literal is sent to the presenter in onCheckVersion, so both places must change
        // together.
        mAppVersion.setText(getString(R.string.fmt_app_version, "1.6.5"));
        // Visibility is set only here, so a version found later by onCheckVersion shows no marker
        // until the activity is recreated.
        mNewVersion.setVisibility(
                VersionManager.getInstance().hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.check_version)
    void onCheckVersion(){
        if(VersionManager.getInstance().hasNewVersion()){
            UpdateIndicator.open(getSupportFragmentManager(), VersionManager.getInstance().getVersion());
        }else{
            // The presenter is created on the first check that reaches the server and reused for
            // later taps.
            if(mPresenter == null){
                mPresenter = new CheckVersionPresenter(this);
            }
            ResultIndicator.open(getSupportFragmentManager());
            mPresenter.checkVersion("1.6.5");
        }
    }

    @OnClick(R.id.problem_and_help)
    void onProblemAndHelp(){
        startActivity(ProblemAndHelpActivity.createIntent(this));
    }

    @Override
    public void newAppVersion(Version version) {
        // A null version means the server knows nothing newer, so the indicator closes as a
        // success with the already-latest message.
        if(version == null){
            ResultIndicator.close(getSupportFragmentManager(), true, getString(R.string.been_lastest_version));
        }else {
            ResultIndicator.close(getSupportFragmentManager());
            // The version is stored before the dialog opens, so later taps and hasNewVersion see
            // it without another request.
            VersionManager.getInstance().setNewVersion(version);
            UpdateIndicator.open(getSupportFragmentManager(), VersionManager.getInstance().getVersion());
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about_system;
    }
}

/*
 * Offers an app update described by a Version, then downloads the APK through a download manager
 * and reports the result. The dialog has three panels in one layout, and the code shows one at a
 * time: the update panel at start, the download panel once the user confirms, and the result panel
 * on failure or on resume after a finished download. The dialog registers itself as the download
 * listener, so the progress, completion and error callbacks drive the progress bar and the panel
 * switches. It has to be shown through open(), which supplies the Version both directly and as
 * JSON in the arguments.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.mvp.modal.Version;
import com.brareno.permissions.EasyPermissions;
import com.brareno.util.$;
import com.brareno.util.GsonUtil;

import java.io.File;

public class UpdateIndicator extends ButterKnifeDialogFragment implements OnDownloadListener {
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0x3333;
    public static final String TAG = "update-indicator";
    private static final String KEY_VERSION = "version";
    @BindView(R.id.update_panel)
    View mUpdatePanel;
    @BindView(R.id.download_panel)
    View mDownloadPanel;
    @BindView(R.id.result_panel)
    View mResultPanel;

    @BindView(R.id.cancel)
    Button mBtnCancel;
    @BindView(R.id.version)
    TextView mVersionView;
    @BindView(R.id.description)
    TextView mDescriptionView;
    @BindView(R.id.download_progress)
    ProgressBar mDownloadProgress;
    @BindView(R.id.result_message)
    TextView mResultMessage;
    private Version mVersion;
    /**
     * Set by done() and read only in onResume(); it is never reset, so every later resume shows
     * the result panel again.
     */
    private boolean mDownloadSuccess;

    @Override
    protected int getContentView() {
        return R.layout.dialog_update_indicator;
    }

    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        // Touches outside the window do not dismiss the dialog, so a stray tap cannot close it
        // while the update or download panel is up.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each time the view is created it starts on the update panel, even if a download had
        // begun before the dialog was recreated.
        mUpdatePanel.setVisibility(View.VISIBLE);
        mDownloadPanel.setVisibility(View.GONE);
        mResultPanel.setVisibility(View.GONE);


        // mVersion is set by open() before show(); a recreated instance reads it back from its
        // arguments. When isUpdateVersion() is true the cancel button is hidden and the user
        // cannot postpone.
        if (mVersion == null) {
            // getArguments() is set only by open(), so an instance created any other way fails
            // here.
            mVersion = GsonUtil.GsonToBean(getArguments().getString(KEY_VERSION), Version.class);
        }
        mBtnCancel.setVisibility(mVersion.isUpdateVersion() ? View.GONE : View.VISIBLE);
        mVersionView.setText($.nonNullString(mVersion.getVersion()));
        mDescriptionView.setText($.nonNullString(mVersion.getDescription()));
    }

    @OnClick(R.id.cancel)
    protected void onUpdateLater() {
        // Dismisses without the state-saved check, so a tap that arrives after onSaveInstanceState
        // does not throw.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.confirm)
    protected void onUpdateNow(View view) {
        mUpdatePanel.setVisibility(View.GONE);
        mDownloadPanel.setVisibility(View.VISIBLE);
        mResultPanel.setVisibility(View.GONE);

        // The listener is this dialog, so downloading(), done() and error() below receive the
        // download callbacks.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setOnDownloadListener(this);

        // Downloads mVersion.getUrl() under the fixed file name dingteach.apk. The binding's
        // debouncing listener filters rapid repeat taps on confirm.
        DownloadManager.getInstance(getActivity())
                .setApkName("dingteach.apk")
                .setApkUrl(mVersion.getUrl())
                .setConfiguration(configuration)
                .setSmallIcon(R.mipmap.ic_launcher)
                .download();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to EasyPermissions with this dialog as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Puts the failure message on the result panel and schedules a dismiss 1000 ms later.
     */
    private void updateFailure() {
        mUpdatePanel.setVisibility(View.GONE);
        mDownloadPanel.setVisibility(View.GONE);
        mResultPanel.setVisibility(View.VISIBLE);

        mResultMessage.setText(R.string.update_failure);
        postDelayed(this::dismissAllowingStateLoss, 1000);
    }

    /**
     * Makes the same panel switch as updateFailure but with the update_cancel message. It is
     * reached from onResume once a download has completed.
     */
    private void updateCancel() {
        mUpdatePanel.setVisibility(View.GONE);
        mDownloadPanel.setVisibility(View.GONE);
        mResultPanel.setVisibility(View.VISIBLE);

        mResultMessage.setText(R.string.update_cancel);
        postDelayed(this::dismissAllowingStateLoss, 1000);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mDownloadSuccess) {
            updateCancel();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Creates and shows a dialog only when fromFragmentManager returns null for TAG, so calls made
     * while one exists do nothing. The Version goes into mVersion for immediate use and into the
     * arguments as JSON, so a recreated instance can rebuild it.
     */
    public static void open(FragmentManager manager, Version version) {
        UpdateIndicator indicator = fromFragmentManager(manager, UpdateIndicator.TAG, UpdateIndicator.class);

        if (indicator == null) {
            indicator = new UpdateIndicator();
            indicator.mVersion = version;
            Bundle args = new Bundle();
            args.putString(KEY_VERSION, GsonUtil.GsonString(version));
            indicator.setArguments(args);
            indicator.show(manager, UpdateIndicator.TAG);
        }
    }

    /**
     * Nothing changes when a download starts or is cancelled; a cancelled download leaves the
     * download panel visible.
     */
    @Override
    public void start() {}

    @Override
    public void downloading(int max, int progress) {
        // The division is done in double so it does not truncate to 0. For example, progress 512
        // of max 2048 gives 0.25, shown as 25 of 100. With max 0 the quotient is NaN or Infinity,
        // which the int cast turns into 0 or Integer.MAX_VALUE.
        double d1 = progress;
        double d2 = max;
        double result = d1 / d2;
        // The bar is always scaled to 0–100, whatever max the download reports.
        mDownloadProgress.setMax(100);
        mDownloadProgress.setProgress((int) ((result * 100)));

    }

    @Override
    public void done(File apk) {
        // Only records completion; the panel change happens in onResume().
        mDownloadSuccess = true;
    }

    @Override
    public void cancel() {}

    @Override
    public void error(Exception e) {
        // Any download error ends on the failure message and a delayed dismiss.
        updateFailure();
    }
}

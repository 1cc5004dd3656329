/*
 * Collects a feedback form (name, contact phone and content), checks it locally and submits it
 * through FeedbackPresenter with the user's token. The presenter answers through feedbackSuccess
 * or feedbackFailure. Both close the ResultIndicator, and success or an expired login also sets a
 * flag. When that indicator is dismissed, onDialogDismiss reads the flags to finish the screen or
 * open the login page.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.presenter.FeedbackPresenter;
import com.brareno.dingteach.mvp.view.FeedbackView;
import com.brareno.edittext.ContentLengthInputFilter;
import com.brareno.edittext.OnContentBeyondLimitListener;
import com.brareno.util.$;

public class FeedbackActivity extends ButterKnifeActivity implements FeedbackView, OnContentBeyondLimitListener {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_feedback;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @BindView(R.id.name)
    EditText mName;

    @BindView(R.id.contact_phone)
    EditText mContactPhone;

    @BindView(R.id.content)
    EditText mContent;

    private FeedbackPresenter mPresenter;

    /**
     * Set when the server reports an expired login. Read on indicator dismissal to open
     * LoginActivity.
     */
    private boolean mLoginExpired;
    /**
     * Set after a successful submit. Read on indicator dismissal to finish the screen.
     */
    private boolean mFeedbackSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBar(BackBar.createBar(R.string.feedback, this::onBackPressed));

        // The content field gets a ContentLengthInputFilter with limit 100 and this activity as
        // its listener, so onBeyondLimit shows the content tip.
        mContent.setFilters(new InputFilter[] { new ContentLengthInputFilter(100, this) });

        // The token is read once here and handed to the presenter for the submit.
        mPresenter = new FeedbackPresenter(this, UserManager.getInstance().getToken());
    }

    @OnClick(R.id.commit)
    void onCommit() {
        // Checks run in order and stop at the first failure, each with its own toast: empty name,
        // empty phone, bad phone format, then content under 10 characters after trimming. Example:
        // content "  too short " trims to 9 characters and is rejected.
        String name = mName.getText().toString().trim();

        if (name.isEmpty()) {
            showToast(R.string.name_not_empty);
            return;
        }

        String contactPhone = mContactPhone.getText().toString().trim();

        if (contactPhone.isEmpty()) {
            showToast(R.string.hint_input_contact_phone);
            return;
        }

        if (!$.isPhoneNumber(contactPhone)) {
            showToast(R.string.phone_number_error);
            return;
        }

        String content = mContent.getText().toString().trim();

        if (content.length() < 10) {
            showToast(R.string.feedback_content_tip);
            return;
        }

        // The indicator opens only after every check passes, and feedbackSuccess or
        // feedbackFailure closes it.
        ResultIndicator.open(getSupportFragmentManager());

        mPresenter.feedback(name, contactPhone, content);
    }

    @Override
    public void feedbackSuccess() {
        ResultIndicator.close(getSupportFragmentManager(), true, getString(R.string.feedback_success));
        mFeedbackSuccess = true;
    }

    @Override
    public void feedbackFailure(Throwable error) {
        // There are three outcomes. An expired login closes without a message and sets
        // mLoginExpired. Any other ApiError shows its own message, and any other error shows the
        // generic server error text.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;

            if (apiError.isLoginExpired()) {
                ResultIndicator.close(getSupportFragmentManager());
                mLoginExpired = true;
            } else {
                ResultIndicator.close(getSupportFragmentManager(), false, apiError.getMessage());
            }
        } else {
            ResultIndicator.close(getSupportFragmentManager(), false, getString(R.string.server_error));
        }
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // Only dismissal of the dialog tagged ResultIndicator.TAG acts, and success is checked
        // before an expired login. finish is queued with post instead of being called inside the
        // dismiss callback.
        if (mFeedbackSuccess && ResultIndicator.TAG.equals(dialog.getTag())) {
            post(this::finish);
        } else if (mLoginExpired && ResultIndicator.TAG.equals(dialog.getTag())) {
            startActivity(LoginActivity.createIntent(FeedbackActivity.this, getString(R.string.login_expired)));
        }
    }

    /**
     * Called through the content filter's listener. The toast reuses the content-length tip.
     */
    @Override
    public void onBeyondLimit() {
        showToast(R.string.feedback_content_tip);
    }
}

/*
 * Shows a contact-support dialog that displays a phone number underlined and dials it when the
 * call view is pressed. open finds or creates the instance under the class's simple name, stores
 * the number, and either refreshes the visible text or shows the dialog. The number is saved to
 * and restored from the instance state under "phone". Calling first asks for the CALL_PHONE
 * permission and starts the call only once it is granted.
 */
package com.brareno.dingteach.dialog;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.permissionx.guolindev.PermissionX;

/**
 *联系客服
 */
public class CustomerIndicator extends ButterKnifeDialogFragment {

    @BindView(R.id.phone_tips)
    AppCompatTextView phoneTips;

    /**
     * The number to show and dial; it is set by open and restored after recreation.
     */
    private String mPhoneStr;

    @Override
    protected int getContentView() {
        return R.layout.indicator_customer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated instance reads the saved value, so one that already got a number from
        // open keeps it.
        if (savedInstanceState != null && mPhoneStr == null) {
            mPhoneStr = savedInstanceState.getString("phone");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", mPhoneStr);
    }

    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        // Touching outside does not close the dialog; only the close view does.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        SpannableString spannableString = new SpannableString(mPhoneStr);
        // The underline spans the whole number, from 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, mPhoneStr.length(), 0);
        phoneTips.setText(spannableString);
    }

    /**
     * An instance that is already in the manager is reused; it gets the new number and is shown
     * if it is not showing yet.
     */
    public static void open(FragmentManager manager, String phone) {
        CustomerIndicator indicator = fromFragmentManager(manager, CustomerIndicator.class.getSimpleName(), CustomerIndicator.class);
        if (indicator == null) {
            indicator = new CustomerIndicator();
        }
        indicator.mPhoneStr = phone;
        // An added dialog does not run onDidCreateView again, so its text is changed in place. If
        // its view is not built yet, phoneTips is null and onDidCreateView picks up the new
        // mPhoneStr later.
        if (indicator.isAdded()) {
            if (indicator.phoneTips != null) {
                SpannableString spannableString = new SpannableString(phone);
                spannableString.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
                indicator.phoneTips.setText(spannableString);
            }
            return;
        }
        indicator.show(manager, CustomerIndicator.class.getSimpleName());
    }

    @OnClick(R.id.call_phone)
    public void onCallPhone() {
        // The callback gets allGranted true only when CALL_PHONE is granted; otherwise a toast
        // asks the user to enable the permission first.
        PermissionX.init(getActivity())
                .permissions(Manifest.permission.CALL_PHONE)
                .request(((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        callPhone();
                    } else {
                        showToast("请先开启权限后再联系");
                    }

                }));
    }

    @OnClick(R.id.customer_close)
    public void onCustomerClose() {
        dismissAllowingStateLoss();
    }

    /**
     * 呼叫电话
     */
    public void callPhone() {
        // ACTION_CALL starts the call directly rather than opening the dialer, which is why
        // onCallPhone requests the permission before calling this.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mPhoneStr));
        startActivity(callIntent);
    }
}

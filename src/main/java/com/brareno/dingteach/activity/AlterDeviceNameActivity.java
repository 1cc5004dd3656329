/*
 * Renames a Bluetooth pen. The current name and MAC address arrive as intent extras, and the name
 * prefills the edit field. On save, a non-empty name is sent to the pen through
 * RobotPen.alertBleName and recorded against the MAC in UserManager. A success indicator then
 * shows, and dismissing it returns to the previous screen. Nothing here waits for the pen to
 * confirm the change.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.R;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.robotpen.RobotPen;

public class AlterDeviceNameActivity extends BaseAlterNameActivity {

    private static final String KEY_NAME = "key-name";
    private static final String KEY_MAC = "key-mac";

    private String mName;
    private String mMacAddress;

    public static Intent createIntent(Context context, String name, String macAddress){
        return new Intent(context, AlterDeviceNameActivity.class)
                .putExtra(KEY_NAME, name)
                .putExtra(KEY_MAC, macAddress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mName = getIntent().getStringExtra(KEY_NAME);
        mMacAddress = getIntent().getStringExtra(KEY_MAC);
        initActivity(R.string.alter_device_name, R.string.hint_input_device_name, mName);
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // Only the success indicator opened in onSave leads here, so its dismissal ends the
        // screen.
        if(dialog instanceof ResultIndicator){
            onBackPressed();
        }
    }

    @Override
    protected void onSave(String name) {
        // Only the empty string is rejected here.
        if(name.isEmpty()){
            showToast(R.string.device_name_not_null);
        }else {
            RobotPen.alertBleName(name);
            // The name is stored under the MAC address from the intent, so a null MAC extra is
            // stored as is.
            UserManager.getInstance().setDeviceName(mMacAddress, name);
            ResultIndicator.openSuccess(getSupportFragmentManager(), getSupportString(R.string.alter_device_name_success));
        }
    }
}

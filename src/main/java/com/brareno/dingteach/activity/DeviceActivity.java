/*
 * Lists Bluetooth pen devices found by a scan, shows the pen that is connected now, and connects
 * to a device the user taps. onCreate registers a receiver for adapter on/off changes and the
 * RobotPen connect, disconnect and scan listeners. It then calls onRescan, which checks
 * permissions and the adapter and starts a scan; onRobotDeviceScan appends each result to
 * mDeviceLists. A tap stores the device in mBleDevice, saves it with DeviceManager and turns
 * Bluetooth off; the receiver turns it back on at STATE_OFF and connects to mBleDevice at
 * STATE_ON. The connect and disconnect callbacks close the progress indicator and redraw the
 * paired view through checkConnectDeviceState.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.baseadapter.BaseQuickAdapter;
import com.brareno.baseadapter.viewholder.BaseViewHolder;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.item.DeviceItem;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.permissions.AfterPermissionDenied;
import com.brareno.permissions.AfterPermissionGranted;
import com.brareno.permissions.EasyPermissions;
import com.brareno.robotpen.DeviceManager;
import com.brareno.robotpen.HexUtil;
import com.brareno.robotpen.RobotDeviceHelper;
import com.brareno.robotpen.RobotPen;
import com.brareno.util.$;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends ButterKnifeActivity implements
    RobotPen.OnRobotDeviceDisconnectListener, RobotPen.OnRobotDeviceConnectListener,
    RobotDeviceHelper.OnRobotDeviceScanListener {

    /**
     * Request code named by both annotations on onRescan; permission results for it arrive through
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x123;

    @BindView(R.id.paired_device_not_exists_view)
    View mNotExistsDevice;

    @BindView(R.id.paired_device_view)
    View mExistsDevice;

    @BindView(R.id.device_name)
    TextView mDeviceName;

    @BindView(R.id.mac_address)
    TextView mMacAddress;

    @BindView(R.id.scanning)
    View mScanning;

    @BindView(R.id.device_list)
    RecyclerView mDeviceList;

    /**
     * Device the user last tapped, shared between the row click handler and
     * BluetoothListenerReceiver. While it is null, Bluetooth turning on starts a scan and turning
     * off is not followed by a re-enable; once it is set, the receiver re-enables Bluetooth after
     * it goes off and connects to this device when it comes on.
     */
    BleDevice mBleDevice;

    /**
     * Scan results shown in mDeviceList; onRescan clears it and onRobotDeviceScan adds to it, each
     * change followed by notifyDataSetChanged on mDeviceAdapter.
     */
    private ArrayList<BleDevice> mDeviceLists = new ArrayList<>();
    private DeviceAdapter mDeviceAdapter = new DeviceAdapter(mDeviceLists);

    private final ArrayList<BaseItem> mDeviceItems = new ArrayList<>();
    private BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mDeviceItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mDeviceItems.get(position);
        }

        @Override
        protected void onBindItem(BaseItem item, View view, int position) {
            super.onBindItem(item, view, position);
            if (item instanceof DeviceItem) {
                view.setOnClickListener(v -> onConnectDevice(((DeviceItem) item).getDevice()));
            }
        }
    };

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceActivity.class));
    }

    /**
     * All six must be held together, as checked by AndPermission.hasPermissions; if any one is
     * missing, onRescan asks for the whole set at runtime before scanning.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.BLUETOOTH};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar's back action runs onBackPressed, which stops the scan, and its extra action
        // reruns onRescan.
        showBar(BackExtBar.createBar(R.string.my_device, R.string.rescan, this::onBackPressed,
            this::onRescan));

        mDeviceList.setAdapter(mDeviceAdapter);
        // Shown in place of rows while mDeviceLists is empty, for example right after a rescan
        // clears it.
        mDeviceAdapter.setEmptyView(R.layout.item_no_data_small);
        // The receiver is kept in a field so onDestroy can unregister the same instance;
        // makeFilter limits it to ACTION_STATE_CHANGED.
        receiver = new BluetoothListenerReceiver();
        registerReceiver(receiver, makeFilter());
        RobotPen.addOnRobotDeviceConnectListener(this);
        RobotPen.addOnRobotDeviceDisconnectListener(this);
        RobotDeviceHelper.getInstance().addRobotDeviceScanListener(this);
        // The first scan starts only after every listener and the receiver are in place, so early
        // results and adapter state changes reach this activity.
        onRescan();
    }

    @Override
    protected void onDestroy() {
        // Removes the pen listeners and the receiver registered in onCreate.
        RobotPen.removeOnRobotDeviceConnectListener(this);
        RobotPen.removeOnRobotDeviceDisconnectListener(this);
        RobotDeviceHelper.removeRobotDeviceScanListener(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops the scan before leaving and reports RESULT_OK with an empty Intent, whether or not
        // a pen got connected.
        RobotDeviceHelper.getInstance().stopScan();
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_device;
    }

    @OnClick(R.id.look_device_info)
    void onLookDeviceInfo() {

        // Opens DeviceInfoActivity, which goes straight back here if no pen is connected.
        startActivity(DeviceInfoActivity.createIntent(this));
    }

    /**
     * 重新扫描
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_CODE)
    @AfterPermissionDenied(REQUEST_PERMISSION_CODE)
    private void onRescan() {
        // Both lists are cleared and the spinner is shown first, so a rescan starts from an empty
        // list even when the permission request or the Bluetooth check below stops it.
        mDeviceItems.clear();
        mDeviceLists.clear();

        mScanning.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        mDeviceAdapter.notifyDataSetChanged();
        // When any permission is missing, the request runs asynchronously. The grant callback
        // repeats the adapter check below, and a denial only shows a toast. The return keeps the
        // scan from starting before the user answers.
        if (!AndPermission.hasPermissions(this, PERMISSIONS)) {
            AndPermission.with(this)
                         .runtime()
                         .permission(PERMISSIONS)
                         .onGranted(permissions -> {
                             BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(
                                 Context.BLUETOOTH_SERVICE);
                             if (mBluetoothManager != null) {
                                 BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
                                 if (mBluetoothAdapter != null) {
                                     // Bluetooth is off, so this asks the user to enable it and
                                     // returns. The receiver then starts the scan at STATE_ON,
                                     // because mBleDevice is still null unless a device was tapped
                                     // earlier.
                                     if (!mBluetoothAdapter.isEnabled()) {
                                         //如果藍芽没有打开那么就去打开
                                         Intent enableBtIntent = new Intent(
                                             BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                         enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                         startActivity(enableBtIntent);
                                         return;
                                     }
                                     RobotDeviceHelper.getInstance().startScan();
                                 }
                             }
                         })
                         .onDenied(permissions -> showToast("请先检查相关权限")).start();
            return;
        }
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(
            Context.BLUETOOTH_SERVICE);
        // With no BluetoothManager or no adapter, nothing is scanned and the spinner stays
        // visible.
        if (mBluetoothManager != null) {
            BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter != null) {
                // Same enable-then-return path as in the grant callback; the receiver starts the
                // scan once the adapter reports on.
                if (!mBluetoothAdapter.isEnabled()) {
                    //如果藍芽没有打开那么就去打开
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(enableBtIntent);
                    return;
                }
                // Results come back through onRobotDeviceScan, and the end of the scan through
                // onScanFinished.
                RobotDeviceHelper.getInstance().startScan();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions together with this activity, whose onRescan is
        // annotated for REQUEST_PERMISSION_CODE.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private BluetoothListenerReceiver receiver;

    private void onConnectDevice(BleDevice device) {
        DeviceManager.getInstance()
                     .save(device.getName(), device.getMac(),
                         HexUtil.isRobot(device.getScanRecord()) ? 4 : 2);
        $.error("==========", "=========onReceive====onConnectDevice===2222=============" + device.getName()
            + "===" + device.getMac() + "=====");
        this.mBleDevice = device;
        if (device.getMac().equals($.nonNullString(RobotPen.getCurrentAddress()))) {
            return;
        }
        BleManager.getInstance().disableBluetooth();
        $.error("========", "onReceive-----onConnectDevice----蓝牙正在打开中");
    }

    private IntentFilter makeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);  //监听手机蓝牙开启闭合状态
        return intentFilter;
    }

    @Override
    public void onRobotDeviceDisconnect() {
        $.error("========", "==onReceive-----onRobotDeviceDisconnect----蓝牙正在打开中");
        // Acts only while this activity is on top; otherwise nothing changes here, and onResume
        // redraws the paired view on return.
        if (App.getInstance().topActivity() instanceof DeviceActivity) {
            ResultIndicator.close(getSupportFragmentManager());
            checkConnectDeviceState();
        }
    }

    @Override
    public void onRobotDeviceConnect(boolean result, boolean robot) {
        $.error("========", "==onReceive-----onRobotDeviceConnect----蓝牙正在打开中============" + result);
        $.error("========", "==onReceive-----onRobotDeviceConnect----蓝牙正在打开中============"
            + DeviceManager.getInstance().nameStr() + "=====" + DeviceManager.getInstance()
                                                                             .macStr());
        if (App.getInstance().topActivity() instanceof DeviceActivity) {
            $.error("========",
                "==onReceive-----onRobotDeviceConnect----蓝牙正在打开中====222========" + result);
            // Closes the indicator opened by the row tap or by the receiver, passing the result
            // and a success or failure message.
            ResultIndicator.close(getSupportFragmentManager(), result,
                getSupportString(
                    result ? R.string.device_connect_success : R.string.device_connect_failure));
            checkConnectDeviceState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the paired section each time the screen returns, for example after
        // DeviceInfoActivity disconnected the pen and finished.
        checkConnectDeviceState();
    }

    /**
     * 检查连接设备
     */
    private void checkConnectDeviceState() {
        // Wrapped in runOnUiThread so that onResume and the pen callbacks can both call it. It
        // looks the views up by id. A connected pen shows DeviceManager's saved mac and the name
        // that UserManager.getDeviceName returns for that mac and the saved name.
        runOnUiThread(() -> {
            if (RobotPen.isConnected()) {
                ((TextView) findViewById(R.id.device_name)).setText(
                    UserManager.getInstance()
                               .getDeviceName(DeviceManager.getInstance().macStr(),
                                   DeviceManager.getInstance().nameStr()));
                ((TextView) findViewById(R.id.mac_address)).setText(
                    DeviceManager.getInstance().macStr());
                findViewById(R.id.paired_device_not_exists_view).setVisibility(View.GONE);
                findViewById(R.id.paired_device_view).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.paired_device_not_exists_view).setVisibility(View.VISIBLE);
                findViewById(R.id.paired_device_view).setVisibility(View.GONE);
            }
        });
        $.error("==========", "===onReceive==========checkConnectDeviceState=============" + DeviceManager.getInstance()
                                                                                                   .macStr() + "============="+ DeviceManager.getInstance().nameStr());
    }

    @Override
    public void onRobotDeviceScan(BleDevice device) {
        // Posted to the UI thread. The null check on mScanning covers results that arrive after
        // unbind cleared the bound views. The first result hides the spinner even if it is a
        // duplicate, and contains keeps a device already in the list from being added again.
        post(() -> {
            if (mScanning == null) {
                return;
            }
            mScanning.setVisibility(View.GONE);
            if (mDeviceLists.contains(device)) {
                return;
            }
            mDeviceLists.add(device);
            mDeviceAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onScanFinished() {
        post(() -> {
            // Same unbind guard as in onRobotDeviceScan; this also hides the spinner when the scan
            // ends with no results, leaving the empty view showing.
            if (mScanning == null) {
                return;
            }
            mScanning.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Builds one row per entry of mDeviceLists, the list this adapter was constructed with.
     */
    class DeviceAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {

        public DeviceAdapter(List<BleDevice> data) {
            super(R.layout.item_device, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BleDevice bleDevice) {
            // The name comes from UserManager.getDeviceName for the mac and the advertised name.
            // The separator is hidden on the last row only: with three devices, position 2 equals
            // 3 - 1.
            helper.setText(R.id.device_name, UserManager.getInstance()
                                                        .getDeviceName(bleDevice.getMac(),
                                                            bleDevice.getName()))
                  .setText(R.id.mac_address, bleDevice.getMac())
                  .setGone(R.id.separator, helper.getAdapterPosition() == getData().size() - 1)
                  .setOnClickListener(R.id.device_layout, v -> {
                      // The tapped device is recorded before the check, so even a tap on the pen
                      // already connected updates mBleDevice, and the handler stops there. Any
                      // other device opens the indicator and is saved with DeviceManager under
                      // type code 4 if HexUtil.isRobot accepts its scan record, or 2 if not; then
                      // Bluetooth is switched off. The receiver continues from there: STATE_OFF
                      // switches Bluetooth back on, STATE_ON calls RobotPen.connectRobotDevice
                      // with mBleDevice, and onRobotDeviceConnect closes the indicator.
                      mBleDevice = bleDevice;
                      if (bleDevice.getMac()
                                   .equals($.nonNullString(RobotPen.getCurrentAddress()))) {
                          return;
                      }
                      ResultIndicator.open(getSupportFragmentManager());
                      DeviceManager.getInstance()
                                   .save(bleDevice.getName(), bleDevice.getMac(),
                                       HexUtil.isRobot(
                                           bleDevice.getScanRecord()) ? 4 : 2);

                      $.error("=========", "==onReceive=====convert==111===="+bleDevice.getKey() + "============BleDevice");
                      $.error("=========", "==onReceive=====convert==2222===="+DeviceManager.getInstance().nameStr()+ "============" + DeviceManager.getInstance().macStr());
                      BleManager.getInstance().disableBluetooth();

                  });
        }
    }

    /**
     * Drives the Bluetooth power cycle behind a connect; onCreate registers it for
     * ACTION_STATE_CHANGED only.
     */
    public class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra reads as 0, which matches none of the four states handled
                    // below, so it falls to default.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            $.error("========", "==onReceive---------蓝牙正在打开中");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            $.error("========", "==onReceive---------蓝牙已经打开====");
                            // Posted so the connect runs on the UI thread. With no chosen device,
                            // Bluetooth was turned on at onRescan's request, so the scan starts.
                            post(() -> {
                                if (mBleDevice != null) {
                                    $.error("========",
                                        "==onReceive---------蓝牙已经打开=22===+"+mBleDevice.getName()+"==="+mBleDevice.getMac());
                                    RobotPen.connectRobotDevice(mBleDevice);
                                } else {
                                    RobotDeviceHelper.getInstance().startScan();
                                }
                            });
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            $.error("========", "==onReceive---------蓝牙正在关闭中");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // Turns Bluetooth back on 100 ms after it reports off, then opens the
                            // indicator at 200 ms. This completes the power cycle that
                            // onConnectDevice started; with no device chosen, it was not started.
                            if (mBleDevice != null) {
                                postDelayed(() -> BleManager.getInstance().enableBluetooth(), 100L);

                                postDelayed(
                                    () -> ResultIndicator.open(getSupportFragmentManager()), 200
                                );
                            }
                            $.error("========", "==onReceive---------蓝牙已经关闭");
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }
}

/*
 * Downloads a question's image, turns it into a black-and-white version with OpenCV, and prints it
 * on a Bluetooth Paperang printer. onCreate starts OpenCV and the download; when the download
 * ends, dealImage makes the thresholded file, shows it, and estimates the paper length. The
 * subtitle toggles mResult between the original and processed files, and mResult is the file that
 * gets printed. Printing checks permissions, then Bluetooth, then whether the printer is
 * connected; if needed it offers a device picker, connects, and sends mResult with mNumber copies.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.PaperangIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.CommonManager;
import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.permissions.AfterPermissionGranted;
import com.brareno.permissions.EasyPermissions;
import com.brareno.util.$;
import com.brareno.widget.mask.MaskTextView;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.paperang.sdk.btclient.callback.OnBtDeviceListener;
import com.paperang.sdk.client.PaperangApi;

import java.io.File;
import java.text.DecimalFormat;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class PrintActivity extends ButterKnifeActivity {

    /**
     * Intent extra key for the AiQuestion whose image URL is downloaded.
     */
    private static final String KEY_QUESTIOM = "key-question";

    /**
     * Request code passed to EasyPermissions; it also ties the grant result back to check()
     * through its annotation.
     */
    private static final int REQUEST_PERMISSIONS = 56320;

    /**
     * All of these must be granted before check() goes on to Bluetooth and printing.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @BindView(R.id.print_num)
    TextView mNumStr;

    @BindView(R.id.subtitle)
    AppCompatTextView mSubtitle;

    @BindView(R.id.print_reduce)
    AppCompatImageView mPrintReduce;

    @BindView(R.id.print_image)
    ImageView mPrintImage;

    @BindView(R.id.print_paper_info)
    MaskTextView mPaperInfo;

    /**
     * Path of the processed black-and-white image. It is null when processing failed, which turns
     * off the subtitle toggle.
     */
    private String mDealStr;
    private String mOrgPath;

    /**
     * Number of copies sent to the printer; the reduce button keeps it at 1 or more.
     */
    private int mNumber = 1;
    /**
     * Path of the image being shown and printed; check() refuses to print while it is empty.
     */
    private String mResult = "";
    /**
     * True while the processed image is shown, so the next subtitle tap switches to the original.
     */
    private boolean mDeal = true;

    /**
     * Logs success only; other statuses go to the base callback's default handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    Log.i("TAG", "OpenCV loaded successfully");
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    public static void start(Context context, AiQuestion question) {
        context.startActivity(new Intent(context, PrintActivity.class)
                .putExtra(KEY_QUESTIOM, question));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initDebug tries the OpenCV library bundled in the app; if that fails, the OpenCV Manager
        // is asked to load version 4.1.0 asynchronously.
        if (!OpenCVLoader.initDebug()) {
            Log.d("TAG", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("4.1.0", this, mLoaderCallback);
        } else {
            Log.d("TAG", "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        mSubtitle.setText("原图");
        mNumber = 1;
        AiQuestion question = getIntent().getParcelableExtra(KEY_QUESTIOM);
        download(question.getImgUrl());
    }

    /**
     * Shows a progress indicator and downloads the URL into the app image cache. The file takes
     * the URL's last path segment as its name, for example ".../q/abc.jpg" becomes "abc.jpg"; a
     * URL with no slash keeps its whole text.
     */
    void download(String url) {
        ResultIndicator.open(getSupportFragmentManager());
        String nameStr = url.substring(url.lastIndexOf("/") + 1);
        // A queue holding one task; progress callbacks come at most every 150 ms.
        DownloadContext.Builder builder = new DownloadContext.QueueSet()
                .setParentPathFile(App.getInstance().getImageCache())
                .setMinIntervalMillisCallbackProcess(150)
                .commit();
        DownloadTask task = new DownloadTask.Builder(url, App.getInstance().getImageCache().getAbsolutePath(), nameStr).build();
        builder.bindSetTask(task);
        DownloadContext downloadContext = builder.setListener(new DownloadContextListener() {

            @Override
            public void queueEnd(DownloadContext context) {

            }

            @Override
            public void taskEnd(DownloadContext context, DownloadTask task, EndCause cause, Exception realCause, int remainCount) {
                // The indicator opened in download() is closed on every outcome. Any end other
                // than COMPLETED shows an error and closes the screen.
                ResultIndicator.close(getSupportFragmentManager());
                if (cause != EndCause.COMPLETED) {
                    showToast("图片异常");
                    finish();
                    return;
                }
                mOrgPath = App.getInstance().getImageCache().getAbsolutePath() + File.separator + nameStr;
                // The processed copy gets a timestamped .png name in the same cache folder, so it
                // never overwrites the downloaded original.
                mDealStr = App.getInstance().getImageCache().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
                dealImage(mOrgPath, mDealStr);
            }
        }).build();
        downloadContext.start(null, false);
    }

    /**
     * Makes a grayscale, bilateral-blurred, adaptive-thresholded copy of the original at dealPath
     * and sets mResult to it. The finally block then rotates and shows whichever file mResult
     * names and sets the paper-length text.
     */
    void dealImage(String orgPath, String dealPath) {
        try {
            if ($.fileExists(orgPath)) {

                Mat mat = Imgcodecs.imread(orgPath, 8);

                //原图备份
                Mat mOrigin = mat.clone();
                //灰度
                Imgproc.cvtColor(mat, mOrigin, Imgproc.COLOR_RGB2GRAY);
                //模糊
                Mat mBlur = new Mat();
                Imgproc.bilateralFilter(mOrigin, mBlur, 5, 15, 5);
                //自适应阈值
                Mat mAdaptiveThreshold = new Mat();
                // Each pixel becomes 255 or 0 by comparing it with the mean of its 5x5
                // neighbourhood minus 8, which gives a black-and-white image for the printer.
                Imgproc.adaptiveThreshold(mBlur, mAdaptiveThreshold, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 5, 8);
                Bitmap bitmap = Bitmap.createBitmap(mAdaptiveThreshold.width(), mAdaptiveThreshold.height(), Bitmap.Config.ARGB_8888);
                org.opencv.android.Utils.matToBitmap(mAdaptiveThreshold, bitmap);
                $.bitmapToFile(bitmap, dealPath);
                Imgcodecs.imwrite(dealPath, mAdaptiveThreshold);
                mResult = dealPath;
            }
        } catch (Exception | LinkageError ignore) {
            // If processing throws, including a LinkageError when the native OpenCV library cannot
            // be loaded, the original image is printed instead. Clearing mDealStr turns off the
            // subtitle toggle.
            mResult = orgPath;
            mDealStr = null;
        } finally {
            // mResult may be replaced by the path that adjustPhotoRotation returns, and a null
            // result ends the screen with an error.
            mResult = $.adjustPhotoRotation(mResult);
            if (mResult == null) {
                showToast("图片异常");
                finish();
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(mResult);
                mPrintImage.setImageBitmap(bitmap);
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                // Scales the height to a width of 490 and then uses integer division by 100.
                // Example: a 1000x2000 bitmap gives h = 980, h / 100 = 9, and H = 10.2, so the
                // label shows 10.2.
                int h = height * 490 / width;
                float H = h / 100 + 1.2F;
                mPaperInfo.setText("纸宽约5.7cm，长约" + new DecimalFormat("##0.0").format(H) + "cm");
            }
            ResultIndicator.close(getSupportFragmentManager());
        }
    }

    @OnClick({R.id.print_confirm, R.id.print_add, R.id.print_reduce})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.print_confirm:
                //点击确认 打印
                check();
                break;
            case R.id.print_add:
                // Going above one copy restores the normal reduce icon.
                mNumber++;
                mPrintReduce.setImageResource(R.drawable.icon_print_reduce);
                mNumStr.setText(String.valueOf(mNumber));
                break;
            case R.id.print_reduce:
                // Stays at 1 and shows a toast when already at 1. Example: 2 becomes 1 and the
                // icon turns gray; a further tap keeps 1.
                if (mNumber > 1)
                    mNumber--;
                else {
                    mNumber = 1;
                    showToast("打印份数必须大于1份哦~");
                }
                if (mNumber == 1)
                    mPrintReduce.setImageResource(R.drawable.icon_print_reduce_gray);
                mNumStr.setText(String.valueOf(mNumber));
                break;
        }
    }

    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    public void check() {
        String[] permissions = PERMISSIONS;
        if (EasyPermissions.hasPermissions(this, permissions)) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null)
                return;
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                return;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                Intent intentOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentOpen);
                return;
            }
            if (TextUtils.isEmpty(mResult)) {
                showToast("图片获取失败，请重试");
                return;
            }
            $.error("==", "===PaperangApi===========" + PaperangApi.isConnect());
            // When the printer is already connected, printing starts at once. Otherwise a confirm
            // dialog leads to a device picker, and only a picked device gets connected.
            if (PaperangApi.isConnect())
                print();
            else {
                ConfirmIndicator.open(getSupportFragmentManager(), "未连接错题打印机，\n请先连接打印机！", R.string.print_confirm, R.string.print_cancel, which -> {
                    if (which == R.string.print_confirm) {
                        PaperangIndicator.open(getSupportFragmentManager(), device -> {
                            if (device != null)
                                print(device.getAddress());
                        });
                    }
                });
            }
        } else {
            // The annotation on this method is tied to this request code, and the result is
            // forwarded in onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, REQUEST_PERMISSIONS, permissions);
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (bluetoothManager == null)
            return;
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intentOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentOpen);
            return;
        }
    }

    /**
     * Saves the chosen address in CommonManager, shows the indicator, and connects with a
     * 20-second timeout. Success goes straight to print(), and failure or timeout closes the
     * indicator with a message.
     */
    void print(String address) {
        CommonManager.getInstance().setPaperang(address);
        ResultIndicator.open(getSupportFragmentManager());
        PaperangApi.connBT(address,
                20000L,
                new OnBtDeviceListener() {
                    @Override
                    public void onBtConnSuccess(BluetoothDevice device, int status) {
                        print();
                    }

                    @Override
                    public void onBtConnFailed(int status, String msg) {
                        ResultIndicator.close(getSupportFragmentManager(), false, "打印机连接失败，请重试");
                    }

                    @Override
                    public void onBtConnTimeout() {
                        ResultIndicator.close(getSupportFragmentManager(), false, "打印机连接超时，请重试");
                    }
                });
    }

    /**
     * Decodes the current mResult at send time, so the image sent follows the last subtitle
     * toggle. The indicator opened earlier is closed when sending finishes or fails.
     */
    private void print() {
        Bitmap bitmap = BitmapFactory.decodeFile(mResult);
        PaperangApi.sendImgToBT(App.getInstance(), bitmap, new OnBtDeviceListener() {

            @Override
            public void onBtDataSendFinish() {
                ResultIndicator.close(getSupportFragmentManager(), true, "发送打印数据完成");
                super.onBtDataSendFinish();
            }

            @Override
            public void onBtDataSendFailed(int status, String msg) {
                ResultIndicator.close(getSupportFragmentManager(), false, "发送打印数据失败");
                super.onBtDataSendFailed(status, msg);
            }

            @Override
            public void onBtPrintFinish() {
                super.onBtPrintFinish();
            }
        }, mNumber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions under REQUEST_PERMISSIONS, with this activity as
        // the receiver.
        EasyPermissions.onRequestPermissionsResult(REQUEST_PERMISSIONS, permissions, grantResults, this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_print;
    }

    @OnClick(R.id.title_back)
    public void onBack() {
        onBackPressed();
    }

    @OnClick(R.id.subtitle)
    public void onSubtitle() {
        // Toggling needs both files; after a processing failure only the original exists.
        if (TextUtils.isEmpty(mDealStr))
            return;
        // Switches mResult to the other file, rotated the same way as in dealImage, and flips
        // mDeal so the next tap goes back.
        if (mDeal) {
            mSubtitle.setText("黑白图");
            mResult = $.adjustPhotoRotation(mOrgPath);
        } else {
            mSubtitle.setText("原图");
            mResult = $.adjustPhotoRotation(mDealStr);
        }
        mDeal = !mDeal;
        Bitmap bitmap = BitmapFactory.decodeFile(mResult);
        mPrintImage.setImageBitmap(bitmap);
    }
}

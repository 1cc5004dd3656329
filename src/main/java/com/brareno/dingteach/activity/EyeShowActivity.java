/*
 * Runs an E-chart eye test for one eye. It shows an E image scaled to the current level and turned
 * a random number of quarter turns. It then scores each tap on the four direction buttons against
 * the direction it tracks for the E. Each tap goes to next(), which counts hits and misses at the
 * current level and then stays, moves up or down a level, or ends. setEyeResult() stores the
 * chosen level through CommonManager and the presenter, whose callbacks open EyeResultActivity and
 * close this screen. startAnim() sets up the first round and playAnim() redraws the E after every
 * answer that does not end the test.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.CommonManager;
import com.brareno.dingteach.mvp.presenter.EyePresenter;
import com.brareno.dingteach.mvp.view.EyeView;

import java.util.Random;

public class EyeShowActivity extends ButterKnifeActivity implements EyeView{

    /**
     * Intent extra holding which eye is tested: true for the right eye, false for the left.
     */
    private static final String KEY_TYPE = "key-type";

    /**
     * Starts at index 6, so the first round shows "4.0/0.1" and scales the E by multiples[6] =
     * 0.192. Valid indexes are 0 to 19; next() treats -1 and 20 as running off either end.
     */
    private int mIndex = 6;                     //当前测试等级索引
    private int mErrorIndex = 0;                //错误次数
    private int mCorrectIndex = 0;              //正确次数
    /**
     * Running rotation in degrees. Each new rotation starts here, so the E turns relative to where
     * it last stopped and stays in step with mDirect.
     */
    private float mLastToDegrees = 0;
    /**
     * The constants go clockwise (up 0, right 1, down 2, left 3), so one more clockwise quarter
     * turn adds one to the direction, mod 4.
     */
    private int DIRECT_UP = 0;                  //正方向常量
    private int DIRECT_RIGHT = 1;               //正方向常量
    private int DIRECT_DOWN = 2;                //正方向常量
    private int DIRECT_LEFT = 3;                //正方向常量
    /**
     * Starts at DIRECT_RIGHT, the direction taken for the image at 0 degrees. A rotation of n
     * quarter turns adds n, mod 4.
     */
    private int mDirect = 1;                    //正确方向
    /**
     * True means the descending pass: after three misses at index 6 or below, the level keeps
     * being lowered. The result is then the current index rather than the one below it.
     */
    private boolean isUp = false;               //是否已进入下降测试
    /**
     * Set when a level change is due. playAnim() then clears both counters before the next round
     * and resets this flag.
     */
    private boolean isNext = false;             //判断是否需要测试下一个等级
    /**
     * Copied from the KEY_TYPE extra. It picks which eye's value is stored and which eye button
     * shows as selected.
     */
    private boolean isRight = false;
    /**
     * visions, visions_min and multiples each have 20 entries and share mIndex. Index i shows the
     * title "visions[i]/visions_min[i]" and scales the E by multiples[i].
     */
    private String[] visions = new String[]
            {
                    "3.4",
                    "3.5",
                    "3.6",
                    "3.7",
                    "3.8",
                    "3.9",
                    "4.0",
                    "4.1",
                    "4.2",
                    "4.3",
                    "4.4",
                    "4.5",
                    "4.6",
                    "4.7",
                    "4.8",
                    "4.9",
                    "5.0",
                    "5.1",
                    "5.2",
                    "5.3"
            };
    private String[] visions_min = new String[]
            {
                    "0.025",
                    "0.03",
                    "0.04",
                    "0.05",
                    "0.06",
                    "0.08",
                    "0.1",
                    "0.12",
                    "0.15",
                    "0.2",
                    "0.25",
                    "0.3",
                    "0.4",
                    "0.5",
                    "0.6",
                    "0.8",
                    "1.0",
                    "1.2",
                    "1.5",
                    "2.0",
            };
    /**
     * Scale factors for the E that shrink as the index rises, so higher levels show a smaller E.
     * Each is applied equally on both axes around the image centre.
     */
    private float[] multiples = new float[]
            {
                    0.776f,
                    0.580f,
                    0.464f,
                    0.388f,
                    0.292f,
                    0.232f,
                    0.192f,
                    0.156f,
                    0.116f,
                    0.092f,
                    0.076f,
                    0.060f,
                    0.048f,
                    0.0388f,
                    0.0292f,
                    0.0232f,
                    0.0192f,
                    0.0156f,
                    0.0116f,
                    0.008f,
            };

    private EyePresenter mEyePresenter;



    @BindView(R.id.eye_show_e)
    AppCompatImageView mShowE;
    @BindView(R.id.eye_title)
    AppCompatTextView mTitle;
    @BindView(R.id.correct_count)
    AppCompatTextView mCorrectCount;
    @BindView(R.id.error_count)
    AppCompatTextView mErrorCount;
    @BindView(R.id.eye_left)
    AppCompatImageButton mEyeLeft;
    @BindView(R.id.eye_right)
    AppCompatImageButton mEyeRight;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_eye_show;
    }

    /**
     * Launches the test for the right eye when right is true, otherwise for the left eye.
     */
    public static void start(Context context,boolean right) {
        context.startActivity(new Intent(context, EyeShowActivity.class)
                .putExtra(KEY_TYPE,right));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.eye_model, false, this::onBackPressed));
        // The presenter and isRight are set before startAnim() draws the first E. The left and
        // right buttons only mark which eye is under test.
        mEyePresenter = new EyePresenter(this);
        isRight = getIntent().getBooleanExtra(KEY_TYPE,false);
        mEyeLeft.setSelected(!isRight);
        mEyeRight.setSelected(isRight);
        startAnim();

        // The tips dialog opens over an E that is already scaled and rotated.
        ConfirmIndicator.open(getSupportFragmentManager(), R.string.tips_eye, R.string.tips_know);

    }

    /**
     * All four direction buttons share this handler, and the view id picks the direction to check.
     */
    @OnClick({R.id.eye_start_up,R.id.eye_start_left,R.id.eye_start_right,R.id.eye_start_down})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.eye_start_up://正上方方向按钮
                up();
                break;
            case R.id.eye_start_right://正右方方向按钮
                right();
                break;
            case R.id.eye_start_down://正下方方向按钮
                down();
                break;
            case R.id.eye_start_left://正左方方向按钮
                left();
                break;
        }
    }

    /**
     * Each answer method passes whether its direction equals mDirect, the direction the E faces
     * now.
     */
    private void up(){
        next(mDirect == DIRECT_UP);
    }

    private void right(){
        next(mDirect == DIRECT_RIGHT);
    }

    private void down(){
        next(mDirect == DIRECT_DOWN);
    }

    private void left(){
        next(mDirect == DIRECT_LEFT);
    }


    /**
     * Hits are checked before misses, so a third hit decides even when misses are also at three.
     * Example: from index 6, three hits move to 7, and three misses at 7 then end with visions[6].
     * Three misses at 6 instead start the descending pass at 5. There, three hits end with
     * visions[5], and each further three misses lowers the index again. Mixed answers, such as two
     * hits and two misses, keep the same level without resetting the counters.
     */
    void next(boolean flag){
        if(flag){
            mCorrectIndex++;//正确次数+1
        }else{
            mErrorIndex++;//错误次数+1
        }
        if(mCorrectIndex == 3){//正确次数达到3
            isNext = true;
            if(isUp){//下降测试期间
                setEyeResult();//更新显示当前正确的等级
                return;
            }else{
                mIndex++;//当前等级增加
            }
        }else if(mErrorIndex == 3){//错误次数达到3
            // Only the starting level or one below it can enter or continue the descending pass.
            // Above index 6 the ascent has already passed the level beneath, so three misses end
            // the test.
            if(mIndex <= 6){//且当前等级不高于6
                //开始下降测试，直到指数为-1
                isUp = true;
                isNext = true;
                mIndex--;//当前等级减少
            }else {//如果当前等级大于6
                setEyeResult();//更新显示当前正确的等级
                return;
            }
        }
        //测试判断
        if(mCorrectIndex == 3 || mErrorIndex == 3){
            // After a level change, -1 means the descent fell below the first level and
            // visions.length (20) means the ascent passed the last. Both end the test before the
            // title would index past the tables.
            if(mIndex == -1 || mIndex == visions.length){
                setEyeResult();//更新显示当前正确的等级
                return;
            }
        }
        // Also reached after answers that leave the level unchanged, so the same title is
        // rewritten and the E is turned again.
        mTitle.setText(visions[mIndex]+"/"+visions_min[mIndex]);//展示当前测试等级
        playAnim();//开始播放动画
    }

    /**
     * In the descending pass the current index is the result; otherwise it is mIndex - 1, the last
     * level passed with three hits. Example: an ascent to 20 gives visions[19] "5.3", and a
     * descent to -1 is clamped and gives visions[0] "3.4".
     */
    void setEyeResult(){
        ResultIndicator.open(getSupportFragmentManager());
        // The clamp lets a descent that failed index 0 still read a valid entry.
        if(mIndex == -1){
            mIndex = 0;
        }
        // The same level string goes to CommonManager for the chosen eye and to the presenter,
        // whose responseEye or responseFailure then moves on.
        if(isRight){
            CommonManager.getInstance().setEyeRight(visions[isUp ? mIndex : mIndex - 1]);
        }else{
            CommonManager.getInstance().setEyeLeft(visions[isUp ? mIndex : mIndex - 1]);
        }
        mEyePresenter.saveEye(visions[isUp ? mIndex : mIndex - 1],isRight);
    }

    /**
     * Prepares the first round by clearing both counters, scaling the E to the starting level and
     * giving it a random orientation. It uses the same rotation and mDirect bookkeeping as
     * playAnim().
     */
    private void startAnim(){
        mCorrectIndex = 0;
        mErrorIndex = 0;
        AnimationSet animationSet = new AnimationSet(true);
        //按当前等级缩放
        animationSet.addAnimation(new ScaleAnimation(multiples[mIndex], multiples[mIndex],multiples[mIndex], multiples[mIndex], Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));

        // nextInt(4) gives 0 to 3 quarter turns, and 0 leaves the E facing as before.
        Random r = new Random();
        int random = r.nextInt(4);//随机旋转的次数，0是不旋转，1-3都是旋转，
        mTitle.setText(visions[mIndex]+"/"+visions_min[mIndex]);//展示等级
        float fromDegrees = mLastToDegrees;
        mLastToDegrees += 90 * random;
        animationSet.addAnimation(new RotateAnimation(fromDegrees, mLastToDegrees,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));

        // Zero duration with fillAfter applies the scale and rotation at once and keeps them, so
        // the E snaps to its new size and orientation.
        animationSet.setDuration(0);
        animationSet.setFillAfter(true);
        mShowE.startAnimation(animationSet);

        // Example: facing LEFT (3) with random 2 gives 5, which is not below 4, and 5 % 4 = 1,
        // which is RIGHT. mDirect is never negative, so adding 4 first does not change the result
        // mod 4.
        mDirect += random;
        if(mDirect < 4){
            mDirect += 4;
        }
        mDirect %= 4;
    }

    /**
     * Counters are cleared only when next() set isNext; otherwise hits and misses keep adding up
     * at the same level. Both branches scale the E for the current mIndex.
     */
    private void playAnim(){
        AnimationSet animationSet = new AnimationSet(true);
        if(isNext){//测试下个等级
            mCorrectIndex = 0;
            mErrorIndex = 0;
            isNext = false;
            animationSet.addAnimation(new ScaleAnimation(multiples[mIndex], multiples[mIndex],multiples[mIndex], multiples[mIndex], Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }else{
            animationSet.addAnimation(new ScaleAnimation(multiples[mIndex], multiples[mIndex],multiples[mIndex], multiples[mIndex], Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        Random r = new Random();
        int random = r.nextInt(4);//随机旋转的次数，0是不旋转，1-3都是旋转，
        float fromDegrees = mLastToDegrees;
        mLastToDegrees += 90 * random;
        animationSet.addAnimation(new RotateAnimation(fromDegrees, mLastToDegrees,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));

        animationSet.setDuration(0);
        animationSet.setFillAfter(true);
        mShowE.startAnimation(animationSet);

        //设置正确方向
        mDirect += random;
        if(mDirect < 4){
            mDirect += 4;
        }
        mDirect %= 4;
        // Shows the counters after any reset, so a new level starts by showing 0 and 0.
        runOnUiThread(() -> {
            mErrorCount.setText("" + mErrorIndex);
            mCorrectCount.setText("" + mCorrectIndex);
        });
    }

    /**
     * The save's success and failure callbacks both close the indicator, open EyeResultActivity
     * for the same eye and finish this screen. A failed save therefore still reaches the result
     * screen.
     */
    @Override
    public void responseEye() {
        ResultIndicator.close(getSupportFragmentManager());
        EyeResultActivity.start(this,isRight);
        finish();
    }

    @Override
    public void responseFailure(Throwable e) {
        ResultIndicator.close(getSupportFragmentManager());
        EyeResultActivity.start(this,isRight);
        finish();
    }



}

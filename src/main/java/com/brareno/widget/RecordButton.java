/*
 * A press-and-hold voice recording button. ACTION_DOWN marks the button pressed and posts
 * mStartRecord 300 ms later. mStartRecord opens a MediaRecorder on a new .adts file and shows a
 * popup. While the finger moves, leaving the padded content area switches to cancel mode, and
 * returning switches back; both the button text and the popup follow. On release, a cancelled
 * session is stopped and its file discarded at once. Otherwise the file moves to mFinishVoicePath
 * and mStopRecord runs 300 ms later to stop the recorder and hand the file to the listener.
 * mMediaRecorder, mVoicePath and mFinishVoicePath track which stage a session is in.
 */
package com.brareno.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.brareno.app.R;
import com.brareno.util.$;

import java.io.File;

/**
 * 录音按钮。
 *
 * @see androidx.appcompat.widget.AppCompatButton
 */
public class RecordButton extends AppCompatButton {
    /**
     * Padded drawing area, refreshed in onSizeChanged; a touch outside it during ACTION_MOVE means
     * cancel.
     */
    private final Rect mContentBounds = new Rect();
    private boolean mRecorderCancel;
    private MediaRecorder mMediaRecorder;
    private PopupWindow mPopupWindow;
    /**
     * mVoicePath is the file of the session still recording; mFinishVoicePath is the file waiting
     * for the delayed mStopRecord after a send release.
     */
    private File mVoicePath, mFinishVoicePath;
    private OnOutputVoiceListener mOutputVoiceListener;
    private final Runnable mStartRecord = () -> {
        // A press that was refused, or that ended before this ran, leaves nothing to record, so no
        // recorder or file is created.
        if (!isPressed()) return;
        // Each session starts in send mode; ACTION_MOVE only reacts when the computed state
        // differs from this flag.
        mRecorderCancel = false;
        // The name is the current time in ms plus ".adts"; for example 1234 gives "1234.adts".
        mVoicePath = $.newFile(
                $.packageDir(getContext(), "voices"),
                System.currentTimeMillis() + ".adts"
        );
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(mVoicePath.getAbsolutePath());
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Mono audio at 44100 Hz, AAC in an ADTS stream at 128000 bit/s; any exception from
            // setup, prepare or start lands in the catch below.
            mMediaRecorder.setAudioSamplingRate(44100);
            mMediaRecorder.setAudioChannels(1);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setAudioEncodingBitRate(128000);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // An older popup is dismissed first so that only one is on screen.
            if (null != mPopupWindow) mPopupWindow.dismiss();
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.app_popup_show_record, null, false);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            // Puts the new popup in its send state, which also starts the microphone animation.
            setRecordCancel(mRecorderCancel);
        } catch (Exception e) {
            e.printStackTrace();
            // The half-built recorder is released and cleared so that touch handling sees no live
            // session.
            if (null != mMediaRecorder) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            $.deleteFile(mVoicePath);
        }
    };
    /**
     * Posted 300 ms after a send release, so recording continues briefly after the finger lifts.
     */
    private final Runnable mStopRecord = () -> {
        if (null != mMediaRecorder) {
            try {
                mMediaRecorder.stop();
                // The listener gets the file only if stop() returns normally; MediaRecorder.stop
                // throws when no valid audio was captured, for instance after a very short
                // recording.
                if (null != mOutputVoiceListener && null != mFinishVoicePath) {
                    mOutputVoiceListener.onOutputVoice(mFinishVoicePath);
                }
            } catch (Exception ignored) {
                if (null != mFinishVoicePath) {
                    $.deleteFile(mFinishVoicePath);
                }
            } finally {
                // Runs on success and failure alike, so the next ACTION_DOWN finds no recorder and
                // may start a new session.
                mMediaRecorder.release();
                mMediaRecorder = null;
                if (null != mFinishVoicePath) {
                    mFinishVoicePath = null;
                }
            }
        }
    };

    /**
     * @param context 上下文。
     */
    public RecordButton(Context context) {
        this(context, null);
    }

    /**
     * @param context 上下文。
     * @param attrs   {@link android.util.AttributeSet}
     */
    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context  上下文。
     * @param attrs    {@link android.util.AttributeSet}
     * @param defStyle 默认style。
     */
    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setText(R.string.chat_press_talk);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mContentBounds.set(
                getPaddingLeft(),
                getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom()
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A recorder still alive here means the previous session has not ended, for
                // example while its delayed stop is pending. It is torn down and the press is
                // refused by returning false. A pending mStopRecord is run at once, so its
                // recording is still handed over.
                if (null != mMediaRecorder) {
                    if (null != mFinishVoicePath) {
                        removeCallbacks(mStopRecord);
                        mStopRecord.run();
                        return false;
                    }
                    // No stop is pending, so this recorder belongs to a session that never got its
                    // release; it is stopped with errors ignored, released, and its file path is
                    // dropped.
                    try {
                        mMediaRecorder.stop();
                    } catch (Exception ignored) {
                    } finally {
                        mMediaRecorder.release();
                        mMediaRecorder = null;
                        if (null != mVoicePath) {
                            $.deleteFile(mVoicePath);
                            mVoicePath = null;
                        }
                    }
                    return false;
                }
                // The pressed state is what mStartRecord checks before it records.
                setPressed(true);
                setText(R.string.chat_release_send);
                postDelayed(mStartRecord, 300);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a 200x80 button with 10 px padding gives bounds (10,10,190,70); a move
                // to y = -5 lies outside, so cancel is true.
                boolean cancel = !mContentBounds.contains(
                        (int) event.getX(),
                        (int) event.getY()
                );
                // Only a change of state touches the text and popup, so repeated moves on the same
                // side do no work.
                if (cancel != mRecorderCancel) {
                    mRecorderCancel = cancel;
                    setRecordCancel(mRecorderCancel);
                    if (mRecorderCancel) {
                        setText(R.string.chat_release_cancel);
                    } else {
                        setText(R.string.chat_release_send);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setText(R.string.chat_press_talk);
                // A release within 300 ms removes the pending start, so no recorder exists and
                // nothing below runs.
                removeCallbacks(mStartRecord);
                if (null != mMediaRecorder) {
                    if (mRecorderCancel) {
                        try {
                            mMediaRecorder.stop();
                        } catch (Exception ignored) {
                        } finally {
                            mMediaRecorder.release();
                            mMediaRecorder = null;
                        }
                        $.deleteFile(mVoicePath);
                        mVoicePath = null;
                    } else {
                        // The file is handed over to mStopRecord through mFinishVoicePath and
                        // mVoicePath is cleared, so a new ACTION_DOWN knows a stop is pending.
                        mFinishVoicePath = mVoicePath;
                        mVoicePath = null;
                        postDelayed(mStopRecord, 300);
                    }
                }
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view for the whole gesture.
        return true;
    }

    /**
     * Swaps the popup between the cancel icon and the animated microphone with matching titles. It
     * does nothing while there is no popup, for example during the 300 ms before recording starts.
     */
    private void setRecordCancel(boolean cancel) {
        if (null != mPopupWindow) {
            ImageView microphone = mPopupWindow.getContentView().findViewById(R.id.microphone);
            View recordCancel = mPopupWindow.getContentView().findViewById(R.id.cancel_record);
            TextView title = mPopupWindow.getContentView().findViewById(R.id.title);
            if (cancel) {
                microphone.setVisibility(View.GONE);
                recordCancel.setVisibility(View.VISIBLE);
                title.setText(R.string.chat_release_cancel);
            } else {
                microphone.setVisibility(View.VISIBLE);
                recordCancel.setVisibility(View.GONE);
                title.setText(R.string.chat_up_finger);
                Drawable drawable = microphone.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
    }

    /**
     * 设置输出语音的回调。
     *
     * @param listener 回调。
     */
    public void setOnOutputVoiceListener(OnOutputVoiceListener listener) {
        // The listener is called from mStopRecord, which runs on the main thread through
        // postDelayed.
        mOutputVoiceListener = listener;
    }

    /**
     * 输出语音的回调。
     * <p>
     * <strong>注意：方法在主线层回调，如果不能确保耗时，请自行创建子线程处理！</strong>
     */
    public interface OnOutputVoiceListener {
        /**
         * 回调输出的语音。
         *
         * @param path 语音文件。
         */
        void onOutputVoice(@NonNull File path);
    }
}

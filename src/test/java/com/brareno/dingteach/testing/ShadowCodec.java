package com.brareno.dingteach.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Stand-in for the device's H.264 and AAC encoders and decoders, which Robolectric lacks.
 * Robolectric's codec gives each output buffer from its input; this adds the device's codec list,
 * the video encoder's input Surface and the microphone. Each frame posted to the Surface becomes
 * one input: the frame's average colour in each cell of a 32×18 grid. Key frames come at the
 * format's I-frame interval. The decoders (H.264, AAC and raw PCM) hand each sample on as it is; a
 * video decoder draws each frame it renders, its cells, on the Surface it was configured with.
 */
@Implements(MediaCodec.class)
public class ShadowCodec extends ShadowMediaCodec {

    private static final String AVC = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AAC = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int COLUMNS = 32;
    private static final int ROWS = 18;

    @RealObject
    private MediaCodec mCodec;
    private String mType;
    private Surface mSurface;

    /** What every run's device has: the encoders, in the codec list, the decoders and the microphone. */
    static void install() {
        CodecConfig video = new CodecConfig(COLUMNS * ROWS * 3, COLUMNS * ROWS * 3, (in, out) -> out.put(in));
        CodecConfig audio = new CodecConfig(4096, 4096, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(AVC, video);
        ShadowMediaCodec.addEncoder(AAC, audio);
        ShadowMediaCodec.addDecoder(AVC, video);
        ShadowMediaCodec.addDecoder(AAC, audio);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, audio);
        CodecProfileLevel baseline = new CodecProfileLevel();
        baseline.profile = CodecProfileLevel.AVCProfileBaseline;
        baseline.level = CodecProfileLevel.AVCLevel41;
        ShadowMediaCodecList.addCodec(encoder(MediaFormat.createVideoFormat(AVC, 1920, 1080),
                new int[]{CodecCapabilities.COLOR_FormatSurface}, baseline));
        ShadowMediaCodecList.addCodec(encoder(MediaFormat.createAudioFormat(AAC, 48000, 2), new int[0]));
        // each AudioRecord hears the microphone from its first read on
        Map<AudioRecord, ShadowMicrophone.Source> sources = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowMicrophone.Source()));
    }

    private static MediaCodecInfo encoder(MediaFormat format, int[] colorFormats, CodecProfileLevel... levels) {
        return MediaCodecInfoBuilder.newBuilder().setName("standin." + format.getString(MediaFormat.KEY_MIME))
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true).setProfileLevels(levels)
                        .setColorFormats(colorFormats).build())
                .build();
    }

    @Implementation
    @Override
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        super.__constructor__(name, nameIsType, encoder);
        mType = name;
    }

    @Implementation(minSdk = Build.VERSION_CODES.O_MR1)
    @Override
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                    @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
        mSurface = surface;
    }

    /** A rendered video frame: its cells drawn on the Surface. */
    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, boolean render) {
        if (render && mSurface != null && AVC.equals(mType)) {
            ByteBuffer frame = mCodec.getOutputBuffer(index);
            Canvas canvas = mSurface.lockCanvas(null);
            float width = canvas.getWidth() / (float) COLUMNS;
            float height = canvas.getHeight() / (float) ROWS;
            Paint paint = new Paint();
            for (int cell = 0; cell < COLUMNS * ROWS && frame.position() + cell * 3 + 2 < frame.limit(); cell++) {
                int at = frame.position() + cell * 3;
                paint.setColor(Color.rgb(frame.get(at + 2) & 0xff, frame.get(at + 1) & 0xff, frame.get(at) & 0xff));
                int row = cell / COLUMNS;
                int column = cell % COLUMNS;
                canvas.drawRect(column * width, row * height, (column + 1) * width, (row + 1) * height, paint);
            }
            mSurface.unlockCanvasAndPost(canvas);
        }
        super.releaseOutputBuffer(index, render);
    }

    @Implementation
    protected MediaCodecInfo getCodecInfo() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (Arrays.asList(info.getSupportedTypes()).contains(mType)) {
                return info;
            }
        }
        throw new IllegalArgumentException("no codec for " + mType);
    }

    @Implementation
    protected Surface createInputSurface() {
        return new InputSurface(mCodec);
    }

    /** The encoder's input: what is drawn on it goes to the encoder, a frame at each post. */
    private static final class InputSurface extends Surface {
        private final MediaCodec mEncoder;
        private final Bitmap mFrame;
        private final long mKeyFrameInterval;
        private long mKeyFrameTime = -1;

        InputSurface(MediaCodec encoder) {
            mEncoder = encoder;
            MediaFormat format = encoder.getInputFormat();
            mFrame = Bitmap.createBitmap(format.getInteger(MediaFormat.KEY_WIDTH),
                    format.getInteger(MediaFormat.KEY_HEIGHT), Bitmap.Config.ARGB_8888);
            mKeyFrameInterval = format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL) * 1_000_000L;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(mFrame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            long time = System.nanoTime() / 1000;
            // a full encoder drops the frame
            int index = mEncoder.dequeueInputBuffer(10_000);
            if (index < 0) {
                return;
            }
            int flags = 0;
            if (mKeyFrameTime < 0 || time - mKeyFrameTime >= mKeyFrameInterval) {
                mKeyFrameTime = time;
                flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            }
            ByteBuffer input = mEncoder.getInputBuffer(index);
            cells(input);
            mEncoder.queueInputBuffer(index, 0, input.position(), time, flags);
        }

        /** The frame's average colour (its three colour bytes) in each cell of the grid. */
        private void cells(ByteBuffer out) {
            int width = mFrame.getWidth();
            int height = mFrame.getHeight();
            IntBuffer pixels = IntBuffer.allocate(width * height);
            mFrame.copyPixelsToBuffer(pixels);
            for (int row = 0; row < ROWS; row++) {
                for (int column = 0; column < COLUMNS; column++) {
                    long[] sums = new long[3];
                    int n = 0;
                    for (int y = row * height / ROWS; y < (row + 1) * height / ROWS; y++) {
                        for (int x = column * width / COLUMNS; x < (column + 1) * width / COLUMNS; x++) {
                            int pixel = pixels.get(y * width + x);
                            for (int c = 0; c < 3; c++) {
                                sums[c] += (pixel >> (8 * c)) & 0xff;
                            }
                            n++;
                        }
                    }
                    for (long sum : sums) {
                        out.put((byte) (sum / Math.max(n, 1)));
                    }
                }
            }
        }
    }
}

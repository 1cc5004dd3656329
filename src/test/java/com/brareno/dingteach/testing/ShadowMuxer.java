package com.brareno.dingteach.testing;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's MP4 muxer, which Robolectric lacks in part: Robolectric's writes the
 * samples to the output file; this makes the finished file readable by MediaExtractor, with each
 * track's format, samples and duration (from its first to its last sample's time).
 */
@Implements(MediaMuxer.class)
public class ShadowMuxer extends ShadowMediaMuxer {

    private static final Map<Long, Output> OUTPUTS = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer mMuxer;

    private static final class Output {
        final String path;
        final List<MediaFormat> formats = new ArrayList<>();
        final List<ByteArrayOutputStream> samples = new ArrayList<>();
        final List<long[]> times = new ArrayList<>();

        Output(String path) {
            this.path = path;
        }
    }

    @Implementation
    @Override
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        OUTPUTS.put(ReflectionHelpers.getField(mMuxer, "mNativeObject"), new Output(path));
    }

    @Implementation
    protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
        MediaFormat format = new MediaFormat();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] instanceof Integer) {
                format.setInteger(keys[i], (Integer) values[i]);
            } else if (values[i] instanceof Long) {
                format.setLong(keys[i], (Long) values[i]);
            } else if (values[i] instanceof Float) {
                format.setFloat(keys[i], (Float) values[i]);
            } else if (values[i] instanceof String) {
                format.setString(keys[i], (String) values[i]);
            } else {
                format.setByteBuffer(keys[i], (ByteBuffer) values[i]);
            }
        }
        Output output = OUTPUTS.get(nativeObject);
        output.formats.add(format);
        output.samples.add(new ByteArrayOutputStream());
        output.times.add(new long[]{-1, -1});
        return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
    }

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf,
                                                int offset, int size, long presentationTimeUs, int flags) {
        ShadowMediaMuxer.nativeWriteSampleData(nativeObject, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
        Output output = OUTPUTS.get(nativeObject);
        byte[] bytes = new byte[size];
        byteBuf.duplicate().position(offset).get(bytes);
        output.samples.get(trackIndex).write(bytes, 0, size);
        long[] times = output.times.get(trackIndex);
        if (times[0] < 0) {
            times[0] = presentationTimeUs;
        }
        times[1] = presentationTimeUs;
    }

    @Implementation
    protected static void nativeStop(long nativeObject) {
        ShadowMediaMuxer.nativeStop(nativeObject);
        Output output = OUTPUTS.remove(nativeObject);
        for (int i = 0; i < output.formats.size(); i++) {
            MediaFormat format = output.formats.get(i);
            format.setLong(MediaFormat.KEY_DURATION, output.times.get(i)[1] - output.times.get(i)[0]);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(output.path), format, output.samples.get(i).toByteArray());
        }
    }
}

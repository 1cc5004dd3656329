/*
 * Records what the app hands a MediaMuxer and, when the muxer stops, writes it to the output path
 * in the layout ShadowExtractor reads. The constructor registers an Output under the muxer's
 * native handle. nativeAddTrack and nativeWriteSampleData append to that Output, and nativeStop
 * removes it and writes the file. So calls for a handle must come after the constructor and before
 * nativeStop. The constructor and each native call also pass the call on to ShadowMediaMuxer.
 */
package com.brareno.dingteach.testing;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's MP4 muxer, which Robolectric lacks in part. The finished file holds
 * each track's format, with its duration (from its first to its last sample's time), then each
 * sample with its track, time and flags, in the order they were written. As in an MP4 file, the
 * times count from the earliest sample's. ShadowExtractor reads it back from that file or from any
 * copy of it.
 */
@Implements(MediaMuxer.class)
public class ShadowMuxer extends ShadowMediaMuxer {

    /** The first bytes of a file that this stand-in wrote. */
    static final byte[] MAGIC = "standin-muxer".getBytes(StandardCharsets.US_ASCII);

    /**
     * Open muxers, keyed by the value of the real muxer's mNativeObject field, which the static
     * native calls get back as nativeObject; an entry lives from the constructor until nativeStop
     * removes it.
     */
    private static final Map<Long, Output> OUTPUTS = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer mMuxer;

    /**
     * One muxer's pending output: keys, values and times are parallel lists indexed by track
     * index, and samples holds every track's samples in the order written.
     */
    private static final class Output {
        final String path;
        final List<String[]> keys = new ArrayList<>();
        final List<Object[]> values = new ArrayList<>();
        /**
         * Per track, the first and last presentation time written, in microseconds; -1 means no
         * sample yet.
         */
        final List<long[]> times = new ArrayList<>();
        final List<ShadowExtractor.Sample> samples = new ArrayList<>();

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
        // Later calls index these lists by the returned track index, so it must match this track's
        // position in them (0 for the first track added, 1 for the next).
        Output output = OUTPUTS.get(nativeObject);
        output.keys.add(keys);
        output.values.add(values);
        output.times.add(new long[]{-1, -1});
        return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
    }

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf,
                                                int offset, int size, long presentationTimeUs, int flags) {
        ShadowMediaMuxer.nativeWriteSampleData(nativeObject, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
        Output output = OUTPUTS.get(nativeObject);
        byte[] bytes = new byte[size];
        // Copies size bytes from offset through a duplicate, so the caller's buffer keeps its own
        // position.
        byteBuf.duplicate().position(offset).get(bytes);
        output.samples.add(new ShadowExtractor.Sample(trackIndex, presentationTimeUs, flags, bytes));
        // The first write fixes times[0] and every write overwrites times[1], so the duration is
        // last-written minus first-written time: samples at 1000, 21000 and 41000 µs give 40000.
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
        // Layout: MAGIC, track count, per track its pair count and key/tagged-value pairs, then
        // every sample as track, rebased time, flags, length and bytes.
        try (DataOutputStream file = new DataOutputStream(new FileOutputStream(output.path))) {
            file.write(MAGIC);
            file.writeInt(output.keys.size());
            for (int t = 0; t < output.keys.size(); t++) {
                String[] keys = output.keys.get(t);
                Object[] values = output.values.get(t);
                // One more pair than the format has, for the duration appended after them.
                file.writeInt(keys.length + 1);
                for (int i = 0; i < keys.length; i++) {
                    file.writeUTF(keys[i]);
                    writeValue(file, values[i]);
                }
                file.writeUTF(MediaFormat.KEY_DURATION);
                // Boxed to a Long, so tagged 'L'; a track that got no sample has both times at -1
                // and gets duration 0.
                writeValue(file, output.times.get(t)[1] - output.times.get(t)[0]);
            }
            // The earliest time over all tracks is subtracted from each: samples at 5000 and 5500
            // µs are stored as 0 and 500. With no samples nothing is written, so Long.MAX_VALUE is
            // never used.
            long start = Long.MAX_VALUE;
            for (ShadowExtractor.Sample sample : output.samples) {
                start = Math.min(start, sample.timeUs);
            }
            for (ShadowExtractor.Sample sample : output.samples) {
                file.writeInt(sample.track);
                file.writeLong(sample.timeUs - start);
                file.writeInt(sample.flags);
                file.writeInt(sample.data.length);
                file.write(sample.data);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A one-byte type tag, then the data; any value that is not an Integer, Long, Float or String
     * must be a ByteBuffer, whose remaining bytes are written length-first without moving its
     * position.
     */
    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof Integer) {
            out.writeByte('I');
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte('L');
            out.writeLong((Long) value);
        } else if (value instanceof Float) {
            out.writeByte('F');
            out.writeFloat((Float) value);
        } else if (value instanceof String) {
            out.writeByte('S');
            out.writeUTF((String) value);
        } else {
            ByteBuffer buffer = ((ByteBuffer) value).duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.writeByte('B');
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }
}

package com.brareno.dingteach.testing;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's media extractor, which Robolectric lacks: it reads the file it is
 * given. A WAV (the server's fragments and media, the spoken prompts, voice messages) is one
 * audio track of its 16-bit PCM in samples of 1024 frames, each a key frame. A recording that the
 * muxer stand-in wrote (ShadowMuxer), or any copy of its bytes, has the tracks and samples it was
 * given. The platform's MediaPlayer learns a source's duration from the same reading (install).
 */
@Implements(MediaExtractor.class)
public class ShadowExtractor {

    private static final int FRAMES_PER_SAMPLE = 1024;

    private Media mMedia;
    private final List<Integer> mSelected = new ArrayList<>();
    private int mCursor;

    /** A file's tracks and its samples, in the order the file holds them. */
    static final class Media {
        final List<MediaFormat> formats = new ArrayList<>();
        final List<Sample> samples = new ArrayList<>();

        long durationUs() {
            long duration = 0;
            for (MediaFormat format : formats) {
                duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
            }
            return duration;
        }
    }

    static final class Sample {
        final int track;
        final long timeUs;
        final int flags;
        final byte[] data;

        Sample(int track, long timeUs, int flags, byte[] data) {
            this.track = track;
            this.timeUs = timeUs;
            this.flags = flags;
            this.data = data;
        }
    }

    /** The platform's MediaPlayer knows each source's duration, a file's or one of the server's URLs. */
    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(ShadowExtractor::mediaInfo);
    }

    /** What the platform's player knows of the source: its duration, or nothing when it is no media. */
    public static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String where = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = where.contains("://") ? new URL(where).openStream() : Files.newInputStream(Paths.get(where))) {
            Media media = read(in.readAllBytes());
            return media == null ? null : new ShadowMediaPlayer.MediaInfo((int) (media.durationUs() / 1000), 0);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's media, or null when it is neither a WAV nor a recording of the muxer stand-in. */
    static Media read(byte[] bytes) throws IOException {
        if (startsWith(bytes, ShadowMuxer.MAGIC)) {
            return readRecording(new DataInputStream(new ByteArrayInputStream(bytes, ShadowMuxer.MAGIC.length,
                    bytes.length)));
        }
        if (startsWith(bytes, "RIFF".getBytes(StandardCharsets.US_ASCII))) {
            return readWave(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN));
        }
        return null;
    }

    private static boolean startsWith(byte[] bytes, byte[] magic) {
        if (bytes.length < magic.length) return false;
        for (int i = 0; i < magic.length; i++) {
            if (bytes[i] != magic[i]) return false;
        }
        return true;
    }

    /** As ShadowMuxer writes it: the tracks' formats, then each sample with its track, time and flags. */
    private static Media readRecording(DataInputStream in) throws IOException {
        Media media = new Media();
        int tracks = in.readInt();
        for (int t = 0; t < tracks; t++) {
            MediaFormat format = new MediaFormat();
            int keys = in.readInt();
            for (int k = 0; k < keys; k++) {
                String key = in.readUTF();
                switch (in.readByte()) {
                    case 'I': format.setInteger(key, in.readInt()); break;
                    case 'L': format.setLong(key, in.readLong()); break;
                    case 'F': format.setFloat(key, in.readFloat()); break;
                    case 'S': format.setString(key, in.readUTF()); break;
                    default:
                        byte[] value = new byte[in.readInt()];
                        in.readFully(value);
                        format.setByteBuffer(key, ByteBuffer.wrap(value));
                }
            }
            media.formats.add(format);
        }
        while (true) {
            int track;
            try {
                track = in.readInt();
            } catch (EOFException end) {
                return media;
            }
            long time = in.readLong();
            int flags = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            media.samples.add(new Sample(track, time, flags, data));
        }
    }

    /** A RIFF WAVE file of 16-bit PCM: its fmt and data chunks. */
    private static Media readWave(ByteBuffer in) {
        in.position(12);
        int channels = 0;
        int rate = 0;
        Media media = new Media();
        while (in.remaining() >= 8) {
            byte[] id = new byte[4];
            in.get(id);
            int size = Math.min(in.getInt(), in.remaining());
            int chunk = in.position();
            String name = new String(id, StandardCharsets.US_ASCII);
            if (name.equals("fmt ")) {
                channels = in.getShort(chunk + 2);
                rate = in.getInt(chunk + 4);
            } else if (name.equals("data") && rate > 0) {
                int frameBytes = 2 * channels;
                long frames = size / frameBytes;
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                format.setLong(MediaFormat.KEY_DURATION, frames * 1_000_000 / rate);
                media.formats.add(format);
                for (long frame = 0; frame < frames; frame += FRAMES_PER_SAMPLE) {
                    byte[] data = new byte[(int) Math.min(FRAMES_PER_SAMPLE, frames - frame) * frameBytes];
                    in.position(chunk + (int) frame * frameBytes);
                    in.get(data);
                    media.samples.add(new Sample(0, frame * 1_000_000 / rate, MediaCodec.BUFFER_FLAG_KEY_FRAME, data));
                }
                return media;
            }
            in.position(chunk + size + (size & 1));
        }
        return null;
    }

    @Implementation
    protected void setDataSource(String path) throws IOException {
        mMedia = read(Files.readAllBytes(Paths.get(path)));
        if (mMedia == null) {
            throw new IOException("Failed to instantiate extractor.");
        }
    }

    @Implementation
    protected int getTrackCount() {
        return mMedia.formats.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return new MediaFormat(mMedia.formats.get(index));
    }

    @Implementation
    protected void selectTrack(int index) {
        mSelected.add(index);
        mCursor = next(0);
    }

    /** The first sample of a selected track from the given place on. */
    private int next(int from) {
        int i = from;
        while (i < mMedia.samples.size() && !mSelected.contains(mMedia.samples.get(i).track)) {
            i++;
        }
        return i;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (mCursor >= mMedia.samples.size()) {
            return -1;
        }
        byte[] data = mMedia.samples.get(mCursor).data;
        buffer.clear();
        buffer.position(offset);
        buffer.put(data);
        buffer.limit(offset + data.length);
        buffer.position(offset);
        return data.length;
    }

    @Implementation
    protected long getSampleTime() {
        return mCursor < mMedia.samples.size() ? mMedia.samples.get(mCursor).timeUs : -1;
    }

    @Implementation
    protected boolean advance() {
        mCursor = next(mCursor + 1);
        return mCursor < mMedia.samples.size();
    }

    /** To the last key frame at or before the time (the app seeks with SEEK_TO_PREVIOUS_SYNC only). */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        int found = next(0);
        for (int i = found; i < mMedia.samples.size(); i = next(i + 1)) {
            Sample sample = mMedia.samples.get(i);
            if (sample.timeUs > timeUs) {
                break;
            }
            if ((sample.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                found = i;
            }
        }
        mCursor = found;
    }
}

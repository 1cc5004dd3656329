/*
 * Builds and maintains a 44-byte little-endian RIFF/WAVE header for uncompressed PCM audio. The
 * constructor fills in every fixed field from the channel count, sample rate and sample width,
 * leaving the two size fields until update is called with the full file length. TTSLoader writes
 * this buffer at the start of a file and again over the first bytes once all audio data has been
 * appended.
 */
package com.brareno.dingteach.tts;

import android.os.Parcel;
import android.os.Parcelable;

public class WaveHeader implements Parcelable {
    private final byte[] mHeaderBuffer;

    private static final int RIFF_ID_BASE = 0;
    private static final int RIFF_DATA_SIZE_BASE = 4;
    private static final int RIFF_TYPE_BASE = 8;
    private static final int FMT_ID_BASE = 12;
    private static final int FMT_DATA_SIZE_BASE = 16;
    private static final int FMT_COMPRESS_CODE_BASE = 20;
    private static final int FMT_CHANNELS_BASE = 22;
    private static final int FMT_SAMPLE_RATE_BASE = 24;
    private static final int FMT_AVG_BPS_BASE = 28;
    private static final int FMT_BLOCK_ALIGN_BASE = 32;
    private static final int FMT_BPS_BASE = 34;
    private static final int DATA_ID_BASE = 36;
    private static final int DATA_SIZE_BASE = 40;

    public WaveHeader(int channels, int frequency, int bitsPerSample) {
        mHeaderBuffer = new byte[44];
        writeChar(RIFF_ID_BASE, 'R', 'I', 'F', 'F');
        writeChar(RIFF_TYPE_BASE, 'W', 'A', 'V', 'E');
        writeChar(FMT_ID_BASE, 'f', 'm', 't', ' ');
        writeInt(FMT_DATA_SIZE_BASE, 16);
        writeShort(FMT_COMPRESS_CODE_BASE, (short) 1);
        writeShort(FMT_CHANNELS_BASE, (short) channels);
        writeInt(FMT_SAMPLE_RATE_BASE, frequency);
        // Bytes per second is rate times channels times bytes per sample: 16000 × 1 × 16 / 8 =
        // 32000 for the settings TTSLoader uses, with a block align of 2.
        writeInt(FMT_AVG_BPS_BASE, frequency * channels * bitsPerSample / 8);
        writeShort(FMT_BLOCK_ALIGN_BASE, (short) (channels * bitsPerSample / 8));
        writeShort(FMT_BPS_BASE, (short) bitsPerSample);
        writeChar(DATA_ID_BASE, 'd', 'a', 't', 'a');
    }

    /**
     * Tags are always exactly four bytes: longer input is cut at four and shorter input padded
     * with zero bytes.
     */
    private void writeChar(int base, char... data) {
        int i = 0;
        for (; i < Math.min(data.length, 4); i++)
            mHeaderBuffer[base + i] = (byte) data[i];
        for (; i < 4; i++)
            mHeaderBuffer[base + i] = 0;
    }

    /**
     * Low byte first, as WAV requires: 16 is stored as 0x10 then 0x00.
     */
    private void writeShort(int base, short data) {
        mHeaderBuffer[base + 1] = (byte) ((data >> 8) & 0xFF);
        mHeaderBuffer[base] = (byte) (data & 0xFF);
    }

    private void writeInt(int base, int data) {
        mHeaderBuffer[base + 3] = (byte) ((data >> 24) & 0xFF);
        mHeaderBuffer[base + 2] = (byte) ((data >> 16) & 0XFF);
        mHeaderBuffer[base + 1] = (byte) ((data >> 8) & 0XFF);
        mHeaderBuffer[base] = (byte) (data & 0xFF);
    }

    private WaveHeader(Parcel in) {
        // The length is read first so the array matches what readByteArray expects, mirroring
        // writeToParcel.
        mHeaderBuffer = new byte[in.readInt()];
        in.readByteArray(mHeaderBuffer);
    }

    public void update(long length) {
        // RIFF size excludes the 8-byte RIFF tag and size field; data size excludes the whole
        // 44-byte header.
        writeInt(RIFF_DATA_SIZE_BASE, (int) (length - 8));
        writeInt(DATA_SIZE_BASE, (int) (length - 44));
    }

    public byte[] getHeaderInfo() {
        // The internal buffer itself is returned, so a later update changes bytes the caller still
        // holds.
        return mHeaderBuffer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHeaderBuffer.length);
        dest.writeByteArray(mHeaderBuffer);
    }

    public static final Creator<WaveHeader> CREATOR = new Creator<WaveHeader>() {
        @Override
        public WaveHeader createFromParcel(Parcel in) {
            return new WaveHeader(in);
        }

        @Override
        public WaveHeader[] newArray(int size) {
            return new WaveHeader[size];
        }
    };
}

/*
 * Stand-in for the pen vendor's offline-file reader (com.dalnolio.a.s; the vendor's obfuscated
 * name), missing from the sources and not served by Maven. DigitalNoteController hands it the
 * bytes of an uploaded file, calls e() and then reads the result through the static a(), b(), c()
 * (x, y and pressure of every point) and d() (the file's time). The layout read is the stand-in's
 * own: a 4-byte little-endian time in seconds, then 6-byte points of three little-endian UINT16
 * (x, y, pressure), as the real-time packets carry them. A trailing partial point is ignored.
 */
package com.dalnolio.a;

public final class s {
    private static int[] sX = new int[0];
    private static int[] sY = new int[0];
    private static int[] sP = new int[0];
    private static int sTime;

    private final byte[] mData;

    public s(byte[] data) {
        mData = data == null ? new byte[0] : data;
    }

    /**
     * Reads the file into the static results.
     */
    public void e() {
        int time = mData.length >= 4 ? (int) uint(0, 4) : 0;
        int count = Math.max(0, (mData.length - 4) / 6);
        int[] xs = new int[count];
        int[] ys = new int[count];
        int[] ps = new int[count];
        for (int i = 0; i < count; i++) {
            int offset = 4 + i * 6;
            xs[i] = (int) uint(offset, 2);
            ys[i] = (int) uint(offset + 2, 2);
            ps[i] = (int) uint(offset + 4, 2);
        }
        synchronized (s.class) {
            sX = xs;
            sY = ys;
            sP = ps;
            sTime = time;
        }
    }

    private long uint(int offset, int size) {
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (mData[offset + i] & 0xFF);
        }
        return value;
    }

    public static synchronized int[] a() {
        return sX;
    }

    public static synchronized int[] b() {
        return sY;
    }

    public static synchronized int[] c() {
        return sP;
    }

    public static synchronized int d() {
        return sTime;
    }
}

package com.brareno.robotpen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Tells the two pen kinds apart by their BLE scan record, and keeps DeviceManager's small record
 * files.
 */
public final class HexUtil {

    // Robot pen filter codes, the same as in RobotDeviceHelper.
    private static final byte[] FILTER_CODE = new byte[]{(byte) 0xA3, (byte) 0xB5, (byte) 0x01, (byte) 0x00, (byte) 0x40, (byte) 0x6E};

    private static final byte[] FILTER_CODEPEN = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0xC8, (byte) 0xFC, (byte) 0x00, (byte) 0x00};

    private HexUtil() {
    }

    /**
     * True when the record holds either robot pen filter code anywhere.
     */
    public static boolean isRobot(byte[] scanRecord) {
        return indexOf(scanRecord, FILTER_CODE) >= 0 || indexOf(scanRecord, FILTER_CODEPEN) >= 0;
    }

    /**
     * True when bytes 5 and 6 of a record longer than 8 bytes are 0x50 0x44, the digital pen's
     * mark that DigitalNoteScanner filters on.
     */
    public static boolean isDigital(byte[] scanRecord) {
        return scanRecord != null && scanRecord.length > 8 && scanRecord[5] == 0x50 && scanRecord[6] == 0x44;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        if (data == null) {
            return -1;
        }
        for (int i = 0; i + pattern.length <= data.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Deletes what a directory holds, and the file or directory itself when deleteSelf is set.
     */
    public static void deleteDir(File file, boolean deleteSelf) {
        if (!fileExists(file)) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * Writes the string as UTF-8, replacing the file. False on failure.
     */
    public static boolean stringToFile(String str, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(str.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the file as UTF-8; null when it cannot be read.
     */
    public static String stringFromFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.brareno.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.brareno.app.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The app's small helpers: logging, strings, files and folders, parcels kept as text, bytes or
 * files, and bitmaps.
 */
public final class $ {

    private $() {
    }

    // ---------------------------------------------------------------- log

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    // ---------------------------------------------------------------- strings

    /**
     * value, or "" for null.
     */
    public static String nonNullString(String value) {
        return value == null ? "" : value;
    }

    /**
     * value, or fallback for null.
     */
    public static String nonNullString(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /**
     * String.format in a fixed locale, so numbers always use '.' (as layout ratios need).
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * Drops the zeros at the end of a decimal and then a bare point: "1.50" gives "1.5", "2.00"
     * gives "2"; text without a point is returned as it is.
     */
    public static String removeTrim(String number) {
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        int end = number.length();
        while (end > 0 && number.charAt(end - 1) == '0') {
            end--;
        }
        if (end > 0 && number.charAt(end - 1) == '.') {
            end--;
        }
        return number.substring(0, end);
    }

    /**
     * A number in text shown with at most two decimals and no zeros at the end: "85.50" gives
     * "85.5", "90.0" gives "90", "33.3333" gives "33.33". Null gives "0"; text that is no number
     * is returned unchanged.
     */
    public static String fixFloatNumber(String number) {
        if (number == null || number.trim().isEmpty()) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP);
            if (value.signum() == 0) {
                return "0";
            }
            return value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * The text after the last '/', e.g. the file name of a URL; the whole text when there is none.
     */
    public static String getLastStr(String value) {
        return value.substring(value.lastIndexOf('/') + 1);
    }

    /**
     * The index-th piece of value split at separator (taken literally).
     */
    public static String getSplitStr(String value, String separator, int index) {
        return value.split(Pattern.quote(separator))[index];
    }

    /**
     * The number in value, or 0 when it is empty or no whole number.
     */
    public static long str2Long(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * True for a mainland China mobile number: 11 digits starting with 1 and 3 to 9.
     */
    public static boolean isPhoneNumber(String value) {
        return value != null && value.matches("1[3-9]\\d{9}");
    }

    /**
     * The time in milliseconds as pattern gives it, in the default time zone.
     */
    public static String dateFormat(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The date of a time in milliseconds as yyyy-MM-dd.
     */
    public static String stampToYMD(long millis) {
        return dateFormat("yyyy-MM-dd", millis);
    }

    // ---------------------------------------------------------------- ui

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The first of context and the contexts it wraps that is a clazz, or null.
     */
    public static <T> T fromContextChain(Context context, Class<T> clazz) {
        while (context != null) {
            if (clazz.isInstance(context)) {
                return clazz.cast(context);
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }

    // ---------------------------------------------------------------- folders

    /**
     * The folder name in the app's private files, made when missing.
     */
    public static File packageDir(Context context, String name) {
        return checkDirExists(new File(context.getFilesDir(), name));
    }

    /**
     * The app's private folder name (Context.getDir), made when missing.
     */
    public static File getDir(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE);
    }

    /**
     * The folder name inside parent, made when missing.
     */
    public static File newDir(File parent, String name) {
        return checkDirExists(new File(parent, name));
    }

    /**
     * dir, made (with its parents) when missing.
     */
    public static File checkDirExists(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The folder that keeps the question images of the paper or record id, made when missing.
     */
    public static File getQuestions(String id) {
        return newDir(packageDir(BaseApplication.getInstance(), "questions"), id);
    }

    // ---------------------------------------------------------------- files

    /**
     * The file in dir whose name is the given parts joined, e.g. (dir, 3, "_", 0, ".jpg") names
     * "3_0.jpg". Nothing is created.
     */
    public static File newFile(File dir, Object... names) {
        StringBuilder name = new StringBuilder();
        for (Object part : names) {
            name.append(part);
        }
        return new File(dir, name.toString());
    }

    /**
     * The file at path. Nothing is created.
     */
    public static File newFile(String path) {
        return new File(path);
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes file, or a folder with all it holds.
     *
     * @return true when nothing is left at its path
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            deleteDir(file, true);
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(String path) {
        return path == null || deleteFile(new File(path));
    }

    /**
     * Deletes all that dir holds, and dir itself too when withSelf is true (a plain file is
     * deleted only then).
     */
    public static void deleteDir(File dir, boolean withSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child, true);
            }
        }
        if (withSelf) {
            dir.delete();
        }
    }

    /**
     * Deletes all that dir holds without the zip archives in it, so what was unpacked or made
     * from a download is made again while the download itself is kept.
     */
    public static void deleteFileWihtOut(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile() && child.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                continue;
            }
            deleteDir(child, true);
        }
    }

    /**
     * Writes text (UTF-8) to file, replacing what it held.
     *
     * @return true when written
     */
    public static boolean stringToFile(String text, File file) {
        return bytesToFile(nonNullString(text).getBytes(StandardCharsets.UTF_8), file);
    }

    /**
     * The text (UTF-8) of file, or null when it can't be read.
     */
    public static String stringFromFile(File file) {
        byte[] bytes = bytesFromFile(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Copies the asset name to file.
     *
     * @return true when copied
     */
    public static boolean assetToFile(AssetManager assets, String name, File file) {
        try (InputStream input = assets.open(name)) {
            return streamToFile(input, file);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean bytesToFile(byte[] bytes, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            checkDirExists(parent);
        }
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] bytesFromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream input = new FileInputStream(file)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            return output.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean streamToFile(InputStream input, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            checkDirExists(parent);
        }
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- parcels

    /**
     * The bytes of parcelable written to a Parcel.
     */
    public static byte[] parcelToBytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The object creator reads from bytes made by {@link #parcelToBytes}, or null when bytes are
     * null or unreadable.
     */
    public static <T> T parcelFromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * parcelable as base64 text, e.g. for preferences.
     */
    public static String parcelToString(Parcelable parcelable) {
        return base64.encodeFromBytes(parcelToBytes(parcelable));
    }

    /**
     * The object read from text made by {@link #parcelToString}, or null when text is null or
     * unreadable.
     */
    public static <T> T parcelFromString(String text, Parcelable.Creator<T> creator) {
        if (text == null) {
            return null;
        }
        try {
            return parcelFromBytes(base64.decodeToBytes(text), creator);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean parcelToFile(Parcelable parcelable, File file) {
        return bytesToFile(parcelToBytes(parcelable), file);
    }

    /**
     * The object read from a file made by {@link #parcelToFile}, or null when it is missing or
     * unreadable.
     */
    public static <T> T parcelFromFile(File file, Parcelable.Creator<T> creator) {
        return parcelFromBytes(bytesFromFile(file), creator);
    }

    /**
     * Writes the list as one Parcel typed list to file.
     */
    public static <T extends Parcelable> boolean parcelArrayToFile(List<T> list, File file) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeTypedList(list);
            return bytesToFile(parcel.marshall(), file);
        } finally {
            parcel.recycle();
        }
    }

    // ---------------------------------------------------------------- codecs

    public static final class md5 {

        private md5() {
        }

        /**
         * The MD5 of text (UTF-8) in lower-case hex.
         */
        public static String fromString(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(nonNullString(text).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class base64 {

        private base64() {
        }

        /**
         * bytes as base64 on one line.
         */
        public static String encodeFromBytes(byte[] bytes) {
            return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        }

        /**
         * The bytes of base64 text (line breaks allowed).
         *
         * @throws IllegalArgumentException when text is no base64
         */
        public static byte[] decodeToBytes(String text) {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        }
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * Writes bitmap to file in format at full quality, and recycles it when recycle is true.
     *
     * @return true when written
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            checkDirExists(parent);
        }
        boolean written;
        try (OutputStream output = new FileOutputStream(file)) {
            written = bitmap.compress(format, 100, output);
        } catch (IOException e) {
            written = false;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return written;
    }

    /**
     * Writes bitmap to path, as PNG when the name ends in .png, else as JPEG.
     *
     * @return true when written
     */
    public static boolean bitmapToFile(Bitmap bitmap, String path) {
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return saveBitmapToFile(bitmap, new File(path), format, false);
    }

    /**
     * The bitmaps stacked top to bottom, left aligned, on a canvas as wide as the widest one;
     * null entries are skipped. Null when there is nothing to stack.
     */
    public static Bitmap combineImage(Bitmap... bitmaps) {
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                width = Math.max(width, bitmap.getWidth());
                height += bitmap.getHeight();
            }
        }
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, top, null);
                top += bitmap.getHeight();
            }
        }
        return result;
    }

    /**
     * Stacks the images at paths (in order) into one PNG in the question folder of id.
     *
     * @return the PNG's path, or null when no image could be read
     */
    public static String combineUrltoBitMap(String id, List<String> paths) {
        Bitmap[] bitmaps = new Bitmap[paths.size()];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = BitmapFactory.decodeFile(paths.get(i));
        }
        Bitmap combined = combineImage(bitmaps);
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (combined == null) {
            return null;
        }
        File file = newFile(getQuestions(id), id, "_combine.png");
        return saveBitmapToFile(combined, file, Bitmap.CompressFormat.PNG, true) ? file.getAbsolutePath() : null;
    }

    /**
     * Adds bitmap as a JPEG to the shared pictures.
     *
     * @return true when stored
     */
    public static boolean saveBmp2Gallery(Context context, Bitmap bitmap) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = checkDirExists(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            file = new File(dir, name);
            if (!saveBitmapToFile(bitmap, file, Bitmap.CompressFormat.JPEG, false)) {
                return false;
            }
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return file != null;
            }
            if (file != null) {
                return true;
            }
            try (OutputStream output = context.getContentResolver().openOutputStream(uri)) {
                return output != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            }
        } catch (IOException | RuntimeException e) {
            return file != null;
        }
    }

    /**
     * The degrees the image at path must be turned clockwise to stand upright, from its EXIF
     * orientation (0 when it has none).
     */
    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The picture at path standing upright: the file itself when its EXIF says it already is (or
     * it can't be read), else an upright JPEG copy in the app's cache, leaving the original as it
     * is.
     */
    public static File rotateBitmapDegree(String path) {
        File source = new File(path);
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return source;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return source;
        }
        File target = new File(checkDirExists(new File(BaseApplication.getInstance().getCacheDir(), "rotate")),
                System.currentTimeMillis() + "_" + source.getName());
        return saveBitmapToFile(rotate(bitmap, degree), target, Bitmap.CompressFormat.JPEG, true) ? target : source;
    }

    /**
     * Turns the picture at path upright in place (by its EXIF orientation).
     *
     * @return path, or null when there is no picture at path
     */
    public static String adjustPhotoRotation(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        saveBitmapToFile(rotate(bitmap, degree), new File(path), format, true);
        return path;
    }
}

/*
 * Stand-in for OpenCV's Android glue org.opencv.android.Utils (the Android OpenCV build is not
 * used here): copies an 8-bit Mat's pixels into a Bitmap.
 */
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    private Utils() {
    }

    /**
     * The Mat (8-bit gray, RGB or RGBA) must be the bitmap's size.
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("Mat " + width + "x" + height + " does not fit bitmap "
                    + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        if (CvType.depth(mat.type()) != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("Mat type " + CvType.typeToString(mat.type()) + " is not 8UC1, 8UC3 or 8UC4");
        }
        Mat source = mat.isContinuous() ? mat : mat.clone();
        byte[] bytes = new byte[width * height * channels];
        source.get(0, 0, bytes);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * channels;
            if (channels == 1) {
                int v = bytes[p] & 0xff;
                pixels[i] = Color.argb(255, v, v, v);
            } else {
                int alpha = channels == 4 ? bytes[p + 3] & 0xff : 255;
                pixels[i] = Color.argb(alpha, bytes[p] & 0xff, bytes[p + 1] & 0xff, bytes[p + 2] & 0xff);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}

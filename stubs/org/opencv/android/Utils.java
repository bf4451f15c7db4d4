// Stand-in for OpenCV for Android's org.opencv.android.Utils: copies a Bitmap's pixels to and from an 8-bit
// RGBA Mat (CV_8UC4) as the Android build does (matToBitmap also takes gray and 3-channel RGB mats).
package org.opencv.android;

import android.graphics.Bitmap;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] argb = new int[w * h];
        // getPixels gives un-premultiplied colour, so translucent pixels reach the Mat
        // un-premultiplied, unlike OpenCV, which copies the bitmap's stored premultiplied bytes.
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            rgba[4 * i] = (byte) (argb[i] >> 16);
            rgba[4 * i + 1] = (byte) (argb[i] >> 8);
            rgba[4 * i + 2] = (byte) argb[i];
            rgba[4 * i + 3] = (byte) (argb[i] >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols();
        int h = mat.rows();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || w != bmp.getWidth() || h != bmp.getHeight()
                || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("Mat must be 8-bit, 1, 3 or 4 channels, of the Bitmap's size");
        }
        byte[] data = new byte[w * h * channels];
        mat.get(0, 0, data);
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            int r = data[channels * i] & 0xff;
            int g = channels == 1 ? r : data[channels * i + 1] & 0xff;
            int b = channels == 1 ? r : data[channels * i + 2] & 0xff;
            int a = channels == 4 ? data[channels * i + 3] & 0xff : 0xff;
            argb[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bmp.setPixels(argb, 0, w, 0, 0, w, h);
    }
}

// Stand-in for OpenCV for Android's org.opencv.android.OpenCVLoader: loads the native library of
// org.openpnp:opencv (the desktop build that supplies the rest of org.opencv here).
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

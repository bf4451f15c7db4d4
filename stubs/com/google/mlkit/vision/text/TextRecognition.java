// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognition: gives the Tesseract-backed TextRecognizer stand-in.
package com.google.mlkit.vision.text;

public class TextRecognition {

    public static TextRecognizer getClient() {
        return new TextRecognizer();
    }
}

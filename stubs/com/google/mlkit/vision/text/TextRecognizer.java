// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizer (ML Kit's needs Google Play services): reads the
// image with Tesseract (tess4j over Debian's libtesseract, English data) and answers through a play-services Task,
// whose listeners run on the main thread as with ML Kit.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

public class TextRecognizer {

    TextRecognizer() {
    }

    /**
     * Recognition runs on the calling thread, so the returned Task is already complete. ML Kit
     * instead recognizes in the background and completes the Task later.
     */
    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        try {
            source.setResult(recognize(image.getBitmapInternal()));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Nothing to release here: each process() call makes and drops its own Tesseract. */
    public void close() {
    }

    private static Text recognize(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);

        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(tessdata());
        tesseract.setLanguage("eng");
        List<Word> blockWords = read(tesseract, image, TessPageIteratorLevel.RIL_BLOCK);
        List<Word> lineWords = read(tesseract, image, TessPageIteratorLevel.RIL_TEXTLINE);
        List<Word> wordWords = read(tesseract, image, TessPageIteratorLevel.RIL_WORD);

        List<List<Text.Element>> elements = new ArrayList<>();
        lineWords.forEach(line -> elements.add(new ArrayList<>()));
        for (Word word : wordWords) {
            // Words that overlap no line, and lines that overlap no block, are dropped, so the
            // result can hold fewer words than Tesseract read. ML Kit places every element in a
            // line.
            int line = parent(lineWords, word);
            if (line >= 0) {
                elements.get(line).add(new Text.Element(word.getText(), rect(word)));
            }
        }
        List<List<Text.Line>> lines = new ArrayList<>();
        blockWords.forEach(block -> lines.add(new ArrayList<>()));
        for (int i = 0; i < lineWords.size(); i++) {
            int block = parent(blockWords, lineWords.get(i));
            if (block >= 0) {
                lines.get(block).add(new Text.Line(lineWords.get(i).getText(), rect(lineWords.get(i)), elements.get(i)));
            }
        }
        List<Text.TextBlock> blocks = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < blockWords.size(); i++) {
            blocks.add(new Text.TextBlock(blockWords.get(i).getText(), rect(blockWords.get(i)), lines.get(i)));
            texts.add(blockWords.get(i).getText());
        }
        return new Text(String.join("\n", texts), blocks);
    }

    /** What Tesseract read at one level, trimmed, blank results left out. */
    private static List<Word> read(Tesseract tesseract, BufferedImage image, int level) {
        List<Word> found = new ArrayList<>();
        for (Word word : tesseract.getWords(image, level)) {
            if (!word.getText().trim().isEmpty()) {
                found.add(new Word(word.getText().trim(), word.getConfidence(), word.getBoundingBox()));
            }
        }
        return found;
    }

    /** Index of the candidate overlapping the child most, or -1. */
    private static int parent(List<Word> candidates, Word child) {
        int best = -1;
        long bestArea = 0;
        for (int i = 0; i < candidates.size(); i++) {
            Rectangle overlap = candidates.get(i).getBoundingBox().intersection(child.getBoundingBox());
            long area = overlap.isEmpty() ? 0 : (long) overlap.width * overlap.height;
            if (area > bestArea) {
                best = i;
                bestArea = area;
            }
        }
        return best;
    }

    private static Rect rect(Word word) {
        Rectangle r = word.getBoundingBox();
        return new Rect(r.x, r.y, r.x + r.width, r.y + r.height);
    }

    /** Debian's tessdata directory (/usr/share/tesseract-ocr/<version>/tessdata) holding the English data. */
    private static String tessdata() {
        File[] versions = new File("/usr/share/tesseract-ocr").listFiles();
        if (versions != null) {
            Arrays.sort(versions, Comparator.reverseOrder());
            for (File version : versions) {
                File dir = new File(version, "tessdata");
                if (new File(dir, "eng.traineddata").isFile()) {
                    return dir.getPath();
                }
            }
        }
        return "/usr/share/tesseract-ocr/5/tessdata";
    }
}

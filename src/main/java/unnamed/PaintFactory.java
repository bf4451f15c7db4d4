/*
 * Kotlin no-argument lambda that builds a new stroke Paint on each invoke, with the style chosen
 * by mode. Two shared static instances provide the white shadowed style and the red style.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

import com.quarelor.util.Utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PaintFactory extends Lambda<Paint> implements Function0<Paint> {
    /**
     * Each invoke returns a fresh Paint, so a caller can change its result without affecting other
     * callers of the same instance.
     */
    public static final PaintFactory SHADOW_PAINT = new PaintFactory(0);
    public static final PaintFactory RED_PAINT = new PaintFactory(1);
    public final int mode;

    @Override
    public final Paint invoke() {
        switch (mode) {
            // The result is a white 2dp stroke with round caps and joins. Its 3dp black shadow has
            // zero offsets, so it spreads evenly around the line.
            case 0:
                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setShadowLayer(Utils.dpToPx(3), 0, 0, Color.BLACK);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Utils.dpToPx(2));
                paint.setStrokeCap(Paint.Cap.ROUND);
                return paint;
            // Plain 1dp red stroke with no shadow and default caps and joins.
            case 1:
                final Paint p1 = new Paint();
                p1.setAntiAlias(true);
                p1.setColor(Color.RED);
                p1.setStyle(Paint.Style.STROKE);
                p1.setStrokeWidth(Utils.dpToPx(1));
                return p1;
            default:
                // Modes other than 0 and 1 throw NullPointerException.
                throw null;
        }
    }

    public PaintFactory(final int mode) {
        super(0);
        this.mode = mode;
    }
}

package com.sysaren.linkme.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an image with a centred frame of a width/height ratio (1 by default) and dims the rest;
 * clip() returns the bitmap part inside that frame.
 */
public class ClipSquareImageView extends ImageView {
    private final Paint paint = new Paint();
    private float ratio = 1;

    public ClipSquareImageView(Context context) {
        super(context);
    }

    public ClipSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ratio must be above 0; at 0, frame() divides 0 by 0.
     */
    public void setWHRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    /** The largest centred rectangle of the ratio inside w x h. */
    private RectF frame(float w, float h) {
        // Example: a 400 x 300 image at ratio 1 gives a 300 x 300 frame at (50, 0); at ratio 2 it
        // gives 400 x 200 at (0, 50).
        float fw = Math.min(w, h * ratio);
        float fh = fw / ratio;
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF f = frame(d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The frame is worked out in drawable pixels. The image matrix maps it into the view but
        // leaves out padding, hence the offset.
        getImageMatrix().mapRect(f);
        f.offset(getPaddingLeft(), getPaddingTop());
        Path outside = new Path();
        // EVEN_ODD turns the inner rectangle into a hole, so only the area outside the frame is
        // dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(f, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(f, paint);
    }

    /** The part of the shown bitmap inside the frame, in bitmap pixels; null without a bitmap. */
    public Bitmap clip() {
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) getDrawable()).getBitmap();
        RectF f = frame(b.getWidth(), b.getHeight());
        // Truncated to whole pixels; createBitmap rejects a width or height of 0, hence the
        // minimum of 1.
        return Bitmap.createBitmap(b, (int) f.left, (int) f.top, Math.max(1, (int) f.width()), Math.max(1, (int) f.height()));
    }
}

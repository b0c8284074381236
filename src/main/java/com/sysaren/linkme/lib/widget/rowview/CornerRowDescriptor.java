package com.sysaren.linkme.lib.widget.rowview;

import android.graphics.Bitmap;

/** A row that may show a corner bitmap before its detail text (null = none). */
public class CornerRowDescriptor extends OneRowDescriptor<CornerRowDescriptor> {
    /**
     * Null means no corner. Otherwise it is scaled to fit 80x40 dp, keeping its aspect ratio.
     */
    Bitmap cornerBitmap;

    public CornerRowDescriptor(int rowId) {
        super(rowId);
    }

    public CornerRowDescriptor cornerBitmap(Bitmap bitmap) {
        cornerBitmap = bitmap;
        return this;
    }
}

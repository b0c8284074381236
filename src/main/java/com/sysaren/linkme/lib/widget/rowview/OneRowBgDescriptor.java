package com.sysaren.linkme.lib.widget.rowview;

/** A row whose detail text has its own size (sp), colour and background drawable (0 = default). */
public class OneRowBgDescriptor extends OneRowDescriptor<OneRowBgDescriptor> {
    /**
     * 0 keeps the defaults (13 sp, grey, no background), so colour 0 cannot be chosen. A
     * background also adds 8x2 dp padding.
     */
    int detailSize;
    int detailColor;
    int detailBackground;

    public OneRowBgDescriptor(int rowId) {
        super(rowId);
    }

    public OneRowBgDescriptor detailLabelSize(int sp) {
        detailSize = sp;
        return this;
    }

    public OneRowBgDescriptor detailLabelColor(int color) {
        detailColor = color;
        return this;
    }

    public OneRowBgDescriptor detailLabelBackground(int drawableRes) {
        detailBackground = drawableRes;
        return this;
    }
}

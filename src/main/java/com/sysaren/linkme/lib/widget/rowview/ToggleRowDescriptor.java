package com.sysaren.linkme.lib.widget.rowview;

/** A row with a switch; its optional tip icon (next to the label) reports onRowChanged(rowId). */
public class ToggleRowDescriptor extends OneRowDescriptor<ToggleRowDescriptor> {
    /**
     * Flipped by ContainerView on each row tap.
     */
    boolean checked;
    /**
     * 0 means no tip icon.
     */
    int tipIconResId;

    public ToggleRowDescriptor(int rowId) {
        super(rowId);
    }

    public ToggleRowDescriptor isChecked(boolean on) {
        checked = on;
        return this;
    }

    public ToggleRowDescriptor tipIconResId(int resId) {
        tipIconResId = resId;
        return this;
    }
}

package com.sysaren.linkme.lib.widget.rowview;

import java.util.ArrayList;
import java.util.List;

/** Rows drawn together in one block, with dividers between them inset by the margins (px). */
public class GroupDescriptor {
    /**
     * Drawn in insertion order. ContainerView replaces entries in place when a row is updated.
     */
    final List<OneRowDescriptor<?>> rows = new ArrayList<OneRowDescriptor<?>>();
    int dividerLeft;
    int dividerRight;

    public void addDescriptor(OneRowDescriptor<?> row) {
        rows.add(row);
    }

    public void setDividerLeftMargin(int px) {
        dividerLeft = px;
    }

    public void setDividerRightMargin(int px) {
        dividerRight = px;
    }
}

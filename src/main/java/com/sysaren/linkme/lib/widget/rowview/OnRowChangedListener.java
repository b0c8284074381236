package com.sysaren.linkme.lib.widget.rowview;

/** Row events of a ContainerView: a row's action, or a toggle row's new state ("true"/"false"). */
public interface OnRowChangedListener {
    /**
     * A tap on a row with an action, or on a toggle's tip icon.
     */
    void onRowChanged(int rowId);

    void onRowChanged(int rowId, String value);
}

package com.sysaren.linkme.lib.widget.rowview;

/**
 * A row: icon, label, detail text, and an arrow when it has an action. Setters return the
 * subclass's own type so calls chain (raw `new OneRowDescriptor(id)` works too).
 */
public class OneRowDescriptor<T extends OneRowDescriptor<T>> {
    /**
     * Also used as the row view's id, so it must be unique within a ContainerView.
     */
    public final int rowId;
    public String detailLabel;
    int iconResId;
    String label;
    boolean hasAction;

    public OneRowDescriptor(int rowId) {
        this.rowId = rowId;
    }

    /**
     * The cast holds when T is the concrete class, as each subclass declares itself.
     */
    @SuppressWarnings("unchecked")
    T self() {
        return (T) this;
    }

    public T iconResId(int resId) {
        iconResId = resId;
        return self();
    }

    public T label(String text) {
        label = text;
        return self();
    }

    public T detailLabel(String text) {
        detailLabel = text;
        return self();
    }

    public T hasAction(boolean action) {
        hasAction = action;
        return self();
    }
}

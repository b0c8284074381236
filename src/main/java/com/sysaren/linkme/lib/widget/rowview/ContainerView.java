/*
 * Builds a vertical stack of white group blocks from GroupDescriptor lists and keeps the
 * descriptors as the source of truth: a full redraw reads them all, and a single-row update swaps
 * a descriptor in the list and rebuilds only that row's view in place. find() and findViewById()
 * both key on rowId, which rowView() also sets as the view id, so row ids should be unique. Clicks
 * come back through one onClick() that tells a row from its tip icon by comparing the view id with
 * the descriptor's rowId.
 */
package com.sysaren.linkme.lib.widget.rowview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sysaren.linkme.immutable.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws groups of rows from their descriptors. Each row view has its rowId as id (its detail
 * TextView has the tag "detail"). A tap on a row with an action calls onRowChanged(rowId); on a
 * toggle row it flips the state and calls onRowChanged(rowId, "true"/"false"). setPadding() sets
 * the padding inside every row, so row backgrounds span the full width.
 */
public class ContainerView extends LinearLayout implements View.OnClickListener {
    /**
     * Starts empty, so notifyDataChanged() before initializeData() draws nothing.
     */
    private List<GroupDescriptor> groups = new ArrayList<GroupDescriptor>();
    private OnRowChangedListener listener;
    private boolean paddingTop;
    // No initializers: setPadding may run during super().
    private int padLeft;
    private int padTop;
    private int padRight;
    private int padBottom;

    public ContainerView(Context context) {
        this(context, null);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    /**
     * The list is kept by reference, so later edits to it or its descriptors show on the next
     * notifyDataChanged().
     */
    public void initializeData(List<GroupDescriptor> data, OnRowChangedListener listener) {
        groups = data;
        this.listener = listener;
        notifyDataChanged();
    }

    /** Whether a gap also goes above the first group (there is always one between groups). */
    public void hasPaddingTop(boolean has) {
        paddingTop = has;
    }

    public void notifyDataChanged() {
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < groups.size(); i++) {
            // Example: with three groups two 10dp gaps are added, or three when paddingTop is set.
            if (i > 0 || paddingTop) {
                addView(new View(context), -1, dp(10));
            }
            GroupDescriptor group = groups.get(i);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(VERTICAL);
            box.setBackgroundColor(Color.WHITE);
            for (int j = 0; j < group.rows.size(); j++) {
                if (j > 0) {
                    View line = new View(context);
                    line.setBackgroundColor(0xFFE6E6E6);
                    // A 1px full-width line, inset by the group's divider margins, goes only
                    // between rows, so a one-row group has none.
                    LayoutParams lp = new LayoutParams(-1, 1);
                    lp.leftMargin = group.dividerLeft;
                    lp.rightMargin = group.dividerRight;
                    box.addView(line, lp);
                }
                box.addView(rowView(group.rows.get(j)));
            }
            addView(box);
        }
    }

    /** A toggle row takes "true"/"false"; another row takes value as its detail text. */
    public void notifyDataChanged(int rowId, String value) {
        OneRowDescriptor<?> descriptor = find(rowId);
        if (descriptor instanceof ToggleRowDescriptor) {
            ((ToggleRowDescriptor) descriptor).checked = Boolean.parseBoolean(value);
        } else if (descriptor != null) {
            descriptor.detailLabel = value;
        }
        // An unknown rowId changes nothing.
        if (descriptor != null) {
            notifyDataChanged(rowId, descriptor);
        }
    }

    /** Puts row in place of the row with that id and redraws it. */
    public void notifyDataChanged(int rowId, OneRowDescriptor<?> row) {
        // Every descriptor with this id in every group is replaced; the new row's own rowId is not
        // checked and becomes the id of the rebuilt view.
        for (GroupDescriptor group : groups) {
            for (int i = 0; i < group.rows.size(); i++) {
                if (group.rows.get(i).rowId == rowId) {
                    group.rows.set(i, row);
                }
            }
        }
        // Only the first view with this id is rebuilt; reinserting at the same index keeps it
        // between its dividers.
        View old = findViewById(rowId);
        if (old != null) {
            ViewGroup parent = (ViewGroup) old.getParent();
            int index = parent.indexOfChild(old);
            parent.removeViewAt(index);
            parent.addView(rowView(row), index);
        }
    }

    /** The row's detail text, or null. */
    public String getContentById(int rowId) {
        // Null both for an unknown id and for a row whose detail text was never set.
        OneRowDescriptor<?> descriptor = find(rowId);
        return descriptor == null ? null : descriptor.detailLabel;
    }

    /**
     * Searches groups and rows in order and returns the first descriptor with the id, or null.
     */
    private OneRowDescriptor<?> find(int rowId) {
        for (GroupDescriptor group : groups) {
            for (OneRowDescriptor<?> descriptor : group.rows) {
                if (descriptor.rowId == rowId) {
                    return descriptor;
                }
            }
        }
        return null;
    }

    private int dp(float dip) {
        return UiUtil.dip2px(getContext(), dip);
    }

    private TextView text(String content, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(content);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    private ImageView image(int resId) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(resId);
        return view;
    }

    private View rowView(OneRowDescriptor<?> descriptor) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        // The id lets findViewById() locate the row for in-place redraws, and the tag lets
        // onClick() recover its descriptor.
        row.setId(descriptor.rowId);
        row.setTag(descriptor);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padLeft, padTop, padRight, padBottom);
        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the pressed colour must come
        // before the empty set, which matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFF2F2F2));
        bg.addState(new int[0], new ColorDrawable(Color.WHITE));
        row.setBackground(bg);
        if (descriptor.iconResId != 0) {
            LayoutParams lp = new LayoutParams(dp(22), dp(22));
            lp.rightMargin = dp(10);
            row.addView(image(descriptor.iconResId), lp);
        }
        row.addView(text(descriptor.label, 15, 0xFF333333));
        ToggleRowDescriptor toggle = descriptor instanceof ToggleRowDescriptor ? (ToggleRowDescriptor) descriptor : null;
        // The tip carries the descriptor as its tag but not the row id, so onClick() reports a tap
        // on it as onRowChanged(rowId) rather than a toggle.
        if (toggle != null && toggle.tipIconResId != 0) {
            ImageView tip = image(toggle.tipIconResId);
            tip.setTag(descriptor);
            tip.setPadding(dp(6), 0, dp(6), 0);
            tip.setOnClickListener(this);
            row.addView(tip, dp(28), dp(16));
        }
        // A zero-width spacer with weight 1 takes the free width and pushes the corner, detail,
        // switch or arrow to the right edge.
        row.addView(new View(context), new LayoutParams(0, 1, 1));
        if (descriptor instanceof CornerRowDescriptor && ((CornerRowDescriptor) descriptor).cornerBitmap != null) {
            ImageView corner = new ImageView(context);
            corner.setImageBitmap(((CornerRowDescriptor) descriptor).cornerBitmap);
            // With adjustViewBounds the bitmap keeps its aspect ratio while fitting within 80dp by
            // 40dp.
            corner.setAdjustViewBounds(true);
            corner.setMaxHeight(dp(40));
            corner.setMaxWidth(dp(80));
            corner.setPadding(0, 0, dp(6), 0);
            row.addView(corner);
        }
        TextView detail = text(descriptor.detailLabel, 13, 0xFF999999);
        detail.setTag("detail");
        // Each style value overrides the default only when it is non-zero.
        if (descriptor instanceof OneRowBgDescriptor) {
            OneRowBgDescriptor bgRow = (OneRowBgDescriptor) descriptor;
            if (bgRow.detailSize > 0) {
                detail.setTextSize(bgRow.detailSize);
            }
            if (bgRow.detailColor != 0) {
                detail.setTextColor(bgRow.detailColor);
            }
            if (bgRow.detailBackground != 0) {
                detail.setBackgroundResource(bgRow.detailBackground);
                detail.setPadding(dp(8), dp(2), dp(8), dp(2));
            }
        }
        row.addView(detail);
        if (toggle != null) {
            Switch toggleSwitch = new Switch(context);
            toggleSwitch.setChecked(toggle.checked);
            toggleSwitch.setClickable(false); // the row takes the tap
            toggleSwitch.setFocusable(false);
            row.addView(toggleSwitch);
            row.setOnClickListener(this);
        } else if (descriptor.hasAction) {
            TextView arrow = text("›", 20, 0xFFBBBBBB);
            arrow.setPadding(dp(6), 0, 0, 0);
            row.addView(arrow);
            row.setOnClickListener(this);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        OneRowDescriptor<?> descriptor = (OneRowDescriptor<?>) v.getTag();
        // Only the row view has an id equal to rowId; a tip icon tap falls through to the else
        // branch.
        if (v.getId() == descriptor.rowId && descriptor instanceof ToggleRowDescriptor) {
            ToggleRowDescriptor toggle = (ToggleRowDescriptor) descriptor;
            toggle.checked = !toggle.checked;
            // Rebuilding the row redraws its Switch in the new state before the listener hears of
            // it.
            notifyDataChanged(toggle.rowId, toggle);
            if (listener != null) {
                listener.onRowChanged(toggle.rowId, String.valueOf(toggle.checked));
            }
        } else if (listener != null) {
            listener.onRowChanged(descriptor.rowId);
        }
    }
}

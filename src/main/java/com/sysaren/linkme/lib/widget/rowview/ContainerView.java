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
    private List<GroupDescriptor> groups = new ArrayList<GroupDescriptor>();
    private OnRowChangedListener listener;
    private boolean paddingTop;
    private int padLeft, padTop, padRight, padBottom; // no initializers: setPadding may run during super()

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

    public void initializeData(List<GroupDescriptor> data, OnRowChangedListener l) {
        groups = data;
        listener = l;
        notifyDataChanged();
    }

    /** Whether a gap also goes above the first group (there is always one between groups). */
    public void hasPaddingTop(boolean has) {
        paddingTop = has;
    }

    public void notifyDataChanged() {
        removeAllViews();
        Context c = getContext();
        for (int i = 0; i < groups.size(); i++) {
            if (i > 0 || paddingTop) {
                addView(new View(c), -1, dp(10));
            }
            GroupDescriptor g = groups.get(i);
            LinearLayout box = new LinearLayout(c);
            box.setOrientation(VERTICAL);
            box.setBackgroundColor(Color.WHITE);
            for (int j = 0; j < g.rows.size(); j++) {
                if (j > 0) {
                    View line = new View(c);
                    line.setBackgroundColor(0xFFE6E6E6);
                    LayoutParams lp = new LayoutParams(-1, 1);
                    lp.leftMargin = g.dividerLeft;
                    lp.rightMargin = g.dividerRight;
                    box.addView(line, lp);
                }
                box.addView(rowView(g.rows.get(j)));
            }
            addView(box);
        }
    }

    /** A toggle row takes "true"/"false"; another row takes value as its detail text. */
    public void notifyDataChanged(int rowId, String value) {
        OneRowDescriptor<?> d = find(rowId);
        if (d instanceof ToggleRowDescriptor) {
            ((ToggleRowDescriptor) d).checked = Boolean.parseBoolean(value);
        } else if (d != null) {
            d.detailLabel = value;
        }
        if (d != null) {
            notifyDataChanged(rowId, d);
        }
    }

    /** Puts row in place of the row with that id and redraws it. */
    public void notifyDataChanged(int rowId, OneRowDescriptor<?> row) {
        for (GroupDescriptor g : groups) {
            for (int i = 0; i < g.rows.size(); i++) {
                if (g.rows.get(i).rowId == rowId) {
                    g.rows.set(i, row);
                }
            }
        }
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
        OneRowDescriptor<?> d = find(rowId);
        return d == null ? null : d.detailLabel;
    }

    private OneRowDescriptor<?> find(int rowId) {
        for (GroupDescriptor g : groups) {
            for (OneRowDescriptor<?> d : g.rows) {
                if (d.rowId == rowId) {
                    return d;
                }
            }
        }
        return null;
    }

    private int dp(float v) {
        return UiUtil.dip2px(getContext(), v);
    }

    private TextView text(String s, int sp, int color) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.END);
        return t;
    }

    private ImageView image(int resId) {
        ImageView i = new ImageView(getContext());
        i.setImageResource(resId);
        return i;
    }

    private View rowView(OneRowDescriptor<?> d) {
        Context c = getContext();
        LinearLayout row = new LinearLayout(c);
        row.setId(d.rowId);
        row.setTag(d);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padLeft, padTop, padRight, padBottom);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFF2F2F2));
        bg.addState(new int[0], new ColorDrawable(Color.WHITE));
        row.setBackground(bg);
        if (d.iconResId != 0) {
            LayoutParams lp = new LayoutParams(dp(22), dp(22));
            lp.rightMargin = dp(10);
            row.addView(image(d.iconResId), lp);
        }
        row.addView(text(d.label, 15, 0xFF333333));
        ToggleRowDescriptor toggle = d instanceof ToggleRowDescriptor ? (ToggleRowDescriptor) d : null;
        if (toggle != null && toggle.tipIconResId != 0) {
            ImageView tip = image(toggle.tipIconResId);
            tip.setTag(d);
            tip.setPadding(dp(6), 0, dp(6), 0);
            tip.setOnClickListener(this);
            row.addView(tip, dp(28), dp(16));
        }
        row.addView(new View(c), new LayoutParams(0, 1, 1));
        if (d instanceof CornerRowDescriptor && ((CornerRowDescriptor) d).cornerBitmap != null) {
            ImageView corner = new ImageView(c);
            corner.setImageBitmap(((CornerRowDescriptor) d).cornerBitmap);
            corner.setAdjustViewBounds(true);
            corner.setMaxHeight(dp(40));
            corner.setMaxWidth(dp(80));
            corner.setPadding(0, 0, dp(6), 0);
            row.addView(corner);
        }
        TextView detail = text(d.detailLabel, 13, 0xFF999999);
        detail.setTag("detail");
        if (d instanceof OneRowBgDescriptor) {
            OneRowBgDescriptor b = (OneRowBgDescriptor) d;
            if (b.detailSize > 0) {
                detail.setTextSize(b.detailSize);
            }
            if (b.detailColor != 0) {
                detail.setTextColor(b.detailColor);
            }
            if (b.detailBackground != 0) {
                detail.setBackgroundResource(b.detailBackground);
                detail.setPadding(dp(8), dp(2), dp(8), dp(2));
            }
        }
        row.addView(detail);
        if (toggle != null) {
            Switch s = new Switch(c);
            s.setChecked(toggle.checked);
            s.setClickable(false); // the row takes the tap
            s.setFocusable(false);
            row.addView(s);
            row.setOnClickListener(this);
        } else if (d.hasAction) {
            TextView arrow = text("›", 20, 0xFFBBBBBB);
            arrow.setPadding(dp(6), 0, 0, 0);
            row.addView(arrow);
            row.setOnClickListener(this);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        OneRowDescriptor<?> d = (OneRowDescriptor<?>) v.getTag();
        if (v.getId() == d.rowId && d instanceof ToggleRowDescriptor) {
            ToggleRowDescriptor t = (ToggleRowDescriptor) d;
            t.checked = !t.checked;
            notifyDataChanged(t.rowId, t);
            if (listener != null) {
                listener.onRowChanged(t.rowId, String.valueOf(t.checked));
            }
        } else if (listener != null) {
            listener.onRowChanged(d.rowId);
        }
    }
}

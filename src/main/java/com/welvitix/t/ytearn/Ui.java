/*
 * Holds the shared colour palette and small builders that create styled RTL views in code, so
 * MainActivity needs no XML layouts. dp() converts sizes, box() makes rounded backgrounds, and
 * text(), input() and button() build configured widgets. lp() returns LinearLayout parameters with
 * a top margin for vertical stacking. Every method returns a new object and keeps no state.
 */
package com.welvitix.t.ytearn;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Dark palette + tiny RTL Arabic widget builders (no XML layouts). */
public class Ui {
    public static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static final int BG     = Color.parseColor("#0b1512");
    public static final int CARD   = Color.parseColor("#12211c");
    public static final int GOLD   = Color.parseColor("#f5c542");
    public static final int TXT    = Color.parseColor("#e7f0ea");
    public static final int MUTED  = Color.parseColor("#9fb8ac");
    public static final int BORDER = Color.parseColor("#1f3a2f");

    public static int dp(Activity a, float v) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 7dp at density 1.5 is
        // 10.5, which gives 11.
        return (int) (v * a.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static TextView text(Activity a, String s, float sp, int color, boolean bold) {
        TextView t = new TextView(a);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        // Right gravity plus RTL direction keeps Arabic text aligned to the right whatever the
        // system locale is.
        t.setGravity(Gravity.RIGHT); // RTL: أقرب لليمين
        t.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (bold) t.setTypeface(null, Typeface.BOLD);
        return t;
    }

    public static LinearLayout row(Activity a) {
        LinearLayout l = new LinearLayout(a);
        l.setOrientation(LinearLayout.HORIZONTAL);
        l.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    public static EditText input(Activity a, String hint) {
        EditText e = new EditText(a);
        e.setHint(hint);
        e.setHintTextColor(MUTED);
        e.setTextColor(TXT);
        e.setTextSize(15);
        e.setGravity(Gravity.RIGHT);
        e.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Each input gets its own new drawable, so styling one field never changes another.
        e.setBackground(box(a, CARD, BORDER, 12));
        e.setPadding(dp(a, 12), dp(a, 10), dp(a, 12), dp(a, 10));
        e.setSingleLine(true);
        return e;
    }

    public static GradientDrawable box(Activity a, int fill, int stroke, float radiusDp) {
        GradientDrawable d = new GradientDrawable();
        // A fill of 0 is fully transparent, which paint() relies on for the unselected tab.
        d.setColor(fill);
        d.setCornerRadius(dp(a, radiusDp));
        // The stroke width is 1 raw pixel, not dp, and is skipped entirely when stroke is 0.
        if (stroke != 0) d.setStroke(1, stroke);
        return d;
    }

    public static TextView button(Activity a, String s) {
        // The label uses BG so it reads as dark text on the gold background set below.
        TextView b = text(a, s, 16, BG, true);
        b.setGravity(Gravity.CENTER);
        b.setBackground(box(a, GOLD, 0, 12));
        b.setPadding(0, dp(a, 12), 0, dp(a, 12));
        return b;
    }

    /** w and h take LayoutParams size constants such as MATCH and WRAP. */
    public static LinearLayout.LayoutParams lp(int w, int h, int topMargin) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, h);
        p.topMargin = topMargin;
        return p;
    }
}

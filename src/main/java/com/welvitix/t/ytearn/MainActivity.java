/*
 * Calculates earnings from a view count and an RPM value in Egyptian pounds, with two platform
 * tabs (YouTube and Facebook) that only change the styling, the hint and a label. onCreate builds
 * the whole RTL layout in code using Ui helpers and wires listeners to paint(), save() and calc().
 * Inputs and the selected platform are stored in the "ytearn" preferences through save() and
 * restored by load(). calc() reads both fields with num() and formats the result using money() and
 * ar(), which output Arabic-Indic digits and separators.
 */
package com.welvitix.t.ytearn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

/** حاسبة أرباح الفيديو: المشاهدات × (RPM / 1000). */
public class MainActivity extends Activity {

    private static final String PREFS = "ytearn";
    /**
     * These are static fields that onCreate overwrites from package info. They keep "?" and 0 if
     * that lookup throws.
     */
    private static String versionName = "?"; // يُستخرج من معلومات الحزمة عند التشغيل
    private static int    versionCode = 0;

    private SharedPreferences sp;
    private EditText views, rpm;
    private TextView out, detail, hint, tabYt, tabFb;
    private String platform = "يوتيوب";

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Throwable ignored) { }
        sp = getSharedPreferences(PREFS, MODE_PRIVATE);

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Ui.BG);
        scroll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        root.setPadding(Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 24));

        root.addView(Ui.text(this, "أرباح الفيديو", 22, Ui.GOLD, true));
        root.addView(Ui.text(this, "يوتيوب وفيسبوك في شاشة واحدة — مشاهدات × أرباح الألف مشاهدة.", 13, Ui.MUTED, false),
                Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 4)));

        // تبويبان: يوتيوب / فيسبوك
        LinearLayout tabs = Ui.row(this);
        tabYt = Ui.text(this, "يوتيوب", 15, Ui.GOLD, true);
        tabFb = Ui.text(this, "فيسبوك", 15, Ui.MUTED, false);
        tabYt.setGravity(Gravity.CENTER); tabFb.setGravity(Gravity.CENTER);
        tabYt.setPadding(0, Ui.dp(this, 10), 0, Ui.dp(this, 10));
        tabFb.setPadding(0, Ui.dp(this, 10), 0, Ui.dp(this, 10));
        // The layout is RTL, so the first child added (YouTube) sits on the right. Both tabs use
        // weight 1 with width 0 and split the row equally.
        tabs.addView(tabYt, new LinearLayout.LayoutParams(0, Ui.WRAP, 1f)); // يمين (عربي RTL) → يوتيوب
        LinearLayout.LayoutParams fbParams = new LinearLayout.LayoutParams(0, Ui.WRAP, 1f);
        // The end margin puts an 8dp gap beside the Facebook tab.
        fbParams.setMarginEnd(Ui.dp(this, 8));
        tabs.addView(tabFb, fbParams);
        root.addView(tabs, Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 12)));

        hint = Ui.text(this, "", 12, Ui.MUTED, false);
        root.addView(hint, Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 10)));

        views = Ui.input(this, "عدد المشاهدات");
        views.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(views, Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 8)));

        rpm = Ui.input(this, "أرباح الألف مشاهدة (RPM) بالجنيه");
        rpm.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(rpm, Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 8)));

        TextView bCalc = Ui.button(this, "احسب");
        root.addView(bCalc, Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 14)));

        out = Ui.text(this, "", 26, Ui.GOLD, true);
        out.setGravity(Gravity.CENTER);
        root.addView(out, Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 16)));
        detail = Ui.text(this, "", 12, Ui.MUTED, false);
        detail.setGravity(Gravity.CENTER);
        root.addView(detail, Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 6)));

        TextView ver = Ui.text(this, "الإصدار " + versionName + " · بناء " + versionCode, 11, Ui.MUTED, false);
        ver.setGravity(Gravity.CENTER);
        root.addView(ver, Ui.lp(Ui.MATCH, Ui.WRAP, Ui.dp(this, 22)));

        scroll.addView(root);
        // root is already attached to scroll, but adding the footer afterwards still places it at
        // the bottom of the same layout.
        root.addView(About.footer(this, Ui.MUTED)); // سطر "عن التطبيق"
        setContentView(scroll);

        tabYt.setOnClickListener(new View.OnClickListener() {
            // Switching tabs recolours the tabs, updates the hint and persists the choice. It does
            // not recalculate, so the platform name in the detail line changes only on the next
            // calc().
            @Override public void onClick(View v) { platform = "يوتيوب"; paint(); save(); }
        });
        tabFb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { platform = "فيسبوك"; paint(); save(); }
        });
        bCalc.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { calc(); }
        });

        load();
        TextWatcher w = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Every edit to either field is persisted immediately. load() runs before the watcher
            // is attached, so restoring does not overwrite the stored values.
            @Override public void afterTextChanged(Editable e) { save(); }
        };
        views.addTextChangedListener(w);
        rpm.addTextChangedListener(w);

        paint();
        // Calculates automatically only when restored text exists, so a fresh start shows an empty
        // result instead of the "enter two numbers" message.
        if (views.getText().length() > 0 || rpm.getText().length() > 0) calc();
    }

    /** تحديث مظهر التبويبين وتلميح RPM حسب المنصة. */
    private void paint() {
        boolean yt = "يوتيوب".equals(platform);
        tabYt.setTextColor(yt ? Ui.GOLD : Ui.MUTED);
        tabFb.setTextColor(yt ? Ui.MUTED : Ui.GOLD);
        // A fill of 0 is fully transparent and a stroke of 0 means no border in Ui.box, so only
        // the selected tab gets a card background and a gold outline.
        tabYt.setBackground(Ui.box(this, yt ? Ui.CARD : 0, yt ? Ui.GOLD : 0, 10));
        tabFb.setBackground(Ui.box(this, yt ? 0 : Ui.CARD, !yt ? Ui.GOLD : 0, 10));
        hint.setText(yt
            ? "RPM يوتيوب عادة أعلى — حطّه بالجنيه."
            : "فيسبوك بيحسب بالمشاهدات المدرّجة — حطّ RPM فيسبوك بالجنيه.");
    }

    private double num(EditText e) {
        try {
            // Removes the ASCII comma and the Arabic thousands separator before parsing, e.g.
            // "250,000" becomes 250000. Empty or unparsable text returns 0, which calc() treats as
            // invalid.
            String s = e.getText().toString().trim().replace(",", "").replace("٬", "");
            if (s.length() == 0) return 0;
            return Double.parseDouble(s);
        } catch (Exception ex) { return 0; }
    }

    private void calc() {
        double v = num(views), r = num(rpm);
        // Requires both values to be strictly positive, so zero, empty or negative input shows a
        // dash and a prompt instead of a result.
        if (v <= 0 || r <= 0) { out.setText("—"); detail.setText("اكتب رقمين صحيحين."); return; }
        // Earnings are views × RPM / 1000, e.g. 250000 views at RPM 12 gives 3000, shown as
        // ٣٬٠٠٠٫٠٠.
        double total = v * r / 1000.0;
        out.setText(money(total) + " جنيه");
        detail.setText("المشاهدات " + ar(String.format(Locale.US, "%.0f", v)) + " × أرباح الألف " + money(r)
            + " ÷ ١٠٠٠ = " + money(total) + " جنيه · " + platform);
    }

    /** يطبع ٢٣٤٬٥٦٧٫٨٩ بفاصلة عشرية عربية وفواصل آلاف عربية. */
    private static String money(double value) {
        // Locale.US guarantees an ASCII '.' decimal point, so indexOf('.') finds it. Without that,
        // a locale with a comma decimal point would break the split.
        String plain = String.format(Locale.US, "%.2f", value);
        int dot = plain.indexOf('.');
        String intPart = plain.substring(0, dot);
        String decPart = plain.substring(dot + 1);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < intPart.length(); i++) {
            grouped.append(intPart.charAt(i));
            int remaining = intPart.length() - i - 1;
            // Inserts a separator whenever the number of digits still to come is a non-zero
            // multiple of 3, e.g. "234567" gives 234٬567. A leading minus sign counts as a
            // position but a separator never comes right after it, e.g. "-1234" gives -1٬234.
            if (remaining > 0 && remaining % 3 == 0) grouped.append('٬');
        }
        return ar(grouped.toString()) + "٫" + ar(decPart);
    }

    private static String ar(String s) {
        char[] d = "٠١٢٣٤٥٦٧٨٩".toCharArray();
        StringBuilder o = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Maps ASCII digits to Arabic-Indic digits by offset from '0'. Every other character
            // passes through unchanged.
            if (c >= '0' && c <= '9') c = d[c - '0'];
            o.append(c);
        }
        return o.toString();
    }

    private void save() {
        sp.edit().putString("views", views.getText().toString()).putString("rpm", rpm.getText().toString())
            .putString("platform", platform).apply();
    }

    private void load() {
        views.setText(sp.getString("views", ""));
        rpm.setText(sp.getString("rpm", ""));
        String p = sp.getString("platform", "يوتيوب");
        // Any stored value other than the Facebook label falls back to YouTube, so platform is
        // always one of the two labels that paint() knows.
        platform = "فيسبوك".equals(p) ? "فيسبوك" : "يوتيوب";
    }
}

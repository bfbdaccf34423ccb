/*
 * Robolectric tests drive MainActivity through its rendered views instead of calling its methods.
 * start() builds the activity and walks its view tree, putting every EditText and every other
 * TextView into two lists in tree order. Helpers look up views by their text, type into the two
 * fields, click the احسب button and read the two lines that follow it. Each test must call start()
 * first, since the lists and the activity field are empty until then.
 */
package com.welvitix.t.ytearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as Android does and uses its screen as a person would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tab labels; the tests compare tab text and the stored "platform" preference with these.
     */
    private static final String YT = "يوتيوب", FB = "فيسبوك";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final List<TextView> texts = new ArrayList<>();
    /**
     * Filled depth-first by collect, so index 0 is the views field and index 1 the RPM field.
     */
    private final List<EditText> fields = new ArrayList<>();

    /**
     * setup() runs create, start and resume, so views are laid out; clearing matters because the
     * restart test calls start() twice and stale views would otherwise be found first.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        texts.clear();
        fields.clear();
        collect(activity.getWindow().getDecorView());
    }

    private void collect(View v) {
        // EditText is a TextView subclass, so it must be tested first or fields would land in
        // texts.
        if (v instanceof EditText) fields.add((EditText) v);
        else if (v instanceof TextView) texts.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i));
    }

    /**
     * Returns the first exact match and throws AssertionError, so a missing label fails the test.
     */
    private TextView find(String text) {
        for (TextView t : texts) if (t.getText().toString().equals(text)) return t;
        throw new AssertionError("not shown: " + text);
    }

    private TextView startingWith(String prefix) {
        for (TextView t : texts) if (t.getText().toString().startsWith(prefix)) return t;
        throw new AssertionError("not shown: " + prefix + "…");
    }

    /**
     * Typing into index 0 and 1 relies on tree order; the click runs the activity's calculation,
     * and shown() reads the result.
     */
    private String[] calc(String views, String rpm) {
        fields.get(0).setText(views);
        fields.get(1).setText(rpm);
        find("احسب").performClick();
        return shown();
    }

    /** The result line and the detail line under "احسب". */
    private String[] shown() {
        // Assumes the result and detail lines are the next two TextViews after the button in tree
        // order.
        int i = texts.indexOf(find("احسب"));
        return new String[] {texts.get(i + 1).getText().toString(), texts.get(i + 2).getText().toString()};
    }

    private String hint() {
        // The hint is the TextView right after the FB tab.
        return texts.get(texts.indexOf(find(FB)) + 1).getText().toString();
    }

    @Test public void startShowsTheScreenWithVersionsFromTheManifest() {
        start();
        assertEquals("com.welvitix.t.ytearn", activity.getPackageName());
        assertEquals(View.LAYOUT_DIRECTION_RTL, find("أرباح الفيديو").getLayoutDirection());
        // Under RTL the first tab, YT, sits further right, so its left edge is larger.
        assertTrue(find(YT).getLeft() > find(FB).getLeft());
        assertTrue(hint().startsWith("RPM يوتيوب"));
        assertEquals(2, fields.size());
        assertEquals("عدد المشاهدات", fields.get(0).getHint().toString());
        // Called only for its throw when the text is absent.
        find("الإصدار 1.0 · بناء 1");
        find("عن التطبيق · الإصدار 1.0 (1)");
    }

    @Test public void calculateShowsEarningsInArabicDigits() {
        start();
        String[] r = calc("250,000", "12");
        assertEquals("٣٬٠٠٠٫٠٠ جنيه", r[0]);
        assertTrue(r[1], r[1].startsWith("المشاهدات ٢٥٠٠٠٠ × أرباح الألف ١٢٫٠٠ ÷ ١٠٠٠ = ٣٬٠٠٠٫٠٠ جنيه"));
        assertTrue(r[1].endsWith(YT));
        // 1,234,567 × 3.5 ÷ 1000 = 4320.9845, shown rounded to two places as ٤٬٣٢٠٫٩٨; input uses
        // the Arabic thousands separator.
        assertEquals("٤٬٣٢٠٫٩٨ جنيه", calc("1٬234٬567", "3.5")[0]);
        r = calc("", "12");
        assertEquals("—", r[0]);
        assertEquals("اكتب رقمين صحيحين.", r[1]);
    }

    @Test public void tabsMarkTheChoiceChangeTheHintAndAreSaved() {
        start();
        find(FB).performClick();
        assertEquals(Ui.GOLD, find(FB).getCurrentTextColor());
        assertEquals(Ui.MUTED, find(YT).getCurrentTextColor());
        assertTrue(hint().startsWith("فيسبوك بيحسب"));
        assertTrue(calc("1000", "2")[1].endsWith(FB));
        assertEquals(FB, prefs().getString("platform", ""));
        find(YT).performClick();
        assertEquals(Ui.GOLD, find(YT).getCurrentTextColor());
        assertTrue(calc("1000", "2")[1].endsWith(YT));
        assertEquals(YT, prefs().getString("platform", ""));
    }

    @Test public void restartRestoresFieldsAndPlatformAndCalculates() {
        start();
        find(FB).performClick();
        calc("1٬234٬567", "3.5");
        // setup() in start() passes no saved-instance bundle, so restored values must come from
        // stored state.
        controller.pause().stop().destroy();
        start();
        assertEquals("1٬234٬567", fields.get(0).getText().toString());
        assertEquals("3.5", fields.get(1).getText().toString());
        assertTrue(hint().startsWith("فيسبوك بيحسب"));
        // No click happens after the restart, so the activity itself recalculates when it starts.
        assertEquals("٤٬٣٢٠٫٩٨ جنيه", shown()[0]);
        assertTrue(shown()[1].endsWith(FB));
    }

    @Test public void footerOpensAboutWithTheSelfCheckReport() {
        start();
        startingWith("عن التطبيق").performClick();
        // Robolectric records the most recently shown dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        String m = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertEquals("التطبيق: أرباح الفيديو\nالحزمة: com.welvitix.t.ytearn\nالإصدار: 1.0 (1)\n\n"
                + "الفحص الذاتي:\n✔ التخزين المحلي\n✔ ملفات التطبيق\n⚠ التوقيع — مفيش توقيع\n✔ الشاشة\n\n"
                + "في 1 فحص محتاج مراجعة.", m);
    }

    @Test public void groupingDigitsSeparatorsAndBadInput() {
        start();
        // 1,000,000 × 1000 ÷ 1000 = 1,000,000, grouped with ٬ and two decimals.
        assertEquals("١٬٠٠٠٬٠٠٠٫٠٠ جنيه", calc("1,000,000", "1000")[0]);
        // 100 × 5 ÷ 1000 = 0.5, shown as ٠٫٥٠.
        assertEquals("٠٫٥٠ جنيه", calc("100", "5")[0]);
        // A negative count and a number with two decimal points both end in the dash and the error
        // line.
        for (String[] bad : new String[][] {{"-100", "5"}, {"100", "1.2.3"}}) {
            String[] r = calc(bad[0], bad[1]);
            assertEquals(bad[0] + " × " + bad[1], "—", r[0]);
            assertEquals("اكتب رقمين صحيحين.", r[1]);
        }
    }

    /**
     * Opens the "ytearn" file that the tab clicks are checked against.
     */
    private android.content.SharedPreferences prefs() {
        return activity.getSharedPreferences("ytearn", Context.MODE_PRIVATE);
    }
}

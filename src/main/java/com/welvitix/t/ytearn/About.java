/*
 * Builds the app's "about" footer and dialog, including a local self-check report. footer()
 * creates a tappable line showing version(); tapping it calls show(), which collects the app name,
 * package, version and checkText() into an AlertDialog. checkText() runs four probes in a fixed
 * order (storage, files, signature, screen). Each probe returns null when normal or a short Arabic
 * reason otherwise, and line() turns each result into one report row. The probes keep no shared
 * state apart from the temporary preference key and file they create and remove.
 */
package com.welvitix.t.ytearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * "عن التطبيق" — دايالوج الفحوصات المحلية + تذييل قابل للنقر.
 *
 * الفحوصات:
 *   1) سلامة التخزين (الكتابة/القراءة)      2) ملفات التطبيق الخاصة
 *   3) التوقيع مطابق للتوقيع الأصلي         4) الشاشة بمقاسها المتوقع
 */
public final class About {

    /** SHA-256 لتوقيع مفتاح الإصدار الأصلي. */
    private static final String CERT =
            "b6ae5c98290230922dc2e36b5838436ab9db48d1156d42761430a78e1950ce09";

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating, e.g.
     * 14dp at density 2.0 gives 28.5, which becomes 28.
     */
    private static int dp(Activity a, float v) {
        return (int) (v * a.getResources().getDisplayMetrics().density + .5f);
    }

    /** اسم الإصدار — يُستخدم بالتذييل ونافذة عن التطبيق. */
    public static String version(Activity a) {
        // Returns the version name and version code together, e.g. "1.2 (7)". Any failure in the
        // package lookup falls back to an Arabic "unknown" string instead of throwing.
        try {
            PackageInfo p = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
            return p.versionName + " (" + p.versionCode + ")";
        } catch (Throwable t) { return "غير معروف"; }
    }

    /** تذييل نصي صغير قابل للنقر — يفتح نافذة عن التطبيق. */
    public static TextView footer(final Activity a, int color) {
        TextView f = new TextView(a);
        f.setText("عن التطبيق · الإصدار " + version(a));
        f.setTextSize(11);
        f.setTextColor(color);
        f.setGravity(Gravity.CENTER);
        f.setPadding(0, dp(a, 14), 0, dp(a, 8));
        // The lambda captures the same activity and color, so each tap builds a fresh dialog and
        // reruns every check.
        f.setOnClickListener(v -> show(a, color));
        return f;
    }

    private static String appName(Activity a) {
        // Falls back to the raw package name when the label lookup throws, so the dialog always
        // has some text for the app name.
        try {
            PackageManager pm = a.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(a.getPackageName(), 0)));
        } catch (Throwable e) { return a.getPackageName(); }
    }

    /* ---------- الفحوصات (كل واحد يرجّع null = طبيعي، أو سبب عربي) ---------- */

    /** كتابة/قراءة/مسح بالتفضيلات الخاصة — اختبار فعلي. */
    private static String storage(Activity a) {
        try {
            // commit() writes synchronously and returns whether the write succeeded, which is what
            // lets the write step be reported on its own.
            SharedPreferences p = a.getSharedPreferences("about-check", Context.MODE_PRIVATE);
            // A timestamped probe value makes a stale value left by an earlier run unlikely to
            // pass as a successful read-back.
            String probe = "t" + System.currentTimeMillis();
            if (!p.edit().putString("k", probe).commit()) return "الكتابة رجعت فشل";
            String back = p.getString("k", "");
            // Removes the probe key so the check leaves no data in the preferences file.
            p.edit().remove("k").commit();
            return probe.equals(back) ? null : "القراءة رجّعت قيمة مختلفة";
        } catch (Throwable t) { return "خطأ: " + t.getClass().getSimpleName(); }
    }

    /** اختبار ملفات التطبيق الخاصة: أكتب، اقرأ، امسح. */
    private static String files(Activity a) {
        File f = new File(a.getFilesDir(), "about-check.txt");
        try {
            FileOutputStream o = new FileOutputStream(f);
            // Writes exactly 2 bytes, so the read below expects n == 2.
            o.write("ok".getBytes("UTF-8"));
            o.close();
            FileInputStream i = new FileInputStream(f);
            // A single read into an 8-byte buffer gets at most 8 bytes. A count other than 2, or
            // -1 at end of stream, is reported as a problem.
            int n = i.read(new byte[8]);
            i.close();
            f.delete();
            return n == 2 ? null : "القراءة رجّعت " + n + " بايت";
        } catch (Throwable t) {
            // Deletes the file on the error path too, so a failed check does not leave it in the
            // private files directory.
            f.delete();
            return "خطأ: " + t.getClass().getSimpleName();
        }
    }

    /** التوقيع الحالي يطابق توقيع مفتاح الإصدار الأصلي؟ */
    private static String sign(Activity a) {
        try {
            // Only the first signature is hashed. Its SHA-256 digest is converted to lowercase
            // hex, two digits per byte, and compared as a string with CERT.
            PackageInfo p = a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] sigs = p.signatures;
            if (sigs == null || sigs.length == 0) return "مفيش توقيع";
            byte[] d = MessageDigest.getInstance("SHA-256").digest(sigs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            String got = sb.toString();
            if (CERT.equals(got)) return null;
            // أول 16 حرف من البصمة بس
            return "بصمة مختلفة: " + got.substring(0, 16);
        } catch (Throwable t) { return "خطأ: " + t.getClass().getSimpleName(); }
    }

    /** مقاس الشاشة منطقي (بوحدات dp). */
    private static String screen(Activity a) {
        try {
            DisplayMetrics m = a.getResources().getDisplayMetrics();
            // Converts pixels to dp, e.g. 1080×2340 px at density 3.0 gives 360×780 dp, which
            // passes the 200×300 minimum below.
            float w = m.widthPixels / m.density, h = m.heightPixels / m.density;
            if (w < 200 || h < 300) return "مقاس غير متوقع " + (int) w + "×" + (int) h;
            return null;
        } catch (Throwable t) { return "خطأ: " + t.getClass().getSimpleName(); }
    }

    private static String line(String name, String problem) {
        // A null problem yields a check-mark row. Otherwise it yields a warning row with the name
        // and reason separated by a dash.
        return problem == null ? "✔ " + name : "⚠ " + name + " — " + problem;
    }

    /** نص تقرير الفحص الذاتي. */
    public static String checkText(Activity a) {
        // names and res are parallel arrays and must stay in the same order and length. The array
        // initializer runs all four checks eagerly, one after another.
        String[] names = {"التخزين المحلي", "ملفات التطبيق", "التوقيع", "الشاشة"};
        String[] res = {storage(a), files(a), sign(a), screen(a)};
        StringBuilder sb = new StringBuilder();
        sb.append("الفحص الذاتي:\n");
        int bad = 0;
        for (int i = 0; i < res.length; i++) {
            // bad counts the non-null results and chooses the closing sentence: zero means all
            // passed, otherwise the count is shown.
            if (res[i] != null) bad++;
            sb.append(line(names[i], res[i])).append("\n");
        }
        sb.append("\n").append(bad == 0 ? "كل الفحوص نجحت." : "في " + bad + " فحص محتاج مراجعة.");
        return sb.toString();
    }

    public static void show(final Activity a, int color) {
        StringBuilder sb = new StringBuilder();
        sb.append("التطبيق: ").append(appName(a)).append("\n");
        sb.append("الحزمة: ").append(a.getPackageName()).append("\n");
        sb.append("الإصدار: ").append(version(a)).append("\n\n");
        sb.append(checkText(a));

        new AlertDialog.Builder(a)
                .setTitle("عن التطبيق")
                .setMessage(sb.toString())
                .setPositiveButton("تم", null)
                .show();
    }

    private About() {}
}

package app.effect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import lib.core.resources.font.FontManager;
import luxury.art.effect.snapchat.R;

public class ViewUtils {

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Tab text grey, the selected tab's text and indicator in the accent colour. */
    public static void styleTabs(TabLayout tabLayout, Context context) {
        int accent = ContextCompat.getColor(context, R.color.red_main);
        tabLayout.setTabTextColors(Color.GRAY, accent);
        tabLayout.setSelectedTabIndicatorColor(accent);
    }

    public static void setupTabLayout(TabLayout tabLayout, Context context) {
        styleTabs(tabLayout, context);
    }

    /** The tabs styled as above, their titles in the app's font. */
    public static void applyTabFont(TabLayout tabLayout, Context context) {
        styleTabs(tabLayout, context);
        applyFont((ViewGroup) tabLayout.getChildAt(0), FontManager.getInstance(context).typeface);
    }

    private static void applyFont(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                applyFont((ViewGroup) child, typeface);
            }
        }
    }

    /** Bar and thumb in the accent colour. */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        int accent = ContextCompat.getColor(context, R.color.red_main);
        seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
    }

    /** A hidden folder or file: its name starts with a dot. */
    public static boolean isHidden(String name) {
        return name.startsWith(".");
    }

    /** The longest side an output image gets: max, but no more than the screen's longer side. */
    public static int computeMaxSide(Activity activity, int max) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.min(max, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    public static boolean isImageFile(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
    }

    /** The folder sub + name under the app's files folder; made when missing. */
    public static File getStickerDir(Context context, String sub, String name) {
        File dir = new File(context.getFilesDir() + sub + name);
        dir.mkdirs();
        return dir;
    }

    /** Pack folders have a plain name; hidden ones are left out. */
    public static boolean isValidFolder(String name) {
        return name != null && name.length() > 0 && !name.startsWith(".");
    }

    /** A download is complete once its .dat file has been copied into the pack folder. */
    public static boolean isReadyFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File file : files) {
            if (file.getName().endsWith(".dat")) return true;
        }
        return false;
    }

    public static void deleteRecursively(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child.getAbsolutePath());
        }
        file.delete();
    }
}

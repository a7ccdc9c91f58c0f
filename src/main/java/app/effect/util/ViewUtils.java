package app.effect.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import luxury.art.effect.snapchat.R;

public class ViewUtils {

    /** Tab text grey, the selected tab's text and indicator in the accent colour. */
    public static void styleTabs(TabLayout tabLayout, Context context) {
        int accent = ContextCompat.getColor(context, R.color.red_main);
        tabLayout.setTabTextColors(Color.GRAY, accent);
        tabLayout.setSelectedTabIndicatorColor(accent);
    }

    public static void setupTabLayout(TabLayout tabLayout, Context context) {
        styleTabs(tabLayout, context);
    }

    /** Bar and thumb in the accent colour. */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        int accent = ContextCompat.getColor(context, R.color.red_main);
        seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
    }
}

package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import d.i.e.a;

import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

/**
 * Palette adapter: index 0 is a "no color" entry, then hue ramps and a gray ramp.
 */
public class ColorAdapter extends BaseAdapter {

    public Context context;

    public List<Integer> colors = new ArrayList<>();

    public int columnWidth;

    public ColorAdapter(Context context, int defaultColor) {
        this.context = context;
        colors.add(defaultColor);

        columnWidth = (int) context.getResources().getDimension(R.dimen.colorGridColumnWidth);

        // Six ramps of 16 steps (0..240) walk round the hue wheel. Each ramp begins where the
        // previous one ended, but the 255 endpoints are never reached exactly.
        for (int i = 0; i <= 255; i += 16) {
            colors.add(Color.rgb(255, i, 0));
        }

        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(i, 255, 0));
        }

        for (int i = 0; i <= 255; i += 16) {
            colors.add(Color.rgb(0, 255, i));
        }

        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(0, i, 255));
        }

        for (int i = 0; i <= 255; i += 16) {
            colors.add(Color.rgb(i, 0, 255));
        }

        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(255, 0, i));
        }

        // 24 grays from 255 down to 2 in steps of 11.
        for (int i = 255; i >= 0; i -= 11) {
            colors.add(Color.rgb(i, i, i));
        }
    }

    @Override
    public Integer getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundedImageView colorItemView;
        if (convertView == null) {
            colorItemView = new RoundedImageView(context);
            colorItemView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
            colorItemView.setCornerRadius(60);
            colorItemView.b(true);
            colorItemView.setOval(true);
        } else {
            colorItemView = (RoundedImageView) convertView;
        }

        // Position 0 is the default color slot, shown as a "none" icon rather than its actual
        // color.
        if (position == 0) {
            colorItemView.setImageResource(R.drawable.ic_none_color);
            colorItemView.setBackgroundColor(a.b(context, R.color.transparent));
        } else {
            colorItemView.setImageResource(R.color.transparent);
            colorItemView.setBackgroundColor(colors.get(position));
        }

        // The view id is set to the position, so click handlers can recover the index from it.
        colorItemView.setId(position);
        return colorItemView;
    }
}

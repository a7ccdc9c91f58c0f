/*
 * Supplies colour swatches both to a GridView through the ListAdapter methods and to a
 * RecyclerView, and both paths draw each swatch through getView so they look the same. One
 * constructor builds the palette from ColorItem strings; the other builds it from a default colour
 * followed by hue and gray ramps. Slot 0 is drawn as the none icon whatever colour it holds. In
 * the RecyclerView path, a tap on slot 0 runs onColorPickerClick, and a tap on any other slot
 * reports its position to the ProgressListener.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.editor.model.ColorItem;

import java.util.ArrayList;
import java.util.List;

import listener.ProgressListener;

import luxury.art.effect.snapchat.R;

/**
 * Palette adapter: index 0 is a "no color" entry, then hue ramps and a gray ramp.
 * It serves a GridView (text sticker) and, built from ColorItems, a RecyclerView strip (brush)
 * whose entry 0 opens the colour picker.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListAdapter {

    public Context context;

    /**
     * Swatch colours in display order. The adapter position is the index into this list, and
     * getCount and getItemCount both report its size.
     */
    public List<Integer> colors = new ArrayList<>();

    /**
     * Edge length in pixels of each square swatch, read from colorGridColumnWidth and truncated to
     * an int.
     */
    public int columnWidth;

    public ProgressListener listener;

    public Runnable onColorPickerClick;

    /**
     * Holds the observers that a GridView or ListView registers through the ListAdapter methods.
     */
    public DataSetObservable observable = new DataSetObservable();

    /**
     * Slot 0 gets TRANSPARENT and items.get(0) is skipped, so colours stay aligned with item
     * indices: five items give [TRANSPARENT, c1, c2, c3, c4]. An empty list still leaves the
     * single TRANSPARENT entry. A string that Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    public ColorAdapter(ArrayList<ColorItem> items, Context context, ProgressListener listener) {
        this.context = context;
        this.listener = listener;
        columnWidth = (int) context.getResources().getDimension(R.dimen.colorGridColumnWidth);
        colors.add(Color.TRANSPARENT);
        for (int i = 1; i < items.size(); i++) {
            colors.add(Color.parseColor(items.get(i).getColor()));
        }
    }

    public void setOnColorPickerClick(Runnable onColorPickerClick) {
        this.onColorPickerClick = onColorPickerClick;
    }

    /**
     * defaultColor is stored at index 0, but getView draws that slot as the none icon, so it is
     * never shown. Six ramps of 16 entries each then go around the colour wheel: red to yellow,
     * green, cyan, blue, magenta and back toward red. A gray ramp follows, from 255 down in steps
     * of 11 (255, 244, ..., 2), with 24 entries, for 121 colours in all.
     */
    public ColorAdapter(Context context, int defaultColor) {
        this.context = context;
        colors.add(defaultColor);

        columnWidth = (int) context.getResources().getDimension(R.dimen.colorGridColumnWidth);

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
        return 0;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView layout params are applied here. onBindViewHolder later passes this view as
        // convertView, so getView reuses it and keeps these params.
        RoundedImageView colorItemView = newColorView();
        colorItemView.setLayoutParams(new RecyclerView.LayoutParams(columnWidth, columnWidth));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(colorItemView) { };
        colorItemView.setOnClickListener(view -> {
            // The position is read at tap time rather than captured at creation, so a recycled
            // holder reports its current row. NO_POSITION (-1) fails both tests, and the tap is
            // ignored.
            int position = holder.getAdapterPosition();
            if (position == 0) {
                if (onColorPickerClick != null) onColorPickerClick.run();
            } else if (position > 0 && listener != null) {
                listener.onProgress(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Delegates to the ListAdapter drawing code, which does not use the parent argument, so
        // null is passed.
        getView(position, holder.itemView, null);
    }

    public RoundedImageView newColorView() {
        RoundedImageView colorItemView = new RoundedImageView(context);
        colorItemView.setCornerRadius(60);
        // Gives the background colour set in getView the same rounded shape as the image, so each
        // swatch appears as a coloured circle.
        colorItemView.mutateBackground(true);
        colorItemView.setOval(true);
        return colorItemView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return colors.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundedImageView colorItemView;
        // Only the GridView path passes a null convertView, and it needs AbsListView layout
        // params. A non-null view is cast, so it must be one this adapter created.
        if (convertView == null) {
            colorItemView = newColorView();
            colorItemView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        } else {
            colorItemView = (RoundedImageView) convertView;
        }

        // Slot 0 shows the none icon on a transparent background. Every other slot clears the
        // image and paints its swatch colour as the background.
        if (position == 0) {
            colorItemView.setImageResource(R.drawable.ic_none_color);
            colorItemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            colorItemView.setImageResource(R.color.transparent);
            colorItemView.setBackgroundColor(colors.get(position));
        }

        // The view id is set to the position, so code that holds only the view can recover its
        // index.
        colorItemView.setId(position);
        return colorItemView;
    }
}

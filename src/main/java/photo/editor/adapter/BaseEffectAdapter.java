/*
 * Shows a list of FrameItem thumbnails in a RecyclerView, each with an optional title, premium
 * badge, play icon and selection highlight. A tap is handled in onCreateViewHolder: the listener
 * runs first, then the tapped row may become the selected one, and setSelectedPosition redraws
 * only the old and new rows. onBindViewHolder reads the display flags at bind time. A picture with
 * a URL goes to Picasso; any other item is decoded here through loadThumbnail. setHighlightable
 * and setShowNone redraw every row, while the other setters, setItems included, redraw nothing by
 * themselves.
 */
package photo.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.sticker.model.FrameItem;
import com.squareup.picasso.Picasso;
import common.kit.core.base.drawing.bitmap.io.BitmapLoader;
import luxury.art.effect.snapchat.R;

import java.io.File;
import java.util.List;

/**
 * List of picture items (assets, files, drawables or bitmaps) in the given item layout, with a
 * selected entry.
 */
public class BaseEffectAdapter extends RecyclerView.Adapter<BaseEffectAdapter.EffectViewHolder> {
    /**
     * Size handed to loadThumbnail for items without a URL.
     */
    private static final int THUMB_SIZE = 200;
    /**
     * Background of the highlighted row; any other row gets a transparent background.
     */
    private static final int SELECTED_COLOR = 0xFFE53935;

    /**
     * May be null, which getItemCount treats as an empty list; setAutoSelect and the click handler
     * call into it without a null check.
     */
    public List<FrameItem> items;
    public Context context;
    public int layoutRes;
    public boolean showTitle = true;
    /**
     * An adapter position, or -1 for none; it is stored even while highlightable is false and only
     * drawn when highlightable is true.
     */
    public int selectedPosition = -1;
    public OnItemClickListener listener;
    /** A tap also makes the tapped item the selected one (after the listener has run). */
    public boolean selectable = false;
    /** A tap on the item that is already selected still reaches the listener. */
    public boolean clickable = true;
    /** The selected item is drawn highlighted. */
    public boolean highlightable = true;
    /** The first item is drawn as the empty "none" entry. */
    public boolean showNone = false;
    /**
     * The badge shows only when this is true and the item is premium.
     */
    public boolean showBadge = true;
    /**
     * With autoPlay true the play icon stays hidden even when showPlayIcon is set.
     */
    public boolean autoPlay;
    public boolean showPlayIcon;
    /**
     * Only used when both thumbWidth and thumbHeight are above zero; the float is truncated, so
     * 120.7 becomes 120 px.
     */
    public float thumbWidth;
    public float thumbHeight;

    public BaseEffectAdapter(List<FrameItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Changes no row by itself; the caller has to notify the adapter after swapping lists.
     */
    public void setItems(List<FrameItem> items) {
        this.items = items;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowPlayIcon(boolean showPlayIcon) {
        this.showPlayIcon = showPlayIcon;
    }

    /**
     * Read only in onBindViewHolder, so rows already on screen keep their size until they are
     * bound again.
     */
    public void setThumbWidth(float thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setThumbHeight(float thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Every row's highlight depends on this flag, so all rows are redrawn.
     */
    public void setHighlightable(boolean highlightable) {
        this.highlightable = highlightable;
        notifyDataSetChanged();
    }

    public void setShowNone(boolean showNone) {
        this.showNone = showNone;
        notifyDataSetChanged();
    }

    /** With true the first item starts selected when nothing is selected yet. */
    public void setAutoSelect(boolean autoSelect) {
        // False does nothing and does not clear an existing selection; items must not be null
        // here.
        if (autoSelect && selectedPosition < 0 && !items.isEmpty()) {
            setSelectedPosition(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public FrameItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * No range check is made, so the position must be valid for the current list. Moving the
     * selection from 1 to 3 redraws rows 1 and 3 only.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // -1 stands for no selection and names no row to redraw.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row layout params from the RecyclerView without
        // attaching it, since the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        final EffectViewHolder holder = new EffectViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time because a holder is reused for other rows; it is
            // NO_POSITION while the row is being removed or laid out again.
            int position = holder.getAdapterPosition();
            // With clickable false, a tap on the selected row is dropped completely, so neither
            // the listener nor the selection sees it.
            if (position == RecyclerView.NO_POSITION || (!clickable && position == selectedPosition)) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(items.get(position), position);
            }
            // Selection changes after the listener, so getSelectedPosition inside onItemClick
            // still returns the previous row.
            if (selectable) {
                setSelectedPosition(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        FrameItem item = items.get(position);
        // Changed layout params stay on a recycled view, so once thumbWidth and thumbHeight are
        // set, every bound row takes that size.
        if (thumbWidth > 0 && thumbHeight > 0) {
            holder.itemView.getLayoutParams().width = (int) thumbWidth;
            holder.itemView.getLayoutParams().height = (int) thumbHeight;
        }
        // A shop item's picture is at its URL (or a downloaded file); the others are loaded here.
        String url = item.getUrl();
        // A URL starting with "/" is an absolute file path and is loaded as a File; other
        // non-empty strings go to Picasso as they are.
        if (url != null && url.startsWith("/")) {
            Picasso.with(context).load(new File(url)).into(holder.image);
        } else if (url != null && !url.isEmpty()) {
            Picasso.with(context).load(url).into(holder.image);
        } else {
            // The "none" entry is left blank only when item 0 has no URL, since both URL branches
            // run first.
            holder.image.setImageBitmap(showNone && position == 0 ? null : loadThumbnail(context, item, THUMB_SIZE));
        }
        if (holder.title != null) {
            // The title falls back to the file name without its last extension;
            // "/a/b/frame.v2.png" gives "frame.v2", and a path without a slash keeps its whole
            // text.
            String name = item.getPath() == null ? "" : item.getPath().substring(item.getPath().lastIndexOf('/') + 1);
            holder.title.setText(item.getTitle() != null ? item.getTitle() : name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
        if (holder.badge != null) {
            holder.badge.setVisibility(showBadge && item.isPremium() ? View.VISIBLE : View.GONE);
        }
        if (holder.play != null) {
            // An item that does not play by itself shows a play icon.
            holder.play.setVisibility(showPlayIcon && !autoPlay ? View.VISIBLE : View.GONE);
        }
        // setSelected lets state-list drawables in the row layout react, and setBackgroundColor
        // replaces any background the layout set.
        boolean selected = highlightable && position == selectedPosition;
        holder.itemView.setSelected(selected);
        holder.itemView.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The item's picture at most maxSize on its longer side: an asset path for type 3, otherwise
     * a file path, a drawable id or the bitmap it holds.
     */
    public static Bitmap loadThumbnail(Context context, FrameItem item, int maxSize) {
        // The branches are checked in order: type 3 first, then a path, then a resource id other
        // than -1, and finally the item's own bitmap. maxSize reaches only the asset and file
        // loaders; decodeResource gets no size limit.
        if (item.getType() == 3) {
            return BitmapLoader.loadAssetBitmap(context, item.getPath(), maxSize);
        } else if (item.getPath() != null) {
            return BitmapLoader.loadFileBitmap(item.getPath(), maxSize);
        } else if (item.resourceId != -1) {
            return BitmapFactory.decodeResource(context.getResources(), item.resourceId);
        }
        return item.createBitmap();
    }

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    /**
     * findViewById gives null for an id the row layout lacks; title, badge and play are checked
     * for null when bound, but image is used directly, so layoutRes must contain item_image.
     */
    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public View badge;
        public View play;

        public EffectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_title);
            badge = itemView.findViewById(R.id.imvBadge);
            play = itemView.findViewById(R.id.imvPlay);
        }
    }
}

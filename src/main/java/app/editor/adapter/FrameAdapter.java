/*
 * Binds FrameItem rows inflated from a layout the caller chooses. Each row loads its picture as a
 * thumbnail and, in category mode, takes a name from a parallel list. Clicks report the item with
 * its current position. selectedPosition sets the marker's visibility at bind time; a change of
 * selection is either handed to a listener as old and new positions or turned into rebinds of
 * those two rows.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.sticker.model.FrameItem;
import luxury.art.effect.snapchat.R;
import photo.editor.adapter.BaseEffectAdapter;

import java.util.List;

/**
 * Frame or background list: in category mode each item is a folder shown with its name, otherwise
 * each item is one picture. The selected picture carries a visible marker.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    private static final int THUMB_SIZE = 200;

    public List<FrameItem> items;
    public Context context;
    public boolean categoryMode;
    public int layoutRes;
    public List<String> frameNames;
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    public OnItemClickListener itemClickListener;
    public OnSelectionChangedListener selectionListener;

    public FrameAdapter(List<FrameItem> items, Context context, boolean categoryMode, int layoutRes) {
        this.items = items;
        this.context = context;
        this.categoryMode = categoryMode;
        this.layoutRes = layoutRes;
    }

    /** Names shown under the items in category mode, index for index. */
    public void setFrameNames(List<String> frameNames) {
        this.frameNames = frameNames;
        // Every visible row is rebound, since any of them may gain or lose a name.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * With a listener set, the caller moves the marker on the rows on screen; without one the two
     * rows are redrawn.
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelectedPosition(int position) {
        // The previous position is kept so its marker can be hidden.
        int previous = selectedPosition;
        selectedPosition = position;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(previous, position);
        } else {
            if (previous >= 0) {
                // Moving the selection from 2 to 5 rebinds only rows 2 and 5.
                notifyItemChanged(previous);
            }
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at click time, so rows that were inserted or removed since
            // binding still report the right index. NO_POSITION, which occurs during a layout
            // change, is ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                itemClickListener.onItemClick(items.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A thumbnail at THUMB_SIZE is requested on every bind.
        holder.image.setImageBitmap(BaseEffectAdapter.loadThumbnail(context, items.get(position), THUMB_SIZE));
        // The layout may lack a title or a marker, in which case the field is null.
        if (holder.title != null) {
            // A row is named only when a name exists at its index. A shorter names list leaves the
            // remaining rows with their title hidden.
            boolean named = categoryMode && frameNames != null && position < frameNames.size();
            holder.title.setText(named ? frameNames.get(position) : "");
            holder.title.setVisibility(named ? View.VISIBLE : View.GONE);
        }
        if (holder.marker != null) {
            // INVISIBLE keeps the marker's space, so rows do not shift when the selection moves.
            holder.marker.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int previousPosition, int newPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        /** The selection marker over the picture. */
        public View marker;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_title);
            // These fields are null when the layout has no view with that id.
            marker = itemView.findViewById(R.id.item_marker);
        }
    }
}

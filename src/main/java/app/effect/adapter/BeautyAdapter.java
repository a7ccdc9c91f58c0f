/*
 * Binds filter entries to rows and keeps one highlighted position. A tap reads the holder's
 * current position, moves the highlight and passes the item, its filter and the position to the
 * ActionListener.
 */
package app.effect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.model.FilterItem;
import listener.ActionListener;
import luxury.art.effect.snapchat.R;

import java.util.List;

/**
 * Horizontal list of filter thumbnails with their names; a tap selects the entry and hands it on.
 */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.ViewHolder> {
    public List<FilterItem> items;
    public Context context;
    public ActionListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    public int selectedPosition;

    public BeautyAdapter(List<FilterItem> items, Context context, ActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only the old and new rows are rebound; for example, moving from 0 to 3 redraws rows 0 and 3,
     * and the same position redraws one row twice.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_beauty_filter, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // Read at click time so the position is correct after recycling; NO_POSITION means the
            // row is being removed or is not yet laid out, so the tap is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            setSelectedPosition(position);
            FilterItem item = items.get(position);
            listener.onAction(item, item.filter, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.image);
        holder.name.setText(item.filter.getName());
        // The background alone marks the selection, so both rows must be rebound when it moves.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.red_main : R.color.main_title_background);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_image);
            name = itemView.findViewById(R.id.filter_name);
        }
    }
}

/*
 * Shows pattern thumbnails in a RecyclerView with one highlighted row, loading each image with
 * Picasso from a local file or a URL. A tap goes from onClick to onItemClicked. That method passes
 * either the item or only its position to the PatternListener, depending on isMultiSelect, and
 * then, if updateSelection is set, moves the highlight through setSelectedPosition.
 * onBindViewHolder draws the highlight by comparing each row with selectedPosition, so a change to
 * that field shows only on rows that are rebound.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.model.PatternItem;
import app.effect.util.ViewUtils;
import luxury.art.effect.snapchat.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> implements View.OnClickListener {

    public ArrayList<PatternItem> items;

    public PatternListener listener;

    public RecyclerView recyclerView;

    public Context context;

    /**
     * Colour values, not resource ids, applied to each row's item layout in onBindViewHolder.
     */
    public int defaultColor;

    public int selectedColor;

    /**
     * Starts at 0, so the first row is highlighted until another is chosen. After clearSelection
     * it is -1, which matches no row.
     */
    public int selectedPosition;

    public int layoutRes;

    public boolean isMultiSelect = false;

    /**
     * When false, taps still reach the listener but the highlight stays where it is.
     */
    public boolean updateSelection = true;

    public PatternAdapter(Context context, ArrayList<PatternItem> items, PatternListener listener, int defaultColor, int selectedColor, boolean isMultiSelect, boolean updateSelection, int layoutRes) {
        this.items = items;
        this.listener = listener;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        this.isMultiSelect = isMultiSelect;
        this.updateSelection = updateSelection;
        this.context = context;
        this.layoutRes = layoutRes;

        ViewUtils.convertToPixels(context, 1, 500);
    }

    /**
     * The old row is notified before the field changes and the new row after. The old one then
     * rebinds with the default colour and the new one with the selected colour. Passing the
     * current position just rebinds that row.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    /**
     * Swaps the list and rebinds every row. selectedPosition is kept, so the same index stays
     * highlighted in the new list.
     */
    public void setItems(ArrayList<PatternItem> itemArrayList) {
        items = itemArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        // NO_POSITION while the list is changing: the tap is dropped.
        if (position == RecyclerView.NO_POSITION) return;
        onItemClicked(position);
    }

    public void clearSelection() {
        // Only the field changes. Rows already on screen keep their colour until they are rebound.
        selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {

        bindPattern(holder, items.get(position), position);

        if (selectedPosition == position) {
            PatternViewHolder.getItemLayout(holder).setBackgroundColor(selectedColor);

        } else {
            PatternViewHolder.getItemLayout(holder).setBackgroundColor(defaultColor);
        }
    }

    public void onItemClicked(int position) {
        if (isMultiSelect) {
            // The listener runs before the highlight moves, so inside the callback
            // selectedPosition still holds the previous row.
            listener.onPatternChosen(items.get(position), position);
        } else {
            listener.onPatternSelected(position);
        }

        if (updateSelection) {
            setSelectedPosition(position);
        }
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from the constructor. It must contain image_view_collage_icon and
        // itemView; the title view may be missing.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, null);
        PatternViewHolder holder = new PatternViewHolder(view, isMultiSelect);
        view.setOnClickListener(this);

        return holder;
    }

    public void bindPattern(PatternViewHolder holder, PatternItem item, int position) {
        // Layouts without a title view skip the title entirely.
        if (PatternViewHolder.getTitleView(holder) != null) {
            if (item.hasTitle()) {
                PatternViewHolder.getTitleView(holder).setText(item.getTitle());
                PatternViewHolder.getTitleView(holder).setVisibility(View.VISIBLE);
            } else {
                PatternViewHolder.getTitleView(holder).setVisibility(View.GONE);
            }
        }

        if (item.isLocal) {
            File imgFile = new File(item.getFilePath());
            // A missing local file shows the placeholder, so a reused view drops the image it
            // showed before.
            if (imgFile.exists()) {
                RequestCreator requestCreator = Picasso.with(context)
                        .load(Uri.fromFile(imgFile));
                // A width of 400 with height 0 keeps the aspect ratio, and onlyScaleDown leaves
                // smaller images unchanged. A 1200x600 file loads as 400x300, while a 300x200 one
                // stays 300x200.
                requestCreator.resize(400, 0);
                requestCreator.onlyScaleDown();
                requestCreator.placeholder(R.color.place_holder_even);
                requestCreator.into(holder.imageView);
            } else {
                // Cancelling first stops an earlier request for this reused view from finishing
                // later and replacing the placeholder.
                Picasso.with(context).cancelRequest(holder.imageView);
                holder.imageView.setImageResource(R.color.place_holder_even);
            }
        } else {
            RequestCreator requestCreator = Picasso.with(context)
                    .load(item.url);
            requestCreator.resize(400, 0);
            requestCreator.onlyScaleDown();
            requestCreator.placeholder(R.color.place_holder_even);
            requestCreator.into(holder.imageView);
        }
    }

    public static class PatternViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public TextView titleView;

        public RelativeLayout itemLayout;

        public PatternViewHolder(View itemView, boolean isMultiSelect) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view_collage_icon);
            titleView = (TextView) itemView.findViewById(R.id.txt_item_pattern_title);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemView);
            // Single-select layouts crop images to fill the view. Multi-select layouts keep the
            // scale type set in the layout.
            if (!isMultiSelect) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        public static RelativeLayout getItemLayout(PatternViewHolder holder) {
            return holder.itemLayout;
        }

        public static TextView getTitleView(PatternViewHolder holder) {
            return holder.titleView;
        }
    }

    public static interface PatternListener {
        void onPatternSelected(int position);

        void onPatternChosen(PatternItem item, int position);
    }
}

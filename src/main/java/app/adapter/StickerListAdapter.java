/*
 * Shows frame items in cells that are 1.3 times wider than tall, loading each image with Picasso
 * from one of three sources chosen by the item's type. At most one position is marked selected and
 * drawn on the main background color. setSelectedPosition rebinds only the old and new rows. Taps
 * are passed to the ProgressListener as adapter positions; the adapter never changes the selection
 * itself, so callers must call setSelectedPosition.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.sticker.model.FrameItem;
import app.effect.util.ActivityHelper;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import listener.ProgressListener;

import luxury.art.effect.snapchat.R;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerListViewHolder> {
    public List<FrameItem> items;
    public Context context;
    public LinearLayout.LayoutParams itemParams;
    public ProgressListener listener;
    /**
     * -1 means no item is selected.
     */
    public int selectedPosition = -1;

    public StickerListAdapter(List<FrameItem> items, Context context, ProgressListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // Cells are 1.3 times wider than tall, for example 130 by 100 when getCellHeight returns
        // 100.
        itemParams = new LinearLayout.LayoutParams((int) (1.3 * ActivityHelper.getCellHeight()), ActivityHelper.getCellHeight());
    }

    @Override
    public StickerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        view.setLayoutParams(itemParams);
        // Padding is cleared so the image fills the whole fixed-size cell.
        view.setPadding(0, 0, 0, 0);
        return new StickerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerListViewHolder holder, int position) {
        FrameItem item = items.get(position);
        // Type 0 loads the asset named by fileName, and type 2 loads a file on disk. Any other
        // type loads the asset path returned by getAssetPath.
        if (item.getType() == 0) {
            Picasso.with(context).load("file:///android_asset/" + items.get(position).fileName)
                    .tag(context)
                    .error(R.color.place_holder_even)
                    .into(holder.imageView);
        } else if (item.getType() == 2) {
            File file = new File(item.getFilePath());
            // A missing file makes no request, so a recycled view keeps its earlier image.
            if (file.exists()) {
                Picasso.with(context).load(Uri.fromFile(file))
                        .tag(context)
                        .error(R.color.place_holder_even)
                        .into(holder.imageView);
            }
        } else {
            Picasso.with(context).load("file:///android_asset/" + item.getAssetPath())
                    .tag(context)
                    .error(R.color.place_holder_even)
                    .into(holder.imageView);
        }
        // Runs for every bind, so a recycled view always clears a selection background it showed
        // before.
        if (position == selectedPosition) {
            holder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_background));
        } else {
            holder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Out-of-range positions are ignored, but the old row is still rebound. For example, with 4
     * items and 2 selected, setSelectedPosition(5) rebinds row 2, and 2 stays selected.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            notifyItemChanged(selectedPosition);
        }
        if (position >= 0 && position < items.size()) {
            selectedPosition = position;
            notifyItemChanged(position);
        }
    }

    public class StickerListViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerListViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProgress(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Makes no notify call and leaves selectedPosition unchanged.
     */
    public void setItems(List<FrameItem> items) {
        this.items = items;
    }
}

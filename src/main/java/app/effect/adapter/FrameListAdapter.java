/*
 * Loads each sticker image with Picasso from the file path or the asset path, depending on the
 * item type, and reports taps through StickerItemListener.
 */
package app.effect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import app.effect.sticker.model.FrameItem;
import app.effect.sticker.model.StickerItemListener;
import luxury.art.effect.snapchat.R;

/**
 * Grid of stickers of one category (assets or files); a tap hands the item to the host.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.FrameHolder> {
    public List<FrameItem> items;
    public Context context;
    public StickerItemListener listener;

    public FrameListAdapter(List<FrameItem> items, Context context, StickerItemListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        FrameItem item = items.get(position);
        if (item.getType() == 2) {
            Picasso.with(context).load(new File(item.getFilePath())).into(holder.imageView);
        } else {
            Picasso.with(context).load("file:///android_asset/" + item.getAssetPath()).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class so the click handler can reach the adapter's items and listener.
     */
    public class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FrameHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The check for position >= 0 drops taps whose row has no adapter position, which
                // is reported as -1.
                if (listener != null && position >= 0) listener.onItemSelected(items.get(position), position);
            });
        }
    }
}

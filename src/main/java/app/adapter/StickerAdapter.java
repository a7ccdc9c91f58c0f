/*
 * Shows sticker images from file paths in square cells one third of ActivityHelper.screenWidth on
 * each side. A tap reports the tapped adapter position to the ProgressListener. Picasso loads
 * images only for paths whose file exists. Each request is tagged with the adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.util.ActivityHelper;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import listener.ProgressListener;

import luxury.art.effect.snapchat.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public ArrayList<String> paths;
    public Context context;
    /**
     * A single params object shared by every cell; screenWidth is read once in the constructor, so
     * 1080 gives 360 by 360 cells.
     */
    public LinearLayout.LayoutParams itemParams;
    public String currentPath;
    public ProgressListener listener;

    public StickerAdapter(ArrayList<String> paths, Context context, ProgressListener listener) {
        this.paths = paths;
        this.context = context;
        this.listener = listener;
        itemParams = new LinearLayout.LayoutParams(ActivityHelper.screenWidth / 3, ActivityHelper.screenWidth / 3);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        view.setLayoutParams(itemParams);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // Holds the path bound most recently, which is not necessarily the one tapped.
        currentPath = paths.get(position);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        File file = new File(currentPath);
        // When the file is missing, no request is made, so a recycled view keeps whatever image it
        // showed before.
        if (file.exists()) {
            // resize(400, 0) sets the width to 400 and keeps the aspect ratio; onlyScaleDown
            // leaves narrower images at their own size.
            Picasso.with(context).load(file).resize(400, 0)
                    .onlyScaleDown()
                    .placeholder(R.color.placeholder_bg)
                    .tag(this)
                    .error(R.color.placeholder_bg)
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View itemView) {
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
}

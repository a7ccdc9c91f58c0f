/*
 * Fills a RecyclerView with square photo tiles, each a third of the screen width. Tiles are loaded
 * with Picasso from a URL or a local file and marked with an icon when the photo is chosen. A tap
 * on a tile's container reports its position to the ProgressListener. The chosen mark reflects
 * PhotoItem.isChosen at bind time, so it changes only when a row is rebound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import listener.ProgressListener;
import app.base.model.PhotoItem;
import app.effect.util.ActivityHelper;
import luxury.art.effect.snapchat.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoChooserAdapter extends RecyclerView.Adapter<PhotoChooserAdapter.PhotoViewHolder> {

    public ArrayList<PhotoItem> photos;

    public Context context;

    /**
     * One LayoutParams instance shared by every tile. Width and height are
     * ActivityHelper.screenWidth / 3 with integer division, so a 1080-pixel screen gives 360-pixel
     * tiles. screenWidth is read only once, when the adapter is built.
     */
    public LinearLayout.LayoutParams itemLayoutParams;

    public ProgressListener listener;

    public PhotoChooserAdapter(ArrayList<PhotoItem> photosList, Context context, int itemCount, ProgressListener listener) {
        photos = photosList;
        this.context = context;
        this.listener = listener;
        itemLayoutParams = new LinearLayout.LayoutParams(ActivityHelper.screenWidth / 3, ActivityHelper.screenWidth / 3);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // Visibility is set both ways because holders are reused. GONE also removes the icon from
        // the layout.
        if (photos.get(position).isChosen()) {
            PhotoViewHolder.getChooseIcon(holder).setVisibility(View.VISIBLE);
        } else {
            PhotoViewHolder.getChooseIcon(holder).setVisibility(View.GONE);
        }
        RequestCreator requestCreator = null;
        PhotoItem item = photos.get(position);
        if (item.isRemote()) {
            requestCreator = Picasso.with(context)
                    .load(item.getUrl());

        } else {
            File imgFile = new File(item.getFilePath());
            // A missing local file leaves requestCreator null, so no load is made and the tile
            // keeps whatever image its view already holds.
            if (imgFile.exists()) {
                requestCreator = Picasso.with(context)
                        .load(imgFile);
            }
        }

        if (requestCreator != null) {
            requestCreator.placeholder(R.color.place_holder_even);
            // Tagging with the context lets Picasso pause, resume or cancel all of this screen's
            // requests together.
            requestCreator.tag(context);
            requestCreator.error(R.color.place_holder_even);
            // fit waits until the view is measured and then resizes to its bounds; centerCrop
            // fills the square tile by cropping the longer side.
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.into(PhotoViewHolder.getPhotoView(holder));
        }

        // A new click listener is installed on every bind and reports the position captured at
        // that bind. The ProgressListener is looked up at tap time, and a null listener means the
        // tap is ignored.
        PhotoViewHolder.getContainer(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoChooserAdapter.getListener(PhotoChooserAdapter.this) != null) {
                    PhotoChooserAdapter.getListener(PhotoChooserAdapter.this).onProgress(position);
                }
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, then given the shared square params in
        // place of those from the layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_photo, parent, false);
        view.setLayoutParams(itemLayoutParams);
        return new PhotoViewHolder(view);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;

        public View chooseIcon;

        public View itemContainer;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.layout_item);
            photoView = (ImageView) itemView.findViewById(R.id.img);
            chooseIcon = itemView.findViewById(R.id.choose);
        }

        public static View getChooseIcon(PhotoViewHolder holder) {
            return holder.chooseIcon;
        }

        public static ImageView getPhotoView(PhotoViewHolder holder) {
            return holder.photoView;
        }

        public static View getContainer(PhotoViewHolder holder) {
            return holder.itemContainer;
        }
    }

    public static ProgressListener getListener(PhotoChooserAdapter adapter) {
        return adapter.listener;
    }
}

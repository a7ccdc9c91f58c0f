/*
 * Binds a list of gallery albums to cells that show a thumbnail, a formatted photo count and a
 * title, and reports taps by position. Thumbnails load on a background thread. loadImage places an
 * AsyncDrawable in the ImageView; it shows the placeholder and holds a weak link to the
 * BitmapWorkerTask that is loading, so the view itself records which task owns it. Before a new
 * load starts, cancelPreviousLoad reads that record and cancels a task that belongs to another
 * position. When a task finishes, it sets its bitmap only if the view still points to that same
 * task. This stops a recycled view from showing another album's image.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.model.GalleryItem;

import java.lang.ref.WeakReference;
import java.util.List;

import luxury.art.effect.snapchat.R;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    public List<GalleryItem> items;
    public OnItemClickListener listener;
    public Context context;
    public GridView gridView;
    /**
     * A format string read from resources; it takes the count returned by the item's getCount.
     */
    public String countFormat = null;
    /**
     * Decoded once, then shared by every AsyncDrawable as the image shown while a load runs.
     */
    public Bitmap placeholderBitmap;

    public GalleryAdapter(Context context, List<GalleryItem> items, GridView gridView, OnItemClickListener listener) {
        this.items = items;
        this.gridView = gridView;
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;
        countFormat = context.getString(R.string.gallery_photos);
        this.listener = listener;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_spinner_item, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Starts nothing when the view is already loading this same position. Otherwise the
     * placeholder drawable is set before execute, so findBitmapWorkerTask can see the new task at
     * once. The position passed to execute becomes the task's taskId.
     */
    public void loadImage(long position, ImageView imageView, GalleryItem item) {
        if (cancelPreviousLoad(position, imageView)) {
            BitmapWorkerTask task = new BitmapWorkerTask(imageView, item);
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(position);
        }
    }

    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        return findBitmapWorkerTask(imageView);
    }

    /**
     * Returns true when a new load should start. With no task it returns true. It cancels and
     * returns true when taskId is 0 or differs from current. It returns false only when taskId
     * equals current. For example, a view loading position 5 that is rebound to 5 returns false;
     * rebound to 7, it cancels and returns true. A task whose doInBackground has not yet run still
     * has taskId 0, so it is always replaced.
     */
    public static boolean cancelPreviousLoad(long current, ImageView imageView) {
        BitmapWorkerTask task = findBitmapWorkerTask(imageView);
        if (task != null) {
            long loadingPosition = task.taskId;
            if (loadingPosition == 0 || loadingPosition != current) {
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null view, or once the view holds a plain bitmap instead of an
     * AsyncDrawable, such as after a load has finished.
     */
    public static BitmapWorkerTask findBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        loadImage(position, holder.imageView, items.get(position));

        holder.countView.setText(String.format(countFormat, items.get(position).getCount()));
        holder.titleView.setText(items.get(position).getTitle());
        holder.itemView.setOnClickListener(view -> {
            // The position is the one captured when this row was bound.
            listener.onItemClick(position);
        });
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView countView;
        public ImageView imageView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitleGallery);
            countView = (TextView) itemView.findViewById(R.id.txtCountImage);
            imageView = (ImageView) itemView.findViewById(R.id.imgGallery);
        }
    }

    /**
     * An inner class, so each task refers to its adapter.
     */
    public class BitmapWorkerTask extends AsyncTask<Long, Void, Bitmap> {
        public final WeakReference<ImageView> imageViewReference;
        public long taskId = 0;
        public GalleryItem item;


        public BitmapWorkerTask(ImageView imageView, GalleryItem item) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
            this.item = item;
        }

        @Override
        public Bitmap doInBackground(Long... positions) {
            // taskId is set only here, on the background thread; until then it stays 0.
            taskId = positions[0];
            // The item's getBitmap call runs off the main thread.
            return item.getBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // The result of a cancelled task is dropped, so it never reaches the view.
            if (isCancelled()) {
                result = null;
            }
            if (imageViewReference != null && result != null && !result.isRecycled()) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask =
                        getBitmapWorkerTask(imageView);
                // The identity check makes sure the view has not been handed to a newer task since
                // this one started.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(result);
                }
            }
        }
    }

    public static class AsyncDrawable extends BitmapDrawable {
        /**
         * A weak reference, so the drawable does not keep the task alive; once the task is
         * collected, getTask returns null and the view counts as having no pending load.
         */
        public final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            taskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getTask() {
            return taskReference.get();
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}

/*
 * Backs a GridView of gallery entries, each either a folder row with a path and a photo count or a
 * single photo with a selection badge, and loads each thumbnail on an AsyncTask. loadImage puts an
 * AsyncDrawable into the ImageView; it holds the placeholder and a weak link to its task.
 * cancelPreviousLoad and findLoadTask read that drawable back to decide whether a running load can
 * be kept or must be cancelled. onPostExecute uses the same drawable to check that the view still
 * belongs to the task before showing the bitmap. The drawable holds its task weakly, and the task
 * holds its view weakly.
 */
package app.adapter;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.model.Photo;
import luxury.art.effect.snapchat.R;

public class GalleryGridAdapter extends BaseAdapter {

    public List<Photo> items;

    public Context context;

    public GridView gridView;

    /**
     * Decoded once and shared by every AsyncDrawable as the picture shown while a load runs.
     */
    public Bitmap placeholder;

    public LayoutInflater inflater;

    /**
     * Format for the count text, read from gallery_photos. getView falls back to "%d" if it is
     * null.
     */
    public String countFormat = null;

    public GalleryGridAdapter(Context context, List<Photo> items, GridView gridView) {
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;

        countFormat = context.getString(R.string.gallery_photos);
    }

    /**
     * A placeholder image that also records which LoadImageTask owns its ImageView. The weak
     * reference lets the task be collected while the view still shows this drawable.
     */
    public static class AsyncDrawable extends BitmapDrawable {

        public AsyncDrawable(Resources res, Bitmap bitmap, LoadImageTask task) {
            super(res, bitmap);
            taskReference = new WeakReference<>(task);
        }

        public LoadImageTask getTask() {
            return taskReference.get();
        }

        public final WeakReference<LoadImageTask> taskReference;

    }

    public static LoadImageTask getLoadTask(ImageView imageView) {
        return findLoadTask(imageView);
    }

    /**
     * Returns true when a new load should start: either the view has no task, or its task was for
     * another key and has now been cancelled with interruption allowed. It returns false only when
     * the view's task is already loading the same key. For example, a view recycled from position
     * 3 to position 10 cancels its key-3 task.
     */
    public static boolean cancelPreviousLoad(long key, ImageView imageView) {
        LoadImageTask loadTask = findLoadTask(imageView);
        if (loadTask == null) {
            return true;
        }

        long loadingKey = LoadImageTask.getLoadKey(loadTask);
        // A task that has not run doInBackground yet still has loadKey 0, so it never counts as a match; key 0
        // is therefore always reloaded.
        if (loadingKey != 0 && loadingKey == key) {
            return false;
        } else {
            loadTask.cancel(true);
            return true;
        }
    }

    /**
     * The strategy of canceling duplicate work is to find if a ImageView is
     * alive, and in the affirmation, to get the working LoadImageTask.
     */
    public static LoadImageTask findLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    public void loadImage(long key, ImageView imageView, Photo photo) {
        // Order matters: the new drawable must be set before the task runs, so that onPostExecute can tell
        // whether the view still belongs to this task.
        if (cancelPreviousLoad(key, imageView)) {
            LoadImageTask task = new LoadImageTask(imageView, photo);
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholder, task);
            imageView.setImageDrawable(asyncDrawable);
            // The key travels as the only parameter, and doInBackground stores it as loadKey.
            task.execute((new Long[]{key}));
        }
    }

    /**
     * Each LoadImageTask associates with a imageView. The task is working for
     * that imageView only.
     *
     */
    public class LoadImageTask extends AsyncTask<Long, Void, Bitmap> {

        /**
         * Weak, so a pending load does not keep a scrolled-away view alive. get() returns null
         * once the view is collected.
         */
        public final WeakReference<ImageView> imageViewRef;

        /**
         * Set in doInBackground, so it stays 0 until the task starts running on the background
         * thread.
         */
        public long loadKey = 0;

        public Photo photo;

        public LoadImageTask(ImageView imageView, Photo photo) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.photo = photo;
        }

        @Override
        public Bitmap doInBackground(Long... params) {
            loadKey = params[0];
            // photo.getBitmap runs on the background thread. A null result is dropped in
            // onPostExecute.
            return photo.getBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewRef != null & bitmap != null && !bitmap.isRecycled()) {
                ImageView imageView = imageViewRef.get();
                LoadImageTask bitmapTask = getLoadTask(imageView);
                // The bitmap is applied only if the view is still alive and its drawable still
                // points to this task. If the view was recycled for another row, a newer
                // AsyncDrawable has replaced it and this result is discarded. Once the bitmap is
                // set, the view no longer holds an AsyncDrawable, so the next getView for it
                // starts a fresh load.
                if (this == bitmapTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        public static long getLoadKey(LoadImageTask loadImageTask) {
            return loadImageTask.loadKey;
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    /**
     * The grid_item views, looked up once and kept in the row's tag so recycled rows skip
     * findViewById.
     */
    public static class GalleryViewHolder {
        public TextView pathView;

        public TextView countView;

        public ImageView thumbnail;

        public View choose;

        public View textContainer;

        public TextView selectedCountView;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GalleryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder = new GalleryViewHolder();
            holder.pathView = (TextView) convertView.findViewById(R.id.textView_path);
            holder.countView = (TextView) convertView.findViewById(R.id.textViewCount);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView);
            holder.textContainer = convertView.findViewById(R.id.grid_item_text_container);
            holder.selectedCountView = (TextView) convertView.findViewById(R.id.textViewSelectedItemCount);
            holder.choose = convertView.findViewById(R.id.choose);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // An empty or null path marks a single photo: the folder text is hidden, and a badge with
        // the selected count appears when the count is above 0. Any other path marks a folder row
        // that shows the path and its photo count.
        String path = items.get(position).getPath();
        if (path == null || path.length() == 0) {
            if (holder.textContainer.getVisibility() == View.VISIBLE) {
                holder.textContainer.setVisibility(View.GONE);
            }

            if (items.get(position).getSelectedCount() > 0) {
                holder.selectedCountView.setText(items.get(position).getSelectedCount() + "");
                // Each visibility changes only when it differs from the target. choose is toggled
                // together with selectedCountView and keyed on its visibility, so the two are
                // assumed to be in the same state.
                if (holder.selectedCountView.getVisibility() == View.INVISIBLE) {
                    holder.selectedCountView.setVisibility(View.VISIBLE);
                    holder.choose.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
                    holder.selectedCountView.setVisibility(View.INVISIBLE);
                    holder.choose.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (holder.textContainer.getVisibility() == View.GONE) {
                holder.textContainer.setVisibility(View.VISIBLE);
            }

            holder.pathView.setText(items.get(position).getPath());

            if (countFormat == null) {
                countFormat = "%d";
            }

            // With the "%d" fallback, a count of 12 shows as "12".
            holder.countView.setText(String.format(countFormat, items.get(position).getCount()));

            if (holder.selectedCountView.getVisibility() == View.VISIBLE) {
                holder.selectedCountView.setVisibility(View.INVISIBLE);
                holder.choose.setVisibility(View.INVISIBLE);
            }
        }

        // The position is the load key, so a recycled view that moves to another row cancels its
        // old load in cancelPreviousLoad.
        loadImage(position, holder.thumbnail, items.get(position));

        return convertView;
    }
}

/*
 * Builds a strip of filter previews. Each row decodes a texture or overlay resource, resizes it to
 * a small copy of the current photo, and blends it over that copy with one shared Paint. The
 * decode step sets the Paint's transfer mode and onBindViewHolder sets its alpha, both just before
 * blend draws. Taps go to onClick, which moves the highlighted background, records
 * selectedPosition, and notifies the select listener and then the click listener. onClick and
 * highlightItem rely on the RecyclerView captured in onAttachedToRecyclerView, and selectListener
 * must be set before any selection happens.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.helper.FilterLibrary;
import app.editor.util.BitmapScaler;
import luxury.art.effect.snapchat.R;

@SuppressLint("InflateParams")
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {
    public FilterClickListener listener;

    /**
     * Drawable ids, one per row. Only their count is used here; the bitmaps come from the
     * FilterLibrary array that filterType selects.
     */
    public int[] resourceIds;

    public int normalBackground;

    public int selectedBackground;

    /**
     * The photo scaled by BitmapScaler within bounds of 100 by 100. Every decoded preview is
     * resized to exactly its width and height, and blend draws on a canvas of the same size.
     */
    public Bitmap thumbnailSource;

    /**
     * Chooses the preview source in onBindViewHolder: 10 selects textures with per-position modes,
     * and 20 selects overlays.
     */
    public int filterType;

    public Context context;

    public RecyclerView recyclerView;

    /**
     * One Paint shared by all rows. Each bind overwrites its transfer mode and alpha before blend
     * uses them, so binds must run one at a time, as they do on the UI thread.
     */
    public Paint paint;

    public PorterDuffXfermode xfermode;

    public FilterSelectListener selectListener;

    /**
     * When limitEnabled is true, rows whose position is strictly greater than this are flagged as
     * locked. With a threshold of 3, rows 4 and up are locked.
     */
    public int threshold = 1000;

    public boolean limitEnabled = false;

    public View selectedView;

    /**
     * Index of the highlighted row. It starts at 0, so the first row is drawn as selected until
     * another is chosen.
     */
    public int selectedPosition;

    public FilterAdapter(Bitmap thumbnailSource, int[] resourceIds, FilterClickListener listener, int normalBackground, int selectedBackground, int threshold, boolean limitEnabled, Context context, int filterType) {
        this.resourceIds = resourceIds;
        this.listener = listener;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        this.threshold = threshold;
        this.limitEnabled = limitEnabled;
        this.thumbnailSource = BitmapScaler.scale(thumbnailSource, 100, 100);
        this.context = context;
        this.filterType = filterType;

        paint = new Paint();
        // SCREEN is only the starting mode. Each bind with filterType 10 or 20 replaces it through
        // decodeFilterPreview or decodeFilterVariant.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setFilterBitmap(true);
        paint.setXfermode(xfermode);

        Math.min(thumbnailSource.getWidth(), thumbnailSource.getHeight());
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params declared on the root of item_filter_fragment are
        // not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_fragment, null);
        FilterViewHolder holder = new FilterViewHolder(view);
        holder.setClickListener(listener);
        // Clicks go to this adapter's onClick, which works out the row from the view.
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Replaces the base photo and rebinds every row, so all previews are regenerated against the
     * new photo.
     */
    public void setSourceBitmap(Bitmap bmp) {
        thumbnailSource = BitmapScaler.scale(bmp, 100, 100);
        notifyDataSetChanged();
    }

    /**
     * Records the selection and notifies selectListener, but redraws no row itself. selectListener
     * must already be set.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        selectListener.onFilterSelected(position);
    }

    public void setSelectListener(FilterSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Changes backgrounds only on rows that are laid out. If the position is off screen,
     * findViewByPosition returns null, and the row gets selectedBackground when it is next bound,
     * because onBindViewHolder compares against selectedPosition.
     */
    public void highlightItem(int position) {
        if (selectedView != null) {
            selectedView.setBackgroundResource(normalBackground);
        }

        selectedView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (selectedView != null) {
            selectedView.setBackgroundResource(selectedBackground);
        }
        selectPosition(position);
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        boolean locked;
        if (limitEnabled && position > threshold) {
            locked = true;
        } else {
            locked = false;
        }

        Bitmap bmp = null;
        // Texture previews take their transfer mode from FilterLibrary.textureModes; overlay
        // previews take it from getBlendType.
        if (filterType == 10) {
            bmp = decodeFilterPreview(position, context, FilterLibrary.textureImages);

        }

        if (filterType == 20) {
            bmp = decodeFilterVariant(position, context, FilterLibrary.overlayImages);
        }

        // Alpha 0 makes the blended layer invisible, so row 0 shows the plain photo. Every other
        // row draws the layer fully opaque.
        if (position == 0) {
            paint.setAlpha(0);
        } else {
            paint.setAlpha(255);
        }

        // Reads the paint state set just above, so the decode call, the alpha choice and this
        // blend must stay in this order.
        Bitmap result = blend(bmp, thumbnailSource);
        holder.bindImage(result, locked, context);
        // Both branches set a background because holders are reused; without the else branch, a
        // recycled row could keep the selected background.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(selectedBackground);
        } else {
            holder.itemView.setBackgroundResource(R.color.main_title_background);
        }
    }

    /**
     * Draws the base unchanged, then draws the source over it from the top-left corner, scaled by
     * the larger of the width and height ratios so it covers the whole base and any overflow is
     * clipped. For a 100x75 base and a 50x50 source, the ratios are 2 and 1.5, so the source is
     * drawn at 100x100 and its bottom 25 rows fall outside. Both decode methods already resize to
     * the base size, so the scale there is 1.
     */
    public Bitmap blend(Bitmap sourceBitmap, Bitmap baseBitmap) {

        Bitmap resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());

        Matrix scaleMatrix = new Matrix();
        float scaleX = ((float) baseBitmap.getWidth() / (float) sourceBitmap.getWidth());
        float scaleY = ((float) baseBitmap.getHeight() / (float) sourceBitmap.getHeight());

        scaleMatrix.reset();
        Canvas canvas = new Canvas(resultBitmap);

        //得到最大比例
        float scale = Math.max(scaleX, scaleY);
        scaleMatrix.postScale(scale, scale);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        canvas.drawBitmap(sourceBitmap, scaleMatrix, paint);
        return resultBitmap;
    }

    public Bitmap decodeFilterPreview(int position, Context context, int resourceIds[]) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // When FilterLibrary reports more than 10240 * 1000 of available memory, the resource is
        // decoded at full size. Otherwise inSampleSize 2 halves each dimension, which quarters the
        // pixel count.
        if (FilterLibrary.getAvailableMemory() > 10240 * 1000) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        Bitmap bmp = null;

        if (position > -1 && position < resourceIds.length) {
            bmp = BitmapFactory.decodeResource(context.getResources(), resourceIds[position], options);
            Bitmap.Config config = bmp.getConfig();
            // A decode in any other config is copied to ARGB_8888 before scaling, and the decoded
            // original is recycled, so the preview always ends up as ARGB_8888.
            if (config != Bitmap.Config.ARGB_8888) {
                Bitmap scaled = Bitmap.createScaledBitmap(bmp.copy(Bitmap.Config.ARGB_8888, false), thumbnailSource.getWidth(), thumbnailSource.getHeight(), true);
                if (scaled != bmp) {
                    bmp.recycle();
                }
                bmp = scaled;
            } else {
                // Stretched to exactly the thumbnail size without keeping the aspect ratio, which
                // makes blend's scale factor come out as 1.
                bmp = Bitmap.createScaledBitmap(bmp, thumbnailSource.getWidth(), thumbnailSource.getHeight(), true);
            }
        }

        PorterDuff.Mode mode;
        // textureModes is indexed without the range check used above, so position must also be valid
        // for that array. OVERLAY is only used above API 10, with MULTIPLY below.
        if (FilterLibrary.textureModes[position] == FilterLibrary.multiplyMode) {
            mode = PorterDuff.Mode.MULTIPLY;
        } else if (FilterLibrary.textureModes[position] == FilterLibrary.overlayMode && Build.VERSION.SDK_INT > 10) {
            mode = PorterDuff.Mode.OVERLAY;
        } else if (FilterLibrary.textureModes[position] == FilterLibrary.overlayMode && Build.VERSION.SDK_INT <= 10) {
            mode = PorterDuff.Mode.MULTIPLY;
        } else {
            // Any mode value other than the multiply or overlay constants falls back to SCREEN.
            mode = PorterDuff.Mode.SCREEN;
        }

        PorterDuffXfermode transferMode = new PorterDuffXfermode(mode);
        // Installed on the shared paint for the blend that follows in onBindViewHolder.
        paint.setXfermode(transferMode);
        return bmp;
    }

    /**
     * Only position 2 gets type 2. Every other position gets 1, which decodeFilterVariant draws
     * with SCREEN.
     */
    public final int getBlendType(int position) {
        if (position == 2) {
            return 2;
        }
        return 1;
    }

    public Bitmap decodeFilterVariant(int position, Context context, int resourceIds[]) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        if (FilterLibrary.getAvailableMemory() > 10240 * 1000) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        Bitmap bmp = null;
        if (position > -1 && position < resourceIds.length) {
            bmp = BitmapFactory.decodeResource(context.getResources(), resourceIds[position], options);
            // Rotates the overlay a quarter turn when its orientation differs from the
            // thumbnail's, so the later stretch distorts it less. For example, a 75x100 thumbnail
            // with a 200x100 overlay turns the overlay into 100x200 before scaling. A square on
            // either side never triggers a rotation, because both tests use strict comparisons.
            if ((thumbnailSource.getHeight() > thumbnailSource.getWidth() && bmp.getHeight() < bmp.getWidth())
                    || (thumbnailSource.getHeight() < thumbnailSource.getWidth() && bmp.getHeight() > bmp.getWidth())) {
                Matrix ratio = new Matrix();
                ratio.postRotate(90);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), ratio, true);
            }

            Bitmap.Config config = bmp.getConfig();
            if (config != Bitmap.Config.ARGB_8888) {
                Bitmap scaled = Bitmap.createScaledBitmap(bmp.copy(Bitmap.Config.ARGB_8888, false), thumbnailSource.getWidth(), thumbnailSource.getHeight(), true);
                if (scaled != bmp) {
                    bmp.recycle();
                }
                bmp = scaled;
            } else {
                bmp = Bitmap.createScaledBitmap(bmp, thumbnailSource.getWidth(), thumbnailSource.getHeight(), true);
            }
        }

        int blendType = getBlendType(position);
        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
        if (blendType == 0) {
            mode = PorterDuff.Mode.OVERLAY;
        }

        PorterDuffXfermode transferMode = new PorterDuffXfermode(mode);
        // blend type 2 draws without a transfer mode
        if (blendType == 2) {
            transferMode = null;
        }

        paint.setXfermode(transferMode);
        return bmp;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row that is already selected returns here, so neither listener fires again.
        int position = recyclerView.getChildAdapterPosition(view);
        if (position == selectedPosition) {
            return;
        }

        // The old row's background is reset directly if it is on screen. notifyItemChanged also
        // queues a rebind, which runs after selectedPosition has changed and so draws the old row
        // with the normal background.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null && holder.itemView != null) {
            holder.itemView.setBackgroundResource(R.color.main_title_background);
        }
        notifyItemChanged(selectedPosition);
        if (selectedView != null) {
            // The new position is stored before either listener runs, so getSelectedPosition
            // already returns it inside their callbacks. selectListener is called before the click
            // listener, and both must be non-null.
            selectedPosition = position;
            selectListener.onFilterSelected(position);
            view.setBackgroundResource(selectedBackground);
            selectedView = view;
            listener.onFilterClicked(position);
        } else {
            selectedPosition = position;
            selectListener.onFilterSelected(position);
            view.setBackgroundResource(selectedBackground);
            selectedView = view;
            listener.onFilterClicked(position);
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    public interface FilterClickListener {
        void onFilterClicked(int position);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.filter_image);
        }

        public void setClickListener(FilterClickListener listener) {
        }

        public void bindImage(Bitmap image, boolean isLocked, Context context) {
            thumbnail.setImageBitmap(image);
        }
    }
}

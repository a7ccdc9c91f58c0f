/*
 * Builds one ViewPager page per sticker pack in items. Each page holds a three-column grid of the
 * pack's thumbnails, a title, a download or use label, and close and full-screen buttons that
 * report to the listener. instantiateItem gives each page a ThumbGridAdapter that starts empty. It
 * then starts a PreviewLoadTask, which builds the thumbnail list off the main thread and hands it
 * to that adapter in onPostExecute. Thumbnail size is fixed in the constructor from the shared
 * AppSession.previewWidth. The first page laid out fills in that width, and only adapters built
 * later use it.
 */
package app.sticker.shop;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import photo.editor.adapter.BaseEffectAdapter;
import app.effect.sticker.model.FrameItem;
import app.sticker.util.AppSession;
import app.effect.util.ViewUtils;
import app.sticker.view.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

/**
 Pages that preview a sticker pack as a grid of its thumbnails.
 */
public class StickerPreviewPagerAdapter extends PagerAdapter {
    public final Context context;
    public List<FrameItem> items;
    public String downloadText;
    public PreviewActionListener listener;
    public float thumbWidth;
    public float thumbHeight;

    public boolean showDownloadText;

    public StickerPreviewPagerAdapter(Context context, List<FrameItem> items, String downloadText, boolean showDownloadText) {
        this.context = context;
        this.items = items;
        this.downloadText = downloadText;
        this.showDownloadText = showDownloadText;

        // While previewWidth is 0 (not yet measured), the width is the smaller of the screen width
        // minus four paddings and the thumbnail dimension minus two paddings. Otherwise it is the
        // measured width minus two paddings; for example, 1000 - 2*10 = 980.
        float width = AppSession.previewWidth == 0 ? Math.min(context.getResources().getDisplayMetrics().widthPixels - 4 * context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view),
                (context.getResources().getDimension(R.dimen.preview_thumbnail_width) - 2 * context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view))) :
                AppSession.previewWidth - 2 * context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view);

        // The four dividers around three columns are removed before dividing. Continuing the
        // example with 8 px dividers: (980 - 32) / 3 = 316 px per thumbnail.
        thumbWidth = width - 4 * context.getResources().getDimension(R.dimen.preview_thumbnail_divider_item);
        thumbWidth = thumbWidth / 3;
        // Thumbnails are square.
        thumbHeight = thumbWidth;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of layout_thumb_preview to be a RelativeLayout;
        // isViewFromObject relies on the same cast.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so changes to
        // items or to the label settings appear.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.layout_thumb_preview, container,
                false);
        viewLayout.setTag("preview" + position);
        RecyclerView recyclerView;
        TextView txtTitle;
        TextView txtDownload;

        if (items != null && position < items.size()) {
            final FrameItem item = items.get(position);
            final BaseEffectAdapter adapter;
            List<FrameItem> thumbs = new ArrayList<>();
            // Packs of type 2 use the frame layout and keep the adapter's default thumbnail size
            // instead of the computed square size.
            boolean isFrameType = item.getType() == 2;

            int layoutId = isFrameType ? R.layout.item_thumb_frame_preview : R.layout.item_thumb_preview;

            adapter = new ThumbGridAdapter(thumbs, context,
                    layoutId);
            adapter.setShowTitle(false);
            adapter.setShowBadge(false);
            adapter.setAutoPlay(true);

            // onReady also fires in the ThumbGridAdapter constructor just above, so it is called
            // twice for each page built.
            if (AppSession.stickerCallback != null) {
                AppSession.stickerCallback.onReady();
            }
            adapter.setShowPlayIcon(true);
            if (!isFrameType) {
                adapter.setThumbWidth(thumbWidth);
                adapter.setThumbHeight(thumbHeight);
            }

            PreviewLoadTask task= new PreviewLoadTask(item, isFrameType, context,
                    adapter);
            // The thread-pool executor lets several pages load their thumbnails in parallel
            // instead of queuing on AsyncTask's serial default.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            recyclerView = viewLayout.findViewById(R.id.rcv_preview_sticker_thumb);
            recyclerView.setHasFixedSize(true);

            RecyclerView.ItemDecoration decoration = new GridSpacingItemDecoration(3,// column
                    ViewUtils.dpToPx(context, 10), true);

            recyclerView.addItemDecoration(decoration);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setAdapter(adapter);

            // Set background color when a hex color is given
            if (item.getBackgroundColor() != null && !item.getBackgroundColor().equals("") && !item.getBackgroundColor().equals("0") && item.getBackgroundColor().startsWith("#")) {
                recyclerView.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
            }

            // Only the first measured width is recorded. The listener removes itself on its first
            // call, and later adapters read the stored value in their constructor.
            if (AppSession.previewWidth == 0) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older versions only
                        // have the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        AppSession.previewWidth = recyclerView.getWidth();
                    }
                });
            }

            txtTitle = viewLayout.findViewById(R.id.txt_preview_sticker_title);
            txtTitle.setText(item.getTitle());
            txtDownload = viewLayout.findViewById(R.id.txt_preview_download);
            // set text for preview button
            if (item.getDownloadType() == 1){
                if (item.isDownloadable()){
                    if (showDownloadText){
                        txtDownload.setText(context.getString(R.string.download));
                    } else {
                        txtDownload.setText(downloadText);
                    }
                } else {
                    txtDownload.setText(context.getString(R.string.download_watch_video));
                }
            }else{
                txtDownload.setText(context.getString(R.string.use));
            }

            // on close click
            viewLayout.findViewById(R.id.rtl_preview_sticker_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until setListener has supplied a listener.
                    if (listener != null){
                        listener.onCloseClick(v);
                    }
                }
            });

            // on full screen click
            viewLayout.findViewById(R.id.ll_full_screen_navigation_bar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The position passed is the one captured when this page was built.
                        listener.onFullScreenClick(v, item, position);
                    }
                }
            });

            container.addView(viewLayout);
        }
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (RelativeLayout) object;
    }

    public class PreviewLoadTask extends AsyncTask<String, Void, List<FrameItem>> {
        public BaseEffectAdapter adapter;
        public FrameItem sticker;

        public PreviewLoadTask(FrameItem sticker, boolean isFrameType, Context context, BaseEffectAdapter adapter) {
            this.sticker = sticker;
            this.adapter = adapter;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public List<FrameItem> doInBackground(String... params) {
            return createPreviewItems(sticker.getCount(), sticker.getTitle(), sticker.getFolder(),
                    sticker.getExtension(), sticker.getType(), sticker.getTags());
        }

        @Override
        public void onPostExecute(List<FrameItem> previewItems) {
            // onPostExecute runs on the main thread, where the adapter's list may be replaced and
            // the grid redrawn.
            adapter.setItems(previewItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds count thumbnails named folder + index + "." + extension, numbered from 1. For
     * example, folder "s/", extension "png" and count 3 give s/1.png, s/2.png and s/3.png. A count
     * of 0 or less yields an empty list.
     */
    public final List<FrameItem> createPreviewItems(int count, String title, String folder,
                                               String extension, int type, List<String> tags) {
        List<FrameItem> previewItems = new ArrayList<>();
        // The index is incremented at the top of the body, so file numbering starts at 1 and ends
        // at count.
        for (int i = 0; i < count; ) {
            i++;
            String graphic = folder + i + "." + extension;
            FrameItem frameItem = new FrameItem(graphic, "", title, "", 0);
            frameItem.setType(type);
            frameItem.setTags(tags);
            previewItems.add(frameItem);
        }
        return previewItems;
    }

    /**
     * The change only affects pages built afterwards, for example after notifyDataSetChanged
     * rebuilds them.
     */
    public void setShowDownloadText(boolean showDownloadText) {
        this.showDownloadText = showDownloadText;
    }

    public void setListener(PreviewActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the close and full-screen buttons on each preview page.
     */
    public interface PreviewActionListener {
        void onCloseClick(View view);

        void onFullScreenClick(View view, FrameItem item, int position);
    }
}

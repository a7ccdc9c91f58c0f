/*
 * Turns the shop's pack list into RecyclerView rows. refilter rebuilds the filtered list from the
 * chosen topics and the search query, and resets the shown prefix to one page. loadPage widens
 * that prefix, and canLoadMore tells whether more filtered packs lie past it. updateStickers
 * splices ads into the shared pack list itself, so ads pass through the same filters and paging as
 * packs. One extra row follows the shown packs while adCount is above zero, and binding that row
 * hands its view to the load-more listener.
 */
package app.sticker.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.effect.sticker.model.FrameItem;
import app.main.helper.StickerCallback;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

/**
 * The shop's pack list: filtered by topics and by the search text, shown a page at a time, with the
 * loaded ads placed between the packs and an ad row at the end once ads came in.
 */
public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Receives the tapped pack, the filtered list and the pack's index in that list at tap time.
     */
    public interface OnStickerClickListener {
        void onStickerClick(FrameItem item, List<FrameItem> itemList, int position);
    }

    /**
     * Once set, it is told after each refilter whether any pack matched.
     */
    public interface LoadStateListener {
        /** The list has packs to show. */
        void onLoadStart();

        /** Nothing matches. */
        void onLoadEnd();
    }

    /**
     * Gets the trailing ad row's view each time that row is bound.
     */
    public interface OnLoadMoreClickListener {
        void onLoadMoreClick(View view);
    }

    public final ProgressBar loadingBar;
    public final FragmentActivity activity;
    /**
     * The same list object the constructor was given, so ads inserted by updateStickers also grow
     * the caller's list.
     */
    public final List<FrameItem> items;
    /**
     * Replaced as a whole on each refilter; pack rows index into it.
     */
    public List<FrameItem> filtered = new ArrayList<>();
    public final OnStickerClickListener clickListener;
    public LoadStateListener loadStateListener;
    public OnLoadMoreClickListener loadMoreClickListener;
    public final ArrayList<String> topics = new ArrayList<>();
    public String query = "";
    /**
     * End of the shown prefix of filtered. It may pass filtered's size, because getShownCount
     * clamps it.
     */
    public int currentOffset;
    /**
     * Only whether this is above zero matters here: it adds the trailing ad row.
     */
    public int adCount;
    public boolean loading;

    public StickerListAdapter(ProgressBar loadingBar, LinearLayoutManager layoutManager, Object header, FragmentActivity activity,
                              List<FrameItem> initialItems, List<FrameItem> allItems, Context context, OnStickerClickListener clickListener) {
        this.loadingBar = loadingBar;
        this.activity = activity;
        this.items = initialItems;
        this.clickListener = clickListener;
        // No load-state listener is set yet, so this first pass notifies nobody; setting a
        // listener refilters again so the listener learns the state.
        refilter();
    }

    public void setLoadStateListener(LoadStateListener listener) {
        loadStateListener = listener;
        refilter();
    }

    public void setOnLoadMoreClickListener(OnLoadMoreClickListener listener) {
        loadMoreClickListener = listener;
    }

    public final void refilter() {
        filtered = new ArrayList<>();
        for (FrameItem item : items) {
            if (matchesTopics(item) && matchesQuery(item)) filtered.add(item);
        }
        // Every refilter goes back to the first page: 0 + 10 shows the first ten matches.
        currentOffset = StickerCallback.getStartIndex() + getPageStep();
        if (loadStateListener != null) {
            if (filtered.isEmpty()) loadStateListener.onLoadEnd();
            else loadStateListener.onLoadStart();
        }
        notifyDataSetChanged();
    }

    public final boolean matchesTopics(FrameItem item) {
        // With no topic chosen, every pack passes; otherwise one tag that equals any topic,
        // ignoring case, is enough.
        if (topics.isEmpty()) return true;
        if (item.getTags() == null) return false;
        for (String tag : item.getTags()) {
            for (String topic : topics) {
                if (tag.equalsIgnoreCase(topic)) return true;
            }
        }
        return false;
    }

    public final boolean matchesQuery(FrameItem item) {
        // query is already trimmed and lower-cased by the filter, so only the title is lowered
        // here; an empty query also lets packs without a title through.
        return query.isEmpty() || item.getTitle() != null && item.getTitle().toLowerCase().contains(query);
    }

    public void filterByTopics(ArrayList<String> tags) {
        topics.clear();
        topics.addAll(tags);
        refilter();
    }

    public void notifyFilterReset() {
        topics.clear();
        refilter();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Android's Filter runs this step off the main thread and publishResults on it, so
                // the new query is set and refiltered from the main thread; a null constraint
                // clears the search.
                results.values = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                query = (String) results.values;
                refilter();
            }
        };
    }

    /** Puts each ad at its page offset, counting the ads placed before it. */
    public void updateStickers(List<FrameItem> ads, List<Integer> offsets) {
        for (int i = 0; i < ads.size(); i++) {
            // Each ad placed earlier shifts the later positions by one, hence + i, and the index
            // is clamped to the list's end. With offsets 3 and 8, the ads land at 3 and 9, after 3
            // and 8 packs.
            items.add(Math.min(offsets.get(i) + i, items.size()), ads.get(i));
        }
        notifyLoadCompleted();
        // This refilter lets the new ads through the filters and resets paging to the first page.
        refilter();
    }

    public void setAdCount(int count) {
        adCount = count;
    }

    public void notifyLoadCompleted() {
        loading = false;
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
    }

    public boolean canLoadMore() {
        // More can load only when no load is running and filtered packs lie past the shown prefix.
        return !loading && currentOffset < filtered.size();
    }

    public void startLoading() {
        loading = true;
        if (loadingBar != null) loadingBar.setVisibility(View.VISIBLE);
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public int getPageStep() {
        return StickerCallback.getPageSize();
    }

    /** Shows the packs up to offset. */
    public void loadPage(int offset) {
        currentOffset = offset;
        notifyLoadCompleted();
        notifyDataSetChanged();
    }

    public final int getShownCount() {
        return Math.min(currentOffset, filtered.size());
    }

    @Override
    public int getItemCount() {
        // With 25 matches, offset 10 and ads loaded, this gives 11 rows, the last of which is the
        // ad row.
        return getShownCount() + (adCount > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a pack; type 1 is the single ad row after the shown packs.
        return position < getShownCount() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_shop_pack : R.layout.item_shop_ad;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // The ad row shows no pack; its view goes to the listener to fill.
            if (loadMoreClickListener != null) loadMoreClickListener.onLoadMoreClick(holder.itemView);
            return;
        }
        // position is below getShownCount here, which never exceeds filtered's size.
        final FrameItem item = filtered.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtPackTitle)).setText(item.getTitle());
        holder.itemView.findViewById(R.id.txtPackPremium).setVisibility(item.isPremium() ? View.VISIBLE : View.GONE);
        // A cover is fetched only when the URL is non-empty.
        if (item.getUrl() != null && !item.getUrl().isEmpty()) {
            Picasso.with(activity).load(item.getUrl()).into((ImageView) holder.itemView.findViewById(R.id.imvPackCover));
        }
        // filtered is read at tap time, so the list and index reflect any refilter since this row
        // was bound.
        holder.itemView.setOnClickListener(v -> clickListener.onStickerClick(item, filtered, filtered.indexOf(item)));
    }
}

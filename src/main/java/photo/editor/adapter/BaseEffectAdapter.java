package photo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.sticker.model.FrameItem;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import luxury.art.effect.snapchat.R;

/**
 * A list of item pictures (from a URL, a file or the assets) in the given cell layout, which holds
 * item_image and may hold item_title, imvBadge (premium) and imvPlay.
 */
public class BaseEffectAdapter extends RecyclerView.Adapter<BaseEffectAdapter.EffectViewHolder> {
    public List<FrameItem> items;
    public final Context context;
    public final int layoutRes;
    public boolean showTitle = true;
    public boolean showBadge = true;
    public boolean autoPlay;
    public boolean showPlayIcon;
    public float thumbWidth;
    public float thumbHeight;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final View badge;
        public final View play;

        public EffectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_title);
            badge = itemView.findViewById(R.id.imvBadge);
            play = itemView.findViewById(R.id.imvPlay);
        }
    }

    public BaseEffectAdapter(List<FrameItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setItems(List<FrameItem> items) {
        this.items = items;
    }

    public FrameItem getItem(int position) {
        return items.get(position);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowPlayIcon(boolean showPlayIcon) {
        this.showPlayIcon = showPlayIcon;
    }

    public void setThumbWidth(float thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setThumbHeight(float thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        final FrameItem item = items.get(position);
        if (thumbWidth > 0 && thumbHeight > 0) {
            holder.itemView.getLayoutParams().width = (int) thumbWidth;
            holder.itemView.getLayoutParams().height = (int) thumbHeight;
        }
        String url = item.getUrl() != null ? item.getUrl() : item.getPath();
        if (url != null && url.startsWith("/")) {
            Picasso.with(context).load(new File(url)).into(holder.image);
        } else if (url != null && !url.isEmpty()) {
            Picasso.with(context).load(url).into(holder.image);
        }
        if (holder.title != null) {
            holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            holder.title.setText(item.getTitle());
        }
        if (holder.badge != null) {
            holder.badge.setVisibility(showBadge && item.isPremium() ? View.VISIBLE : View.GONE);
        }
        if (holder.play != null) {
            // An item that does not play by itself shows a play icon.
            holder.play.setVisibility(showPlayIcon && !autoPlay ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

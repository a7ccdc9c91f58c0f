package photo.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.sticker.model.FrameItem;
import common.kit.core.base.drawing.bitmap.io.BitmapLoader;
import luxury.art.effect.snapchat.R;

import java.util.List;

/**
 * List of picture items (assets or files) in the given item layout, with a selected entry.
 */
public class BaseEffectAdapter extends RecyclerView.Adapter<BaseEffectAdapter.EffectViewHolder> {
    private static final int THUMB_SIZE = 200;

    public List<FrameItem> items;
    public Context context;
    public int layoutRes;
    public boolean showTitle = true;
    public boolean selectable = true;
    public int selectedPosition;
    public OnItemClickListener listener;

    public BaseEffectAdapter(List<FrameItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * False leaves the selected entry unmarked.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        final EffectViewHolder holder = new EffectViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(items.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        FrameItem item = items.get(position);
        Bitmap thumb = item.getType() == 3
                ? BitmapLoader.loadAssetBitmap(context, item.getPath(), THUMB_SIZE)
                : BitmapFactory.decodeFile(item.getPath());
        holder.image.setImageBitmap(thumb);
        if (holder.title != null) {
            String name = item.getPath().substring(item.getPath().lastIndexOf('/') + 1);
            holder.title.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
        boolean marked = selectable && position == selectedPosition;
        holder.itemView.setSelected(marked);
        holder.itemView.setBackgroundResource(marked ? R.color.red_main : R.color.main_title_background);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, int position);
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public EffectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_title);
        }
    }
}

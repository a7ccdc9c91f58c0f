/*
 * Binds the bottom menu items, each an icon with a title, in cells one sixth of the screen wide.
 * Two markers drive binding. selectedPosition is applied only when highlightEnabled is set, and it
 * sets the icon's selected state and a red or black title. activeIndex picks the selected icon and
 * the editor color for one item, and the normal icon and white for all others. The active check
 * runs after the highlight check, so its title color always wins. A tap records selectedPosition,
 * refreshes everything when highlighting is on, calls the listener and then marks the tapped item
 * active.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.textview.TextViewMainFont;

import effect.app.model.MenuItemData;

import java.util.List;

import luxury.art.effect.snapchat.R;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public interface OnMenuItemClickListener {
        public void onMenuItemClick(int position);
    }

    public List<MenuItemData> items;
    public Context context;
    public int screenWidth;
    public OnMenuItemClickListener listener;
    public int selectedPosition = 0;
    /**
     * Opaque red and opaque black in ARGB hex, used only when highlightEnabled is true.
     */
    public final  int selectedColor = Color.parseColor("#FFF82B34");
    public final  int unselectedColor = Color.parseColor("#FF000000");
    /**
     * -1 means no item is active.
     */
    public int activeIndex = -1;
    public boolean highlightEnabled;

    public MenuAdapter(List<MenuItemData> items, Context context) {
        this.items = items;
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_main_menu, parent, false);
        // Sets the width of the inflated view's layout params to a sixth of the screen, e.g. 180
        // px on a 1080 px screen; the returned holder wraps the same view, so it keeps that width.
        new MenuViewHolder(view).applyWidth(screenWidth / 6, 0);
        return new MenuViewHolder(view);
    }

    /**
     * Rebinds the old active item and then the new one. For example, with 4 active,
     * setActiveIndex(2) rebinds 4 and 2. A negative argument rebinds the old item but leaves
     * activeIndex as it was.
     */
    public void setActiveIndex(int activeIndex) {
        if (this.activeIndex >= 0) {
            notifyItemChanged(this.activeIndex);
        }
        if (activeIndex >= 0) {
            this.activeIndex = activeIndex;
            notifyItemChanged(activeIndex);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds the current active item before clearing it, so that row goes back to its normal icon
     * and white title.
     */
    public void clearActiveIndex() {
        notifyItemChanged(activeIndex);
        activeIndex = -1;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItemData item = items.get(position);
        holder.iconView.setImageResource(item.normalIcon);
        holder.titleView.setText(item.title);
        if (highlightEnabled) {
            holder.iconView.setSelected(position == selectedPosition);
            holder.titleView.setTextColor(position == selectedPosition ? selectedColor : unselectedColor);
        }

        // Always runs, so it overrides the highlight title color set above.
        if (position == activeIndex) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.editor_selected_item));
            holder.iconView.setImageResource(item.selectedIcon);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.iconView.setImageResource(item.normalIcon);
        }


    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextViewMainFont titleView;

        @SuppressLint("CutPasteId")
        public MenuViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = itemView.findViewById(R.id.menuIcon);
            titleView = itemView.findViewById(R.id.menuTitle);
        }

        /**
         * A width of zero or less leaves the layout params untouched.
         */
        public void applyWidth(int columnWidth, int maxWidth) {
            int width = columnWidth;
            if (width > 0) itemView.getLayoutParams().width = width;
        }

        @Override
        public void onClick(View v) {
            selectedPosition = getAdapterPosition();
            if (highlightEnabled) notifyDataSetChanged();
            if (listener != null) listener.onMenuItemClick(selectedPosition);
            // The listener sees the new selectedPosition before the active marker moves.
            setActiveIndex(selectedPosition);
        }
    }
}

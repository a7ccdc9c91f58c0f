/*
 * Shows hashtag chips that the user toggles on and off. Selected tags are kept in selectedTags and
 * compared ignoring case. A selected chip is filled with its palette color and has neutral text.
 * An unselected chip has a neutral fill with its palette color on the stroke and the text. A tap
 * toggles the tag, rebinds all rows and then reports: onSelectionReset when no tag or every tag is
 * selected, otherwise onTagToggled with the selection and the position. toggleTag does the same
 * toggle from code, but it always reports onTagToggled and ignores enabled.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.textview.TextViewProxima;

import app.sticker.util.AppSession;
import app.effect.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
  
  public interface OnSelectionChangedListener {
    void onTagToggled(ArrayList<String> tags, int selectionIndex);

    void onSelectionReset();
  }

  public ArrayList<String> selectedTags;
  public List<String> tags;
  public OnSelectionChangedListener listener;
  public int cornerRadius;
  public int strokeWidth;
  /**
   * When false, chip taps do nothing.
   */
  public boolean enabled = true;

  public TagAdapter(Context context, List<String> tags, OnSelectionChangedListener listener) {
    this.tags = tags;
    this.listener = listener;
    // The stroke is 2 dp and the corner radius 20 dp, both turned into pixels once here.
    strokeWidth = (int) ViewUtils.dpToPx(2f, context);
    cornerRadius = (int) ViewUtils.dpToPx(20f, context);
    selectedTags = new ArrayList<>();
  }

  @Override
  public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_topic, parent, false);

    return new TagViewHolder(view);
  }

  /**
   * Adds no duplicate check of its own; both callers add a tag only after isSelected has returned
   * false.
   */
  public final void addSelectedTag(String tag) {
    selectedTags.add(tag);
  }

  public final void removeSelectedTag(String tag) {
    // Removes every entry that matches, ignoring case, so differently cased copies are all
    // dropped.
    selectedTags.removeIf(tag::equalsIgnoreCase);
  }

  public void applyBackground(View view, int fillColor, int strokeColor) {
    final GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    // Eight values give an x and a y radius for each of the four corners.
    gradientDrawable.setCornerRadii(
            new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius});
    gradientDrawable.setColor(fillColor);
    gradientDrawable.setStroke(strokeWidth, strokeColor);
    int sdk = android.os.Build.VERSION.SDK_INT;
    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackgroundDrawable(gradientDrawable);
    } else {
      view.setBackground(gradientDrawable);
    }
  }
  
  /**
   * Returns true when selectedTags is null, when it is empty, or when its size equals the tag
   * count. With 3 tags, 0 or 3 selected gives true and 1 gives false.
   */
  public final boolean isSelectionFull() {
    return selectedTags == null || selectedTags.size() == tags.size() || selectedTags.size() == 0;
  }
  
  public final boolean isSelected(String tag) {
    for (int i = 0; i < selectedTags.size(); i++) {
      if (tag.equalsIgnoreCase(selectedTags.get(i)))
        return true;
    }
    return false;
  }

  @Override
  public void onBindViewHolder(TagViewHolder holder, int position) {
    final String tag = tags.get(position);

    if (isSelected(tag)) {
      // The palette is indexed by position, so it needs at least as many entries as there are
      // tags.
      applyBackground(holder.getTagView(), AppSession.tagPalette[position], AppSession.tagPalette[position]);

      holder.getTagView().setTextColor(AppSession.neutralColors[0]);
    } else {
      applyBackground(holder.getTagView(), AppSession.neutralColors[0], AppSession.tagPalette[position]);

      holder.getTagView().setTextColor(AppSession.tagPalette[position]);
    }
    // Capitalizes the first letter only, so "travel" is shown as "#Travel".
    String tagCased = tag.substring(0, 1).toUpperCase() + tag.substring(1);

    holder.getTagView().setText("#" + tagCased);
    holder.getMaskView().setText("#" + tagCased);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (enabled) {
          if (isSelected(tag)) {
            removeSelectedTag(tag);
          } else {
            addSelectedTag(tag);
          }
          notifyDataSetChanged();
          if (isSelectionFull()) {
            if (listener != null) listener.onSelectionReset();
          } else {
            // Passes the live selectedTags list, which later taps keep changing.
            if (listener != null) listener.onTagToggled(selectedTags, position);
          }
        }
      }
    });
  }

  /**
   * Returns the tag's index in tags, ignoring case, or 0 when it is not found. Even then the tag
   * is still added to the selection and reported with position 0. A null tags list returns 0 and
   * changes nothing.
   */
  public int toggleTag(String tag) {
    if (tags == null) return 0;

    int position = 0;
    for (int i = 0; i < tags.size(); i++) {
      if (tags.get(i).equalsIgnoreCase(tag)) {
        position = i;
        break;
      }
    }

    if (isSelected(tag)) {
      removeSelectedTag(tag);
    } else {
      addSelectedTag(tag);
    }
    notifyDataSetChanged();
    // Unlike a tap, this skips the isSelectionFull check, so a programmatic toggle never triggers
    // onSelectionReset.
    if (listener != null) listener.onTagToggled(selectedTags, position);

    return position;
  }

  @Override
  public int getItemCount() {
    return tags.size();
  }

  public static class TagViewHolder extends RecyclerView.ViewHolder {
    public TextViewProxima tagView;
    public TextViewProxima maskView;
    public FrameLayout maskFrame;

    public TagViewHolder(View itemView) {
      super(itemView);
      tagView = itemView.findViewById(R.id.tvTagMaterial);
      maskView = itemView.findViewById(R.id.tvMask);
      maskFrame = itemView.findViewById(R.id.mask);
    }

    public TextViewProxima getTagView() {
      return tagView;
    }

    public TextViewProxima getMaskView() {
      return maskView;
    }

  }

}

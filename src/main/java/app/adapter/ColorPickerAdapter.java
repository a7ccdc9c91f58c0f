/*
 * Shows a horizontal row of colors where position 0 is a button that opens a color-wheel dialog
 * and every other position is a swatch that can carry a selection stroke. selectedIndex is the one
 * shared marker: binding shows the stroke only at that position, and the click handlers change
 * strokes on visible holders directly rather than asking the adapter to rebind. A swatch tap
 * reports the new and previous positions to the listener and then moves selectedIndex. Pressing OK
 * in the dialog reports the picked color, hides the current stroke and resets selectedIndex to 0,
 * the picker cell, so no swatch stays marked.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.makeramen.roundedimageview.RoundedImageView;

import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import luxury.art.effect.snapchat.R;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

  /**
   * onColorSelected receives a color chosen in the dialog; onColorChanged receives the tapped
   * position and the position that was selected before it.
   */
  public interface ColorSelectionListener {
    void onColorSelected(int color);
    void onColorChanged(int itemPosition, int previousIndex);
  }

  /**
   * Starts at 1, the first real swatch, because 0 is the picker cell; a value of 0 therefore means
   * no swatch is selected.
   */
  public int selectedIndex = 1;
  public int[] colors;
  public RecyclerView recyclerView;
  public ColorSelectionListener listener;
  public Context context;

  /**
   * The RecyclerView is kept so the click handlers can look up on-screen holders by adapter
   * position.
   */
  public ColorPickerAdapter(Context context, RecyclerView view, int[] colors) {
    this.context = context;
    recyclerView = view;
    this.colors = colors;
  }

  @Override
  public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_color_horizontal, parent, false);
    return new ColorViewHolder(view);
  }

  public void setListener(ColorSelectionListener listener) {
    this.listener = listener;
  }

  /**
   * Position 0 is the picker cell, so this leaves no swatch marked.
   */
  public void clearSelection() {
    selectedIndex = 0;
  }
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  @Override
  public int getItemCount() {
    return colors.length;
  }

  @Override
  public void onBindViewHolder(ColorViewHolder holder, int position) {
    holder.colorPlace.setBackgroundColor(colors[position]);
    holder.selectedStroke.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    // Position 0 shows only the picker button and hides the swatch container; every other position
    // does the reverse.
    holder.pickerButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    holder.container.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
  }

  public class ColorViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout container;
    public ImageButton pickerButton;
    public RoundedImageView colorPlace;
    public RoundedImageView selectedStroke;

    @SuppressLint("CutPasteId")
    public ColorViewHolder(View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.containerColor);
      pickerButton = itemView.findViewById(R.id.btnPickerColor);
      colorPlace = itemView.findViewById(R.id.colorPlace);
      selectedStroke = itemView.findViewById(R.id.selectedColorStroke);
      container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Hides the stroke on the old selection if that row is on screen; an off-screen row
          // returns null, and it is drawn correctly when it next binds, because selectedIndex has
          // changed by then.
          ColorViewHolder holder =
                  (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
          if (holder != null) holder.selectedStroke.setVisibility(View.GONE);
          holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(getAdapterPosition());
          if (holder != null) holder.selectedStroke.setVisibility(View.VISIBLE);

          // The listener runs before setSelectedIndex, so selectedIndex still holds the old
          // position. For example, tapping 3 while 1 is selected calls onColorChanged(3, 1).
          if (listener != null) listener.onColorChanged(getAdapterPosition(), selectedIndex);
          setSelectedIndex(getAdapterPosition());
        }
      });
      pickerButton.setOnClickListener(view -> {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(context)
          .setTitle("Color Picker");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        // Only the chosen color is used; allColors is ignored.
        builder.setPositiveButton("OK", (dialogInterface, selectedColor, allColors) -> {
          if (listener != null) listener.onColorSelected(selectedColor);
          ColorViewHolder holder =
                  (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
          if (holder != null) holder.selectedStroke.setVisibility(View.GONE);
          // This runs after the stroke is hidden, so the lookup above still finds the swatch that
          // was selected.
          clearSelection();
        })
                .setNegativeButton("Cancel", (dialogInterface, i) -> {

                }).build().show();
      });
    }
  }
}

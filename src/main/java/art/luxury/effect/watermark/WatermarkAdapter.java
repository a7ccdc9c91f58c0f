/*
 * Lists watermark frames by reusing the base effect adapter's binding for each item. After that
 * binding it hides the item's imvEditText layout, so these cells show no text-editing control.
 */
package art.luxury.effect.watermark;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import photo.editor.adapter.BaseEffectAdapter;
import app.effect.sticker.model.FrameItem;

import java.util.List;

import luxury.art.effect.snapchat.R;

public class WatermarkAdapter extends BaseEffectAdapter {

    public WatermarkAdapter(List<FrameItem> effects, Context context, int selectedColor) {
        super(effects, context, selectedColor);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        RelativeLayout editTextLayout = viewHolder.itemView.findViewById(R.id.imvEditText);
        // GONE rather than INVISIBLE, so the hidden layout takes no space in the cell.
        editTextLayout.setVisibility(View.GONE);
    }
}

package app.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.drawing.model.b_2;

import java.util.ArrayList;

import luxury.art.effect.snapchat.R;

/**
 * Spinner or list of font previews; positions index the loaded typefaces, not the given names.
 */
public class FontAdapter extends ArrayAdapter<ClipData.Item> {

    public ArrayList<Typeface> typefaces = new ArrayList<>();

    public FontAdapter(Context context, int resource, String[] names) {
        super(context, resource);
        for (String name : names) {
            // Names whose font does not load are dropped, so the count can be smaller than
            // names.length and later indexes shift down.
            Typeface typeface = b_2.a(context, "font_text/" + name);
            if (typeface != null) typefaces.add(typeface);
        }
    }

    @Override
    public int getCount() {
        // Overrides the base count because no items are ever added to the ArrayAdapter itself.
        return typefaces.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_row_text_sticker, parent, false);
        }
        TextView tvItem = (TextView) convertView.findViewById(R.id.item_text);
        tvItem.setTypeface(typefaces.get(position));
        return convertView;
    }
}

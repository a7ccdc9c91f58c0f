package app.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.drawing.model.TypefaceCache;

import java.util.ArrayList;

import luxury.art.effect.snapchat.R;

/**
 * Spinner or list of font previews; positions index the loaded typefaces and their names.
 */
public class FontAdapter extends ArrayAdapter<ClipData.Item> {

    public ArrayList<Typeface> typefaces = new ArrayList<>();

    public ArrayList<String> names = new ArrayList<>();

    public FontAdapter(Context context, int resource, String[] names) {
        super(context, resource);
        if (names == null) return;
        for (String name : names) {
            // Names whose font does not load are dropped from both lists, so positions keep
            // matching this.names.
            Typeface typeface = TypefaceCache.loadTypeface(context, "font_text/" + name);
            if (typeface != null) {
                typefaces.add(typeface);
                this.names.add(name);
            }
        }
    }

    @Override
    public int getCount() {
        // Overrides the base count because no items are ever added to the ArrayAdapter itself.
        return typefaces.size();
    }

    @Override
    public ClipData.Item getItem(int position) {
        // The base list is empty too, so the item is made from the font's name.
        return new ClipData.Item(names.get(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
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

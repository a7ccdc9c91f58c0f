package app.font;

import android.graphics.Typeface;

import art.luxury.mainHome.AppController;

import luxury.art.effect.snapchat.R;

public class FontHolder {
	public static float 	defaultTextSize = 40;

	// Runs once on first use of the class; the loaded values are not kept.
	static {
		Typeface.createFromAsset(AppController.getInstance().getAssets(),"font_text/ahundredmiles.ttf");
		AppController.getInstance().getResources().getColor(R.color.white);
	}
}

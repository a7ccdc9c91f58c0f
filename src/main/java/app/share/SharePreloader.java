package app.share;

import app.editor.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class SharePreloader {
	
	/**
	 * The list is built fresh on each call and passed whole to the ad settings.
	 */
	public static void setDefaultAdTypes() {
		List<String> adTypes = new ArrayList<String>();
		
		adTypes.add("fb");
		adTypes.add("sa");

		Prefs.getInstance().setAdTypeList(adTypes);
	}
}

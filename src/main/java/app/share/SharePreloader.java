package app.share;

import app.editor.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class SharePreloader {
	
	/**
	 * The list is built fresh on each call and passed whole to the ad settings.
	 */
	public static void preloadShareTargets() {
		List<String> targetIds = new ArrayList<String>();
		
		targetIds.add("fb");
		targetIds.add("sa");

		Prefs.getInstance().setAdTypeList(targetIds);
	}
}

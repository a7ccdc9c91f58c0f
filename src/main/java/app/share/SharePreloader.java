package app.share;

import g.c.a.d.b.f_2;

import java.util.ArrayList;
import java.util.List;

public class SharePreloader {
	
	/**
	 * The list is built fresh on each call and passed whole to f_2.
	 */
	public static void preloadShareTargets() {
		List<String> targetIds = new ArrayList<String>();
		
		targetIds.add("fb");
		targetIds.add("sa");

		f_2.i().p(targetIds);
	}
}

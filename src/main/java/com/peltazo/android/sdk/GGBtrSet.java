/*
 * Groups lists of GGBtr entries under string keys, normally the health, environment and social
 * constants below.
 */
package com.peltazo.android.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GGBtrSet {
	
	public final static String KEY_HEALTH        = "health";
	public final static String KEY_ENVIRONMENT   = "environment";
	public final static String KEY_SOCIAL        = "social";
	
	private Map<String, List<GGBtr>> map;


	protected GGBtrSet(){
		map = new HashMap<String, List<GGBtr>>();
	}
	
	protected void addBtrList(String c , List<GGBtr> btr){
		// A second list added under the same key replaces the first.
		map.put(c, btr);
	}
	
	public List<GGBtr> getBtrList(String key){
		// Returns null for a key that was never added.
		return map.get(key);
	}
	
	public Map<String, List<GGBtr>> getMap() {
		// Returns the backing map itself, so changes made through it alter this set.
		return map;
	}

	
}

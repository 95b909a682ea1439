/*
 * Collects health hazard flag strings for one ingredient. addFlag appends to a list, and hasFlag
 * tests membership.
 */
package com.peltazo.android.sdk;

import java.util.ArrayList;
import java.util.List;

public class GGIngredientHha {
	
	public static final String NO_HEALTH_CONCERN     = "No Health Concern";
	public static final String LOW_HEALTH_CONCERN    = "Low Health Concern";
	public static final String MEDIUM_HEALTH_CONCERN = "Medium Health Concern";
	public static final String HIGH_HEALTH_CONCERN   = "High Health Concern";
	public static final String CONTROVERSIAL         = "Controversial";
	public static final String USE_RESTRICTION       = "Use Restriction";
	public static final String BELOW_THRESHOLD       = "Below Threshold";
	
	List<String> flags;
	
	public GGIngredientHha(){
		 flags = new ArrayList<String>();
	}
	
	protected void addFlag(String flag){
		// Duplicates are kept, so adding the same flag twice stores it twice.
		flags.add(flag);
	}
	
	public boolean hasFlag(String string){
		// Matching uses equals, so case and spacing must match a constant such as
		// LOW_HEALTH_CONCERN exactly.
		return flags.contains(string);
	}

}

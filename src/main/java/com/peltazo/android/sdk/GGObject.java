/*
 * Base for all query results, holding a name, id, optional UPC, discontinued flag and a
 * GGRatingSet. The four rating getters each pass one fixed key to getRating, which looks it up in
 * that set's map.
 */
package com.peltazo.android.sdk;

public abstract class GGObject {
		
	public final static int     UNKNOWN_ID             = -1;
	
	/**
	 * Three of these keys share their strings with GGBtrSet's health, environment and social keys.
	 */
	public final static String KEY_RATING_HEALTH       = "health";
	public final static String KEY_RATING_ENVIRONMENTAL= "environment";
	public final static String KEY_RATING_SOCIAL       = "social";
	public final static String KEY_RATING_OVERALL      = "overall";
	
	private int id;
	private String name, upc;
	private boolean discontinued;
	/**
	 * Null until setRatings is called.
	 */
	private GGRatingSet ratings;
	
	protected GGObject(String name, int id){
		// Objects built through this constructor have a null UPC.
		this(name,id,null);
	}
	
	protected GGObject(String name, int id, String upc){
		this.name = name;
		this.id   = id;
		this.upc  = upc;
	}
	

	protected void setRatings(GGRatingSet ggRatingSet) {
		this.ratings = ggRatingSet;
	}
	
	protected void setDiscontinued(boolean val){
		this.discontinued = val;
	}

	public String getName() {
		return name;
	}
	public int getId() {
		return id;
	}
	public String getUpc() {
		return upc;
	}
	
	public boolean isDiscontinued() {
		return discontinued;
	}
	
	public GGRating getOverallRating(){
		return getRating(KEY_RATING_OVERALL);
	}
	
	public GGRating getHealthRating(){
		return getRating(KEY_RATING_HEALTH);
	}
	
	public GGRating getSocialRating(){
		return getRating(KEY_RATING_SOCIAL);
	}
	
	public GGRating getEnvironmentalRating(){
		return getRating(KEY_RATING_ENVIRONMENTAL);
	}
	
	private GGRating getRating(String key){
		GGRating rating = null;
	    try{
	    	// If setRatings was never called, ratings is null, and the resulting
	    	// NullPointerException is caught, so the getter returns null instead of failing.
	    	rating = ratings.getRatingsMap().get(key);
	    }catch(Exception e){
	    	// missing ratings yield null
	    }
	    return rating;
	}
	
	
}

/*
 * Wraps a string-keyed map of ratings; the getter returns the stored map reference itself, not a
 * copy.
 */
package com.peltazo.android.sdk;

import java.util.Map;

public class GGRatingSet {

    private Map<String, GGRating> ratingsMap;

    public GGRatingSet(Map<String, GGRating> ratingsMap) {
      this.ratingsMap = ratingsMap;
    }

    public Map<String, GGRating> getRatingsMap(){
        return ratingsMap;
    }

}

/*
 * Holds one rating as a name, a text rating value, an ontology node id and an incomplete flag, all
 * fixed at construction and only read through getters.
 */
package com.peltazo.android.sdk;

public class GGRating {
    private String name;
    private String rating;
    private int ontologyNodeId;
    private boolean incomplete;

    /**
     * Protected, so only this package or subclasses create instances.
     */
    protected GGRating(String name, String rating, int ontologyNodeId, boolean incomplete) {
        this.name = name;
        this.rating = rating;
        this.ontologyNodeId = ontologyNodeId;
        this.incomplete = incomplete;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public int getOntologyNodeId() {
        return ontologyNodeId;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

}

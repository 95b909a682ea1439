/*
 * Holds one rated entry with a name, rating text, ontology node id, description and polarity. The
 * protected constructor sets all five values, and the getters return them unchanged.
 */
package com.peltazo.android.sdk;

public class GGBtr {
	String name;
	/**
	 * The rating is kept as a string, not a number.
	 */
	String rating;
	int ontology_node_id;
	String description;
	String polarity;
	
	protected GGBtr(String name, String rating,int ontology_node_id, String description,String polarity){
		this.name = name;
		this.rating = rating;
		this.ontology_node_id = ontology_node_id;
		this.description = description;
		this.polarity = polarity;
	}

	public String getName() {
		return name;
	}

	public String getRating() {
		return rating;
	}

	public int getOntology_node_id() {
		return ontology_node_id;
	}

	public String getDescription() {
		return description;
	}

	public String getPolarity() {
		return polarity;
	}
	

}

/*
 * Brand result that adds an image URL, null until setImageUrl is called, to GGObject's name and
 * id.
 */
package com.peltazo.android.sdk;

/**
 * Brand query result
 * 
 *
 */
public class GGBrand extends GGObject{
	
	private String imageUrl;

	protected GGBrand(String name, int id) {
		super(name,id);
	}
	
	protected void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

}

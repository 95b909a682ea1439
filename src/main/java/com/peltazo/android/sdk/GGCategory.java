/*
 * Category result that adds a product count, an image URL and links to parent and child
 * categories. Protected setters fill each of these after construction.
 */
package com.peltazo.android.sdk;

import java.util.List;

/**
 * Category query result
 * 
 *
 */
public class GGCategory extends GGObject{
	
	
	/**
	 * Stays 0 until setProductCount is called.
	 */
	private int productCount;
	private List<GGCategory> childCategories;
	private List<GGCategory> parentCategories;
	private String imageUrl;
	

	protected GGCategory(String name,  int id){
		super(name,id);
	}
	
	public int getProductCount() {
		return productCount;
	}
	
	protected void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	
	protected void setChildCategories(List<GGCategory> childCategories) {
		this.childCategories = childCategories;
	}
	
	protected void setParentCategories(List<GGCategory> parentCategories) {
		this.parentCategories = parentCategories;
	}
	
	public List<GGCategory> getParentCategories() {
		return parentCategories;
	}
	
	public List<GGCategory> getChildCategories() {
		return childCategories;
	}
	
	public boolean hasChildCategories(){
		// A null child list and an empty one both count as having no children, while
		// getChildCategories can still return null.
		return childCategories == null ? false : childCategories.size() > 0;
	}

	protected void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Unlike GGBrand's, this getter is protected, so only package code and subclasses can read the
	 * URL.
	 */
	protected String getImageUrl() {
		return imageUrl;
	}
}

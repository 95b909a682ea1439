package com.peltazo.android.sdk;

/**
 * Ingredient query result.
 *
 */
public class GGIngredient extends GGObject {
	
	GGIngredientHha hha;

	protected GGIngredient(String name, int id) {
		super(name,id);
	}
	
	/**
	 * Sets the healthy hazards advisories
	 * @param hha
	 */
	protected void setHHA(GGIngredientHha hha) {
		this.hha = hha;
	}
	
	/**
	 * Return the healthy hazards advisories for this ingredient
	 * @return GGIngredientHha
	 */
	public GGIngredientHha getHha() {
		// Returns null if setHHA was never called, so check before calling hasFlag.
		return hha;
	}
	

}

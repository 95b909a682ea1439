/*
 * Lists the queryable entity kinds, each paired with the lowercase name that package code reads
 * through getName.
 */
package com.peltazo.android.sdk;

public enum GGEntityType {
	
	PRODUCT("product"),
	BRAND("brand"),
	CATEGORY("category"),
	COMPANY("company"),
	INGREDIENT("ingredient");
	
	private String name;
	
	GGEntityType(String name){
		this.name = name;
	}

	String getName() {
		return name;
	}
	
	
}

/*
 * Company result that carries only the name and id held by GGObject.
 */
package com.peltazo.android.sdk;

/**
 * Company query result
 * 
 *
 */
public class GGCompany extends GGObject{
	protected GGCompany(String name, int id) {
		super(name,id);
	}

}

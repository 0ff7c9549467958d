/*
 * Read-only id and name; CitySeekActivity searches by name and sends it as a Serializable extra.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class SiteEntity implements Serializable {

	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}

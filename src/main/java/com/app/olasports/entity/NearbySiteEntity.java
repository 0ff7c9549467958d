/*
 * Site summary with area, id, name and region_name as strings; there are no setters here.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class NearbySiteEntity implements Serializable {

	private String area;
	private String id;
	private String name;
	private String region_name;
	public String getArea() {
		return area;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getRegion_name() {
		return region_name;
	}
}

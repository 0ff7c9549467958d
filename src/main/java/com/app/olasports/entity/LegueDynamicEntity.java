package com.app.olasports.entity;

import java.io.Serializable;

public class LegueDynamicEntity implements Serializable {

	private String id;
	public String getId() {
		return id;
	}
}

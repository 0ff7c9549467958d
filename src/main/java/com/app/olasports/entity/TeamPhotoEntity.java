/*
 * Read-only trio of text fields with getters only; reflection or deserialization fills them.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class TeamPhotoEntity implements Serializable {

	private String id;
	private String img;
	private String tid;
	public String getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public String getTid() {
		return tid;
	}
}

/*
 * Mutable pair of text fields, each with a getter and a setter, so code can build one directly
 * before passing it on.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class PostImgEntity implements Serializable {

	private String id;
	private String img;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}

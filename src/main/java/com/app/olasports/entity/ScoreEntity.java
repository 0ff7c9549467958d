/*
 * Read-only pair of text scores, set only by reflection or deserialization.
 */
package com.app.olasports.entity;

import java.io.Serializable;

public class ScoreEntity implements Serializable {

	private String fscore;
	private String tscore;
	public String getFscore() {
		return fscore;
	}
	public String getTscore() {
		return tscore;
	}
}

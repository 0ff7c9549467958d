/*
 * Holds one post with author uname and avatar, content, time_txt, a nested comments list and an
 * imgs_data list of strings. Only is_collect, is_praise and praise have setters, so a collect or
 * praise toggle can be written onto the loaded object. comments_nums and imgs_nums are separate
 * string fields and are not derived here from the list sizes, so changing a list leaves them
 * unchanged.
 */
package com.app.olasports.entity;

import java.io.Serializable;
import java.util.List;

public class FindPiazzaEntity implements Serializable {

	private String avatar;
	private List<FindPiazzaCommentsEntity> comments;
	private String comments_nums;
	private String content;
	private String id;
	private List<String> imgs_data;
	private String imgs_nums;
	private String is_collect;
	private String is_praise;
	private String praise;
	private String time_txt;
	private String uname;
	public String getAvatar() {
		return avatar;
	}
	public List<FindPiazzaCommentsEntity> getComments() {
		return comments;
	}
	public String getComments_nums() {
		return comments_nums;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public List<String> getImgs_data() {
		return imgs_data;
	}
	public String getImgs_nums() {
		return imgs_nums;
	}
	public String getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
	public String getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}
	public String getPraise() {
		return praise;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	public String getTime_txt() {
		return time_txt;
	}
	public String getUname() {
		return uname;
	}
}

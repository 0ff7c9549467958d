// Stand-in for xUtils' RequestParams (com.lidroid.xutils): named text and file values of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	/** name/value pairs in the order added; a value is a String or a File */
	private final List<Object[]> params = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file });
	}

	public List<Object[]> getParams() {
		return params;
	}

	public boolean hasFile() {
		for (Object[] p : params) {
			if (p[1] instanceof File) {
				return true;
			}
		}
		return false;
	}
}

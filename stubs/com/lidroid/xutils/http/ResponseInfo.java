// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils): the body of a successful request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

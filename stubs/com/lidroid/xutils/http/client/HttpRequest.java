// Stand-in for xUtils' HttpRequest (com.lidroid.xutils): only its HttpMethod names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST, CONNECT
	}
}

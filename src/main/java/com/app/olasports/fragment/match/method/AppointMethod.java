/*
 * Holds one shared Gson instance for converting JSON to objects and back.
 */
package com.app.olasports.fragment.match.method;

import com.google.gson.Gson;

public class AppointMethod {
	public static Gson gson = new Gson();
}

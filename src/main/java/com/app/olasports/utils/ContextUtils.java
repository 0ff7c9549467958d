/*
 * Declares an empty utility class with no fields or methods.
 */
package com.app.olasports.utils;

public class ContextUtils {
}

/*
 * Empty class with no fields or methods.
 */
package com.melroto.utils;

public class ViewUtils {
}

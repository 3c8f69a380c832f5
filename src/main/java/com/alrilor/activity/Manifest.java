/*
 * Holds one custom permission name as a constant for code references.
 */
package com.alrilor.activity;

public final class Manifest {
	public static final class permission {
		public static final String activity="getui.permission.GetuiService.com.alrilor.activity";
	}
}

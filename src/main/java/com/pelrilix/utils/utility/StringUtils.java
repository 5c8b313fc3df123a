/*
 * Null-safe emptiness check; whitespace-only text is not empty.
 */
package com.pelrilix.utils.utility;

public final class StringUtils
{
	private StringUtils()
	{
	}

	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.length() == 0;
	}
}

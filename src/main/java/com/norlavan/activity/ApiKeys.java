/*
 * Supplies an API key by deleting a marker substring from a fixed literal.
 */
package com.norlavan.activity;

public class ApiKeys {
	public static final String getApiKey() {
		return "YOUR_API_KEY__JANEDOE__".replace(
				"__JANEDOE__",
				"");
	}
	
}

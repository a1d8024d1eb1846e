/*
 * A plain class with a public no-argument constructor and string helpers taking and returning
 * String, int and boolean, plus one void method and one Object method.
 */
package com.example.xpath;

import com.tibco.xml.cxf.common.annotations.*;

public class StringFunctions {

	public StringFunctions() {
	}

	public String repeat(String text, int times) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < times; i++)
			result.append(text);
		return result.toString();
	}

	public int wordCount(String text) {
		String trimmed = text.trim();
		// Trimming first avoids an empty leading field; for example, " a  b " gives 2 and "" gives
		// 0.
		return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
	}

	public boolean isPalindrome(String text) {
		return new StringBuilder(text).reverse().toString().equals(text);
	}

	public void log(String text) {
		System.out.println(text);
	}

	public Object lookup(String key) {
		return null;
	}
}

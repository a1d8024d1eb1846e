/*
 * Builds a slash-separated path for a cursor by recursing to the root first, so parent steps come
 * before child steps.
 */
package com.tibco.xml.util;

import com.tibco.xml.data.XMLStreamCursor;

public class XMLStreams {
	public static String cursorToXPath(XMLStreamCursor cursor) {
		StringBuffer sb = new StringBuffer();
		appendPath(cursor, sb);
		return sb.toString();
	}

	private static void appendPath(XMLStreamCursor cursor, StringBuffer sb) {
		XMLStreamCursor parent = cursor.getParent();
		if (parent != null) {
			appendPath(parent, sb);
		}
		sb.append("/");
		if (cursor.isAttribute()) {
			sb.append("@");
		}
		String prefix = cursor.getPrefix();
		if (prefix != null && prefix.length() > 0) {
			// A "urn" prefix is left out, leaving only the name; a negative position adds no [n]
			// predicate.
			if (!prefix.equals("urn")) {
				sb.append(prefix);
				sb.append(":");
			}
		}
		sb.append(cursor.getName());
		int position = cursor.getPosition();
		if (position >= 0) {
			sb.append("[");
			sb.append(position);
			sb.append("]");
		}
	}
}

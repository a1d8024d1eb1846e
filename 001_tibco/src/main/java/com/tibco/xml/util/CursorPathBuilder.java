/*
 * Builds a slash-separated path for a cursor, recursing up to its top ancestor before appending,
 * so steps run from the root down to the cursor.
 */
package com.tibco.xml.util;

import com.tibco.xml.data.XMLStreamCursor;

public class CursorPathBuilder {

	public static String toPath(XMLStreamCursor cursor) {
		StringBuffer buffer = new StringBuffer();
		appendPath(cursor, buffer);
		return buffer.toString();
	}

	private static void appendPath(XMLStreamCursor cursor, StringBuffer buffer) {
		XMLStreamCursor parent = cursor.getParent();
		if (parent != null) {
			appendPath(parent, buffer);
		}
		buffer.append("/");
		if (cursor.isAttribute()) {
			buffer.append("@");
		}
		String prefix = cursor.getPrefix();
		// Empty and "urn" prefixes are left out of the step.
		if (prefix != null && prefix.length()>0 && !prefix.equals("urn")) {
			buffer.append(prefix).append(":");
		}
		buffer.append(cursor.getName());
		int position = cursor.getPosition();
		// A negative position adds no index; position 2 gives a step like "/@p:b[2]".
		if (position>=0) {
			buffer.append("[").append(position).append("]");
		}
		
	}
}

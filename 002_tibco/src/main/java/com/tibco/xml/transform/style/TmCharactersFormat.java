/*
 * Formatter type for character data nodes; adds no members.
 */
package com.tibco.xml.transform.style;

public interface TmCharactersFormat extends TmFormat {
}

package com.tibco.xml.data.primitive;

/**
 * Only whitespace preservation is exposed; no other in-scope XML attribute is carried here.
 */
public interface XmlSpaceContext {

    /**
     * When true indicates "xml:space=preserve" is in-scope for this element.
     * This information does not need to be included in the typed value or
     * serialized form.
     */

    public boolean getPreserveWhitespace();
}

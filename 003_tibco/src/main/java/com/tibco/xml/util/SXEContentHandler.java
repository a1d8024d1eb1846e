/*
 * Interface for a streaming XML writer. Callers open elements, add attributes and text, and close
 * open elements through the flush methods. getDepth reports how deeply elements are nested.
 */
package com.tibco.xml.util;

public interface SXEContentHandler {
    /**
     * Negative flushToDepth values, so they cannot clash with a real depth of zero or more. CHILD
     * nests the new element under the current one, and SIBLING ends the current element first.
     */
    public static final int CHILD = -1; 
    public static final int SIBLING = -2; 
    
    public int getDepth();
    public void writeHeader(String xmlVersion, String xmlEncoding, String xmlStandalone);
    public void writeDocType(String rootElementName, String publicId, String systemId, String internalSubset);

    public void writeElem(String elem);
    public void writeElem(String elem, int flushToDepth);
    public void writeCDATA(String text);
    public void writeEntityRef(String refName);
    public void writePI(String target, String instruction);
    public void writeComment(String comment);
    public void writeAttr(String name, String value);
    public void writeRawText(String text);
    public void writeText(String text);
    /**
     * Close all elements, cleaning up the stack.
     */
    public void flush();
    /**
     * Find most recent element called elem, close/end everything above it,
     * leaving it open.
     */
    public void flushUpTo(String elem);
    public void flush(String elem);
    
    public void writeLineBreak();
}

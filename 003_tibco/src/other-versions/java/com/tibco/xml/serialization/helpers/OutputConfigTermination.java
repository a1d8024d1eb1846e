/*
 * Output configuration handler that accepts every setting and discards it. It has no fields, so
 * the single instance from getInstance serves every caller, and the private constructor prevents
 * other instances.
 */
package com.tibco.xml.serialization.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.serialization.OutputConfigHandler;

public class OutputConfigTermination implements OutputConfigHandler {

    private static final OutputConfigHandler INSTANCE = new OutputConfigTermination();

    private OutputConfigTermination() {}

    public static OutputConfigHandler getInstance() { return INSTANCE; }

    /**
     * Each setter has an empty body, so configuration sent here has no effect and raises no error.
     */
    @Override
    public void setMethod(ExpandedName m) {}

    @Override
    public void setVersion(String s) {}

    @Override
    public void setEncoding(String s) {}

    @Override
    public void setOmitXmlDeclaration(Boolean b) {}

    @Override
    public void setStandalone(Boolean b) {}

    @Override
    public void setDoctypeSystem(String s) {}

    @Override
    public void setDoctypePublic(String s) {}

    @Override
    public void setCDATASectionElements(ExpandedName[] m) {}

    @Override
    public void setIndent(Boolean m_indent) {}

    @Override
    public void setIndentChars(String indentChars) {}

    @Override
    public void setMediaType(String mediaType) {}

    @Override
    public void setEscapeUriAttributes(Boolean m_escapeUriAttributes) {}

    @Override
    public void setLegacyMode(boolean legacyMode) {}
}

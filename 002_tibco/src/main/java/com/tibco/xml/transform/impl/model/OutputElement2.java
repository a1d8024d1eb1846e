/*
 * Stores the settings of an xsl:output element in separate fields that setters fill and getters
 * read back. Nothing is defaulted or validated here, and every field starts as null. The Boolean
 * fields therefore hold three states: true, false, or null when never set or set to null. The
 * element is a leaf and reports no children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmOutput;

/**
 * Provide access to the info in the xsl:output element.
 */
public class OutputElement2
extends MarkupNode
implements TmOutput {

    /**
     * Held as an expanded name rather than a string, so a qualified method name keeps its
     * namespace along with its local part.
     */
    private ExpandedName method;
    private String version;
    private String encoding;
    private Boolean indent;
    /**
     * Stored by reference: setCdataSectionElements keeps the caller's array and the getter returns
     * that same array, so later changes to its entries by anyone holding it are visible here.
     */
    private ExpandedName[] cdataSectionElements;
    private Boolean omitXmlDecl;
    private String doctypeSystem;
    private String doctypePublic;

    /**
     * Constructor.
     */
    public OutputElement2(TmNode parent, int lineNumber, int columnNumber) {
        super(parent, lineNumber, columnNumber);
    }

    /**
     * ${@inheritDoc}.
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_OUTPUT;
    }

    // Attributes

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ExpandedName getMethod() {
        return method;
    }

    public void setMethod(ExpandedName method) {
        this.method = method;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public Boolean getIndent() {
        return indent;
    }

    public void setIndent(Boolean indent) {
        this.indent = indent;
    }

    public Boolean getOmitXmlDecl() {
        return omitXmlDecl;
    }

    public void setOmitXmlDecl(Boolean omitXmlDecl) {
        this.omitXmlDecl = omitXmlDecl;
    }

    public String getDoctypeSystem() {
        return doctypeSystem;
    }

    public void setDoctypeSystem(String doctypeSystem) {
        this.doctypeSystem = doctypeSystem;
    }

    public String getDoctypePublic() {
        return doctypePublic;
    }

    public void setDoctypePublic(String doctypePublic) {
        this.doctypePublic = doctypePublic;
    }

    public ExpandedName[] getCdataSectionElements() {
        return cdataSectionElements;
    }

    public void setCdataSectionElements(ExpandedName[] cdataSectionElements) {
        this.cdataSectionElements = cdataSectionElements;
    }

    public boolean hasChildren() {
        return false;
    }
    public TmNode[] getChildren() {
        return EMPTY_NODES;
    }
}

/*
 * Models an output element as a leaf node that only stores serialization settings: method,
 * version, encoding, indent, CDATA section element names, XML declaration omission, and the
 * doctype system and public identifiers. Every field starts null and changes only through its
 * setter. No value is checked or given a default here.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmOutput;

public class Output extends AbstractTmMarkup implements TmOutput {

	private ExpandedName method;
	private String version;
	private String encoding;
	/**
	 * A boxed Boolean, like omitXmlDecl, so besides true and false it can be null; getIndent
	 * returns null until setIndent is called.
	 */
	private Boolean indent;
	private ExpandedName[] cdataSectionElements;
	private Boolean omitXmlDecl;
	private String doctypeSystem;
	private String doctypePublic;
	
	public Output(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getXmlName() {
		return ExprElementNames.OUTPUT;
	}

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

	public void setDoctypeSystem(String value) {
		this.doctypeSystem = value;
	}

	public String getDoctypePublic() {
		return doctypePublic;
	}

	public void setDoctypePublic(String value) {
		this.doctypePublic = value;
	}

	public ExpandedName[] getCdataSectionElements() {
		return cdataSectionElements;
	}

	/**
	 * Keeps the array passed in rather than a copy, so later changes to that array show through
	 * getCdataSectionElements.
	 */
	public void setCdataSectionElements(ExpandedName[] cdataSectionElements) {
		this.cdataSectionElements = cdataSectionElements;
	}

	public boolean hasChildren () {
		return false;
	}

	public TmNode[] getChildren () {
		return EMPTY_CHILDREN;
	}

}

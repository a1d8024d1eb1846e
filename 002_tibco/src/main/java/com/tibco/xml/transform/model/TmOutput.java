/*
 * Declares the model for xsl:output, holding the serialization settings as one getter/setter pair
 * for each attribute.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * The TM wrapper for the xsl:output element. It is a top-level declaration
 * element.
 * 
 */
public interface TmOutput extends TmDeclarationElement {

	String getVersion();
	void setVersion(String version);

	ExpandedName getMethod();
	void setMethod(ExpandedName name);

	String getEncoding();
	void setEncoding(String encoding);

	/**
	 * Indent and omit-xml-declaration are boxed Boolean values, so unlike a primitive flag they
	 * can also be null.
	 */
	Boolean getIndent();
	void setIndent(Boolean indent);

	Boolean getOmitXmlDecl();
	void setOmitXmlDecl(Boolean omitXmlDecl);

	String getDoctypeSystem();
	void setDoctypeSystem(String doctypeSystem);

	String getDoctypePublic();
	void setDoctypePublic(String doctypePublic);

	ExpandedName[] getCdataSectionElements();
	void setCdataSectionElements(ExpandedName[] cdataSectionElements);
}

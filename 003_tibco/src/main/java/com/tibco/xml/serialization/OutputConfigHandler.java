package com.tibco.xml.serialization;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Interface for receiving serialization output configuration options.
 */
public interface OutputConfigHandler {
	/**
	 * Output method names built from a local name only; pass one of these to setMethod.
	 */
	ExpandedName METHOD_XML			 = ExpandedName.makeName("xml");
	ExpandedName METHOD_HTML		 = ExpandedName.makeName("html");
	ExpandedName METHOD_XHTML		 = ExpandedName.makeName("xhtml");
	ExpandedName METHOD_TEXT		 = ExpandedName.makeName("text");

	void setMethod(ExpandedName method);

	void setVersion(String version);
	/**
	 * @param encoding an IANA character set name
	 */
	void setEncoding(String encoding);

	/**
	 * Boolean parameters accept null. DefaultXmlContentSerializer treats a null indent setting as
	 * no indenting.
	 */
	void setOmitXmlDeclaration(Boolean omitXmlDeclaration);

	void setStandalone(Boolean standaloneYesOrNo );
	/**
	 * @param doctypeSystem specifier for how to reference the DTD
	 */
	void setDoctypeSystem(String doctypeSystem);
	/**
	 * @param doctypePublic public identifier for the document's public DTD 
	 */
	void setDoctypePublic(String doctypePublic);
	/**
	 * 
	 * @param elementQNameURIs element names expanded with uri
	 */
	void setCDATASectionElements(ExpandedName[] elementQNameURIs);
	/**
	 * @param indentYesOrNo is whether whitespace is inserted to the output to show the structure of the XML to client
	 */
	void setIndent(Boolean indentYesOrNo );
	/**
	 * @param indentChars the string to use for indentation
	 */
	void setIndentChars(String indentChars); 

	void setMediaType(String mediaType);

	void setEscapeUriAttributes(Boolean escapeUriAttributes);
	
	/**
	 * Legacy mode, backward compatible with XPath 1.0 serialization of
	 * atomic values.
	 */ 
	void setLegacyMode( boolean mode );
}

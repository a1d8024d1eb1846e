package com.tibco.xml.tns.parse;

import org.xml.sax.InputSource;

/**
 * A flavor parses documents and understands a set of extension elements.
 */
public interface TnsFlavor {

	/**
	 * The XML Schema token that stands for the target namespace of the enclosing schema.
	 */
	public static final String TNS_DEFAULT = "##targetNamespace";

	public String[] getStaticResources();

	/**
	 * Extension local names which are understood by this flavor.
	 */
	public String[] getExtensions();

	public TnsDocument parse(InputSource source, TnsFlavorContext context);

}

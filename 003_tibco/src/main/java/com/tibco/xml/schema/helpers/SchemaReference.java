package com.tibco.xml.schema.helpers;

/**
 * A reference from one schema file to another.
 */

public interface SchemaReference {
	/**
	 * The two schema documents joined by this reference.
	 */
	public SchemaDocument getUser();
	public SchemaDocument getUsee();
	public boolean isOriginalLocationAttrValue();
	public String getReplacementLocation();
	public String getTargetNamespace();
}

package com.tibco.xml.adjuncts;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.util.SaxSink;

import java.util.Iterator;

/**
 * An interface to a class for saving and loading all kinds of meta-data into and out of specific
 * elements and attributes in a parsed XML document.
 */
public interface Association extends SaxSink {
	/**
	 * This attribute carries the selector in the file. It is never stored as a metadata property.
	 */
	public static final String SELECTOR_ATTR = "which";

	/**
	 * Kinds are stored as given. SchemaAdjunct writes ELEMENT and ATTRIBUTE from its association
	 * list, and DOCUMENT from the "/" map entry.
	 */
	public static final int ATTRIBUTE = 0;
	public static final int DOCUMENT = 1;
	public static final int ELEMENT = 2;

	/**
	 * SmComponent type (attribute, element or document)
	 * @return the kind of association
	 */
	public int getKind();

	/**
	 * The selector for this association
	 * @return the selector for this association, "/" for documents, otherwise a sequence of ElementName, "//" or "@AttributeName"
	 */
	public String getSelector();

	/**
	 * The SchemaAdjunct that contains this association.
	 * @return the owning SchemaAdjunct of this association
	 */
	public SchemaAdjunct getOwnerAdjunct();

	/**
	 * The Adom that will contain the meta data. All the properties are accessed using the
	 * Adom interface.
	 */
	public Adom getMetaData();

	/**
	 * name a property of the association
	 * @param name a property name. Note that properties are case sensitive.
	 * @return the property value corresponding to name
	 */
	public String getProperty(String name) throws AdjunctException; // get a property from this meta data container, e.g. the Association

	/**
	 * Iterate over all the properties in the association
	 * @return an iterator over the property names
	 */
	public Iterator getPropertyNames() throws AdjunctException; // Iterates over meta data property names, e.g. all properties in the Association

	/**
	 * A interface for creating instances of Association.
	 */
	public interface Factory {
		/**
		 * @param adjunct the owning Schema adjunct to create an Association for
		 * @param kind the kind of association {attribute, element or document}
		 * @return a new Association instance
		 */
		Association createAssociation(SchemaAdjunct adjunct, int kind) throws AdjunctException;
	}
	
}

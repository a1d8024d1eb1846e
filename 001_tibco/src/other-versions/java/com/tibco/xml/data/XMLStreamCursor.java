package com.tibco.xml.data;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * Describes a cursor on an XML stream that provides some extra information.
 */
public interface XMLStreamCursor {

	/**
	 * Returned by getPosition when the position is not known.
	 */
	int UNKNOWN_POSITION = -1;

	/**
	 * @return element or attribute name
	 */
	String getName();

	/**
	 * @return The namespace URI of this element or attribute
	 */
	String getNamespace();

	/**
	 * @return the expanded name for this element or attribute
	 */
	public ExpandedName getExpandedName();

	/**
	 * @return The parent of this cursor
	 */
	XMLStreamCursor getParent();

	/**
	 * @return the prefix of the current element.
	 */
	String getPrefix();

	/**
	 * @return true if this cursor points to an attribute
	 */
	boolean isAttribute();

	/**
	 * @return The model object for this node, or null
	 */
	SmDataComponent getDeclaration();

	/**
	 * @return the type of this node
	 */
	SmType getType();

	/**
	 * @return position index.
	 * <br> UNKNOWN_POSITION is returned if position not known.
	 */
	int getPosition();

	/**
	 * XML Stream Cursor Factory interface
	 */
	interface Factory2 {

		/**
		 * Create a cursor
		 */
		XMLStreamCursor createCursor(XMLStreamCursor parent,
									 String name,
									 SmDataComponent declaration,
									 SmType type,
									 int position);

		/**
		 * Unlike createCursor, these take the name split into namespace, local part and prefix,
		 * and no declaration, type or position.
		 */
		XMLStreamCursor createElement(XMLStreamCursor parent,
									  String namespace,
									  String localPart,
									  String prefix);

		/**
		 * Same arguments as createElement, for an attribute under parent.
		 */
		XMLStreamCursor createAttribute(XMLStreamCursor parent,
										String namespace,
										String localPart, String prefix);

	}

}

package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.flavor.SOX;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler for AE element type definition's <em>attdef</em> element.
 */
class AttributeDefHandler extends ComponentHandler {
	
	protected static Map handlers;

	/**
	 * The child handler map is built on first use and shared by every instance.
	 */
	protected void initHandlers() {

		if (handlers == null) {
			handlers = new HashMap();

			// add the definitions of allowed child handlers
			handlers.put("enumeration", new EnumerationHandler());
			handlers.put("scalar", new DecimalScalarHandler());
			handlers.put("varchar", new VarcharHandler());
			handlers.put("required", new ComponentHandler());
			handlers.put("implied", new ComponentHandler());			
			handlers.put("default", new TextContentHandler());			
			handlers.put("fixed", new TextContentHandler());			
		}

		setChildHandlers(handlers);
	}

	/**
	 Called to handle the start of the attdef's element
	 */
	public void start(
		String namespaceURI,
		String sName,
		String qName,
		Attributes attrs)
		throws SAXException {

		setTargetName(null);
		MutableAttribute attribute = newAttribute(null);		
		String attName = attrs.getValue("name");
		attribute.setName( attName );
		attribute.setSchema( currentSchema() );
		// A type set here from attributes may be replaced by an enclosed enumeration, scalar or
		// varchar child, which is reported.
		attribute.setType( resolveDatatype(attrs) );
		setComponent(attribute);
		// Optional by default (0..1); only a "required" child raises the minimum to 1.
		setMinOccurs(0);
		setMaxOccurs(1);
		initHandlers();
	}

	/**
	 * Called to handle the end of a child of the attdef's element, for which an entry
	 * has been defined in the {@link #handlers handler map}.
	 */
	public void childEnded(String namespaceURI, String sName,
			ComponentHandler child) throws SAXException {

		if ("required".equals(sName)) {
			setMinOccurs(1);
		} else if ("implied".equals(sName)) {
			// In this case, we just default to the values set in "start"
		} else if ("default".equals(sName)) {
			getAttribute().setDefaultValue( ((TextContentHandler)child).content.toString() );
			// The namespace context and base URI current at this point are stored with the value.
			getAttribute().setLexicalContext(getDriver().getNamespaceContext(),getDriver().getBaseURI());
		} else if ("fixed".equals(sName)) {
			getAttribute().setFixedValue( ((TextContentHandler)child).content.toString() );
			getAttribute().setLexicalContext(getDriver().getNamespaceContext(),getDriver().getBaseURI());
		} else if ( sName.equals("enumeration") || sName.equals("scalar") || sName.equals("varchar") ) {
			MutableAttribute currAttr = getAttribute();
			// The check comes after the replacement, so the enclosed type is kept even when the
			// error is reported.
			boolean hadAttr = currAttr.getType() != null;
			currAttr.setType( child.getType() );
			if (hadAttr)
				reportError("Datatype attribute of the attdef element may not be specified if there is an enclosed "+sName+" (10.1)");
		}
	}

	public void end(String namespaceURI, String sName, String qName)
		throws SAXException {
		MutableAttribute currAttr = getAttribute();
		// With no type from attributes or children, the attribute defaults to SOX.STRING.
		if (currAttr.getType() == null) {
			currAttr.setType( SOX.STRING );
		}
	}
	
}

/*
 * Builds an attribute declaration or attribute reference from an XSD attribute start tag and its
 * children. start reads the tag's attributes and either resolves a ref or creates a new attribute
 * with name, namespace and type. It then applies fixed and default values and turns use into a
 * minimum and maximum occurrence. endChild later receives each finished child handler: an
 * anonymous simpleType replaces the attribute's type, and an annotation is appended. The hasRef
 * and hasType flags set in start are read by endChild, so start must run first for each attribute
 * element.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class AttributeHandler extends XSDLSchemaContentHandler {
	
	/**
	 * Child handlers for simpleType and annotation, created on first use and then reused by this
	 * instance.
	 */
	protected Map handlerMap3;
	
	protected boolean hasRef;
	private boolean hasType;

	/**
	 * The map is built once but registered on every start, so repeated attribute elements reuse
	 * the same child handler instances.
	 */
	protected void initHandlerMap() {
		if (handlerMap3 == null) {
			handlerMap3 = new HashMap();
			
			handlerMap3.put("simpleType", new AnonymousSimpleTypeHandler());
			
			handlerMap3.put("annotation", new AnnotationContentHandler());
		}
		setHandlerMap(handlerMap3);
	}
	
	@Override
	public void start(String namespace, String nsLocalName, String nsQName,
			Attributes att) throws SAXException {
		initHandlerMap();
		
		// Occurrence is reset to 1..1 here and overwritten further down from the use attribute;
		// with no use attribute at all the result is 0..1.
		setMinOccurrence(1);
		setMaxOccurrence(1);
		
		String refAtt  = att.getValue("ref");
		String nameAtt = att.getValue("name");
		String formAtt = att.getValue("form");
		String typeAtt = att.getValue("type");
		
		hasRef = (refAtt != null);
		hasType = (typeAtt != null);
		
		MutableAttribute attribute;
		if (hasRef) {
			hasRef = true;

			attribute = getAttributeRef(refAtt);
			setComponentReference(attribute);
			
			if (nameAtt != null  )
				reportError("#src-attribute.3.1 Either \"ref\" or \"name\" attributes must be present in attribute declarations, but not both.");
			if (formAtt != null || hasType)
				reportError("#src-attribute.3.2 If the \"ref\" attribute is present, then \"form\" and \"type\" must be absent.");
		} else {
			attribute = createAttribute(att);
			setComponent(attribute);
			
			if(nameAtt  != null )
				attribute.setName(nameAtt.trim());
			else			
				reportError("#src-attribute.3.1 Either \"ref\" or \"name\" attribute must be present in attribute declarations.");
				
			if (formAtt == null) {
				attribute.setNamespace(getXSDLSchema().getDefaultAttributeNamespace());
			} else {
				attribute.getDesignTime().setFormSpecified(true);
				if ("qualified".equals(formAtt))
					attribute.setNamespace(getXSDLSchema().getNamespace());
			}

			if (typeAtt != null) {
				SmType type = getTypeRef(typeAtt);
				// An attribute type must be simple, so a type reference that resolves to anyType
				// in either flavor is replaced by that flavor's anySimpleType.
				if (type == XSDL.ANY_TYPE) {
					type = XSDL.ANY_SIMPLE_TYPE;
				}
				else if (type == XSDL20001024.ANY_TYPE) {
					type = XSDL20001024.ANY_SIMPLE_TYPE;
				}
				attribute.setType(type);
			} else {
				final SmType type;
				// Without a type attribute the attribute gets anySimpleType of the schema's
				// flavor; any flavor other than XSDL.FLAVOR gets the XSDL20001024 type.
				if (getXSDLSchema().getFlavor() == XSDL.FLAVOR) {
					type = XSDL.ANY_SIMPLE_TYPE;
				} else {
					type = XSDL20001024.ANY_SIMPLE_TYPE;
				}
				attribute.setType(type);
			}
		}
		
		String fixedAtt   = att.getValue("fixed");
		if (fixedAtt != null) {
			attribute.setFixedValue(fixedAtt);
			// The driver's namespace context and base URI are captured together with the value, at
			// the point in the document where it appears.
			attribute.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
		}
		
		String defaultAtt = att.getValue("default");
		if (defaultAtt != null) {
			attribute.setDefaultValue(defaultAtt);
			attribute.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
		}
		
		// Both fixed and default have been stored by this point; checkDefaultFixed receives both
		// under the src-attribute.1 code.
		checkDefaultFixed("#src-attribute.1", fixedAtt, defaultAtt);

		final String valueAtt = att.getValue("value");
		final String useAtt = att.getValue("use");
		// Mapping of use to occurrence: prohibited gives 0..0, optional 0..1, required 1..1, and
		// default or fixed give 0..1 with the value taken from the value attribute. An
		// unrecognized use keeps the 1..1 set at the top; a missing use gives 0..1.
		if (useAtt != null) {
			final String attUse = useAtt.trim();
			if ("prohibited".equals(attUse)) {
				setMinOccurrence(0);
				setMaxOccurrence(0);
			}
			else if ("optional".equals(attUse)) {
				setMinOccurrence(0);
				setMaxOccurrence(1);
			}
			else if ("required".equals(attUse)) {
                setMinOccurrence(1);
				setMaxOccurrence(1);
			}
			else if ("default".equals(attUse)) {
                setMinOccurrence(0);
				setMaxOccurrence(1);
				attribute.setDefaultValue(valueAtt);
				attribute.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
			}
			else if ("fixed".equals(attUse)) {
                setMinOccurrence(0);
				setMaxOccurrence(1);
				attribute.setFixedValue(valueAtt);
				attribute.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
			}
		}
		else {
			setMinOccurrence(0);
			setMaxOccurrence(1);
		}
	}

	@Override
	public void endChild(String namespace, String nsLocalName, XSDLSchemaContentHandler child) throws SAXException {
		// Annotations are appended; any other child is a simpleType whose type overwrites the one
		// set in start, after a conflict is reported when a type attribute was also present.
		final MutableAttribute attribute = getAttribute();
		if (!"annotation".equals(nsLocalName)) {
			if (hasType) {
				if (hasRef)
					reportError("#src-attribute.3.2 The \"ref\" attribute and <simpleType> child are mutually exclusive.");
				else
					reportError("#src-attribute.4 The \"type\" attribute and <simpleType> child are mutually exclusive.");
			}
			attribute.setType(child.getType());
		} else
			appendAnnot(child.getAnnotation(), attribute);
	}
}

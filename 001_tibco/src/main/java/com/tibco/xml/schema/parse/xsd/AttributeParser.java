/*
 * Turns an attribute declaration into the current attribute component. A ref is resolved and used
 * through setCurrentComponentCopy, while a named declaration is built fresh with its namespace and
 * type; both then take fixed, default and use settings. The use value becomes particle occurrence
 * bounds, for example prohibited as 0..0. Child simpleType and annotation elements reach
 * handleChildEnd, which reads the isRef and hasTypeAttr flags that start sets. For this reason
 * start must run first for each declaration.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class AttributeParser extends XsdComponentHandler {

	/**
	 * Built once per parser instance and handed to setChildHandlers on every start.
	 */
	protected Map childHandlers18;

	/**
	 * Set in start and read in handleChildEnd to choose which error code to report for a
	 * simpleType child.
	 */
	protected boolean isRef;
	/**
	 * True when the type attribute is present; a simpleType child is then reported as an error.
	 */
	private boolean hasTypeAttr;

	protected void initChildHandlers() {
		if (childHandlers18 == null) {
			childHandlers18 = new HashMap();
			childHandlers18.put("simpleType", new LocalSimpleTypeHandler());
			childHandlers18.put("annotation", new AnnotationHandler());
		}
		setChildHandlers(childHandlers18);
	}

	public void start(String uri, String name, String raw, Attributes a)
			throws SAXException {
		initChildHandlers();
		setParticleMinOccurs(1);
		setParticleMaxOccurs(1);
		String ref = a.getValue("ref");
		String id = a.getValue("name");
		String form = a.getValue("form");
		String type = a.getValue("type");
		isRef = (ref != null);
		hasTypeAttr = (type != null);
		MutableAttribute attribute;
		if (isRef) {
			isRef = true;
			// The null check below means an unresolved ref is never cloned.
			attribute = findAttribute(ref);
			// A value given on the reference goes on a copy, never on the shared declaration.
			if (attribute != null && attribute.getReferenceSchema() == null
					&& (a.getValue("fixed") != null || a.getValue("default") != null || a.getValue("value") != null)) {
				attribute = (MutableAttribute) attribute.shallowClone();
			}
			// The setters below act on what getCurrentAttribute returns, so attribute is re-read
			// after the copy call and is not kept as the found declaration.
			setCurrentComponentCopy(attribute); // copy the attribute
			attribute = getCurrentAttribute();
			if (id != null) {
				reportError("#src-attribute.3.1 Either \"ref\" or \"name\" attributes must be present in attribute declarations, but not both.");
			}
			if (form != null || hasTypeAttr) {
				reportError("#src-attribute.3.2 If the \"ref\" attribute is present, then \"form\" and \"type\" must be absent.");
			}
		} else {
			attribute = newAttribute(a);
			setCurrentComponent(attribute);
			if (id != null) {
				attribute.setName(id.trim());
			} else {
				reportError("#src-attribute.3.1 Either \"ref\" or \"name\" attribute must be present in attribute declarations.");
			}
			// Without form, the schema's default attribute namespace applies. form="unqualified"
			// only marks the form as specified and keeps the namespace newAttribute gave, while
			// only "qualified" takes the schema's target namespace.
			if (form == null) {
				attribute.setNamespace(getSchema3().getDefaultAttributeNamespace());
			} else {
				attribute.getDesignTime().setFormSpecified(true);
				if ("qualified".equals(form)) {
					attribute.setNamespace(getSchema3().getNamespace());
				}
			}
			if (type != null) {
				SmType typeRef = findType(type);
				// attributes cannot have complex types, so anyType maps to anySimpleType
				if (typeRef == XSDL.ANY_TYPE) {
					typeRef = XSDL.ANY_SIMPLE_TYPE;
				} else if (typeRef == XSDL20001024.ANY_TYPE) {
					typeRef = XSDL20001024.ANY_SIMPLE_TYPE;
				}
				attribute.setType(typeRef);
			} else {
				SmType typeRef;
				// With no type attribute, the type defaults to the anySimpleType of the schema's
				// flavor; a later simpleType child replaces it in handleChildEnd.
				if (getSchema3().getFlavor() == XSDL.FLAVOR) {
					typeRef = XSDL.ANY_SIMPLE_TYPE;
				} else {
					typeRef = XSDL20001024.ANY_SIMPLE_TYPE;
				}
				attribute.setType(typeRef);
			}
		}

		String fixed = a.getValue("fixed");
		if (fixed != null) {
			attribute.setFixedValue(fixed);
			// The namespace context and base URI in force at this element are recorded, so the
			// value can later be read against them.
			attribute.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
		}

		String defaultValue = a.getValue("default");
		if (defaultValue != null) {
			attribute.setDefaultValue(defaultValue);
			attribute.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
		}

		checkDefaultAndFixed("#src-attribute.1", fixed, defaultValue);

		// "default" and "fixed" uses take their value from the "value" attribute
		String value = a.getValue("value");

		// Trace: use="required" gives 1..1, no use gives 0..1 and overrides the 1..1 set at the
		// top, and an unrecognised use such as "Required" keeps 1..1.
		String use = a.getValue("use");
		if (use != null) {
			use = use.trim();
			if ("prohibited".equals(use)) {
				setParticleMinOccurs(0);
				setParticleMaxOccurs(0);
			} else if ("optional".equals(use)) {
				setParticleMinOccurs(0);
				setParticleMaxOccurs(1);
			} else if ("required".equals(use)) {
				setParticleMinOccurs(1);
				setParticleMaxOccurs(1);
			} else if ("default".equals(use)) {
				setParticleMinOccurs(0);
				setParticleMaxOccurs(1);
				// The old-style use="default" and use="fixed" take their value from the value
				// attribute, which is null here when that attribute is absent.
				attribute.setDefaultValue(value);
				attribute.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
			} else if ("fixed".equals(use)) {
				setParticleMinOccurs(0);
				setParticleMaxOccurs(1);
				attribute.setFixedValue(value);
				attribute.setLexicalContext(getDriver().getNamespaceContext(), getDriver().getBaseURI());
			}
		} else {
			setParticleMinOccurs(0);
			setParticleMaxOccurs(1);
		}
	}

	public void handleChildEnd(String uri, String name,
			XsdComponentHandler handler) throws SAXException {
		MutableDataComponent a = getCurrentAttribute();
		if (("annotation".equals(name))) {
			attachAnnotation(handler.getCurrentAnnotation(), a);
		} else {
			// <simpleType> child
			if (hasTypeAttr) {
				if (isRef) {
					reportError("#src-attribute.3.2 The \"ref\" attribute and <simpleType> child are mutually exclusive.");
				} else {
					reportError("#src-attribute.4 The \"type\" attribute and <simpleType> child are mutually exclusive.");
				}
			}
			a.setType(handler.getCurrentType());
		}
	}
}

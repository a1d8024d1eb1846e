/*
 * Parses a simpleContent extension into a new complex type whose base is looked up from the base
 * attribute and whose derivation method is 1, extension. Attribute, attributeGroup and
 * anyAttribute children are added as particles to the model, and annotation children attach to the
 * default component.
 */
package com.tibco.xml.schema.parse.xsd;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SimpleContentExtensionParser extends XsdComponentHandler {
	protected Map childHandlers20;

	protected void initChildHandlers() {
		// Built once per parser instance and reused on every later start.
		if (childHandlers20 == null) {
			childHandlers20 = new HashMap();
			childHandlers20.put("attribute", new AttributeParser());
			childHandlers20.put("attributeGroup", new AttributeGroupHandler());
			childHandlers20.put("anyAttribute", new AnyWildcardParser());
			childHandlers20.put("annotation", new AnnotationHandler());
		}
		setChildHandlers(childHandlers20);
	}

	public void start(String uri, String name, String raw, Attributes a)
			throws SAXException {
		initChildHandlers();
		setCurrentComponent(newComplexType(a));
		String base = a.getValue("base");
		if (base != null) {
			getCurrentType().setBaseType(findType(base));
		}
		// derivation by extension
		getCurrentType().setDerivationMethod(1);
	}

	public void handleChildEnd(String uri, String name,
			XsdComponentHandler handler) throws SAXException {
		if (("annotation".equals(name))) {
			attachAnnotation(handler.getCurrentAnnotation(),
					defaultComponent());
		} else {
			addParticleToModel(handler.getCurrentParticle());
		}
	}
}

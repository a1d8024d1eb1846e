/*
 * Builds a derived type from a restriction element. start creates a default type and resolves
 * base. endChild then sets the content model from a compositor child, appends annotations, and
 * sends attribute, attributeGroup and anyAttribute particles to the type's attribute group.
 * ExtensionHandler reuses all of this behaviour.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableModelGroup;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RestrictionHandler extends XSDLSchemaContentHandler {

	protected Map handlerMap4;

	protected void initHandlerMap() {
		if (handlerMap4 == null) {
			handlerMap4 = new HashMap();

			handlerMap4.put("group", new ParticleHandler());
            handlerMap4.put("all", new ParticleHandler());
            handlerMap4.put("sequence", new ParticleHandler());
            handlerMap4.put("choice", new ParticleHandler());
			handlerMap4.put("attribute", new AttributeHandler());
			
			handlerMap4.put("attributeGroup", new AttributeGroupContentHandler());
			
			handlerMap4.put("anyAttribute", new WildcardContentHandler());			

			handlerMap4.put("annotation", new AnnotationContentHandler());
		}
		setHandlerMap(handlerMap4);
	}
	
	@Override
	public void start(String namespace, String nsLocalName, String nsQName,
			Attributes att) throws SAXException {
		initHandlerMap();
		
		setComponent(createDefaultType(att));

		String baseAtt = att.getValue("base");
		if (baseAtt != null) {
			getType().setBaseType(getTypeRef(baseAtt));
		}
	}

	@Override
	public void endChild(String namespace, String nsLocalName, XSDLSchemaContentHandler child) throws SAXException {
		if ("group".equals(nsLocalName) || 
				"all".equals(nsLocalName) ||
				"sequence".equals(nsLocalName) || 
				"choice".equals(nsLocalName)) {
			MutableModelGroup modelGroup;
			// A 1..1 child's own group becomes the content model; any other occurrence is kept by
			// wrapping the child's particle in a new unnamed group. Unlike the complexType case,
			// no derivation method is set here.
			if (child.getMinOccurrence() != 1 || child.getMaxOccurrence() != 1) {
				modelGroup = createModelGroup(null);
				modelGroup.addParticle(child.getParticle());
			} else {
				modelGroup = child.getModelGroup();
			}
			getType().setContentModel(modelGroup);
		} else if ("annotation".equals(nsLocalName))
			appendAnnot(child.getAnnotation(), getComponent());
		else
			addToAttributeGroup(child.getParticle());
	}
}

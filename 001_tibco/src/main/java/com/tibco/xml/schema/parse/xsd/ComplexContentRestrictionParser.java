/*
 * Parses a complexContent derivation into a new complex type whose base is looked up from the base
 * attribute. Model group children become the type's content model, annotations attach to the
 * default component, and attribute, attributeGroup and anyAttribute children are added as
 * particles to the model. ComplexContentExtensionParser reuses start and handleChildEnd from this
 * class.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.build.MutableModelGroup;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ComplexContentRestrictionParser extends XsdComponentHandler {
	protected Map childHandlers19;

	protected void initChildHandlers() {
		if (childHandlers19 == null) {
			childHandlers19 = new HashMap();
			childHandlers19.put("group", new OccurrenceHandler());
			childHandlers19.put("all", new OccurrenceHandler());
			childHandlers19.put("sequence", new OccurrenceHandler());
			childHandlers19.put("choice", new OccurrenceHandler());
			childHandlers19.put("attribute", new AttributeParser());
			childHandlers19.put("attributeGroup", new AttributeGroupHandler());
			childHandlers19.put("anyAttribute", new AnyWildcardParser());
			childHandlers19.put("annotation", new AnnotationHandler());
		}
		setChildHandlers(childHandlers19);
	}

	public void start(String uri, String name, String raw, Attributes a)
			throws SAXException {
		initChildHandlers();
		// The type must be current before getCurrentType is used here and in handleChildEnd.
		setCurrentComponent(newComplexType(a));
		String base = a.getValue("base");
		if (base != null) {
			getCurrentType().setBaseType(findType(base));
		}
	}

	public void handleChildEnd(String uri, String name,
			XsdComponentHandler handler) throws SAXException {
		if ("group".equals(name)
				|| "all".equals(name) || "sequence".equals(name)
				|| "choice".equals(name)) {

			MutableModelGroup modelGroup;
			// A group bounded exactly 1..1 becomes the content model as it is. Any other bound,
			// such as minOccurs="0", is wrapped as a particle inside a new group, so the bounds
			// are kept on that particle.
			if (handler.getParticleMinOccurs() == 1
					&& handler.getParticleMaxOccurs() == 1) {
				//it's already a model group
				modelGroup = handler.getCurrentModelGroup();
			} else {
				// wrap the particle in a new model group
				modelGroup = newModelGroup(null);
				modelGroup.addParticle(handler.getCurrentParticle());
			}
			getCurrentType().setContentModel(modelGroup);
		} else if ("annotation".equals(name)) {
			attachAnnotation(handler.getCurrentAnnotation(),
					defaultComponent());
		} else {
			// This branch handles attribute, attributeGroup and anyAttribute children.
			addParticleToModel(handler.getCurrentParticle());
		}
	}
}

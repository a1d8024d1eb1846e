/*
 * Builds the type of an element type definition from the components that its child elements
 * produce. Child handlers for string, element, choice and sequence live in one static map that is
 * filled on the first start. Each childEnded call does one of three things: it adopts a child's
 * type outright, installs a child model group as the content model, or appends a child element as
 * a particle. Appended particles go into one group that is created on demand and cached until
 * endUse clears it.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ComplexTypeHandler extends ComponentHandler {
	/**
	 * Shared by every instance; startChild may replace an entry with a fresh handler when the
	 * stored one is in use.
	 */
	protected static Map handlers = null;
	private MutableModelGroup modelGroup; // cache, see childEnded
	
	protected void registerTypeHandlers() {
		if (handlers == null) {
			handlers = new HashMap();
			handlers.put("string", new DerivedTypeHandler());
			handlers.put("element", new ElementHandler());
			handlers.put("choice", new ModelGroupHandler());
			handlers.put("sequence", new ModelGroupHandler());
		}
		setChildHandlers(handlers);
	}

	public void start(String nsURI, String localName, String qName, Attributes atts) throws SAXException {
		setTargetName(null);
		registerTypeHandlers();
	}
	
	public void childEnded(String nsURI, String localName, ComponentHandler childHandler) throws SAXException {
		MutableComponent m = childHandler.defaultComponent();
		// The child's type and target name are taken over, so later children extend that type
		// through getType instead of a new one.
		if (m instanceof SmType) { // ? a simpleType used as complexType
			setTargetName(childHandler.getTargetName());
			setComponent(childHandler.getType());
		}
		else {
			MutableType mType = getType();
			if(mType==null){
				mType = newType(null);
				mType.setAllowedDerivation(3);
				setComponent(mType);
			}
			
			int minOccurs = childHandler.getMinOccurs();
			int maxOccurs = childHandler.getMaxOccurs();
			if (m instanceof SmModelGroup) { // anything but simpleType, element.
				// Bounds come from the child's parseOccurs; for example occurs="?" yields 0,1 and
				// is reported here.
				if (minOccurs != 1 || maxOccurs != 1) {
					reportError("The occurs attribute may not occur on the outermost " + localName
							+ " in an elementtype definition (7.3)");
				}
				mType.setContentModel((MutableModelGroup) m);
			}
			else { // its a particle (element).
				// Create a cached modelgroup
				if (modelGroup == null) {
					// Created once per use, so two element children become two particles of the
					// same group, in document order.
					modelGroup = newModelGroup(null);
					mType.setContentModel(modelGroup);
				}
				modelGroup.addParticle(newParticle(minOccurs, maxOccurs, (SmParticleTerm)m));
			}
		}
	}
	
	public void endUse() {
		// Cleared so that the next definition handled by this instance starts a new group rather
		// than appending to the old one.
		modelGroup = null;
		super.endUse();
	}
}

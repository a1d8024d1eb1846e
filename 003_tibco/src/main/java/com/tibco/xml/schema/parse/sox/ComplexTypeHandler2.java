/*
 * Builds a complex type from the children of an element type definition. At start it installs
 * child handlers for string, element, choice and sequence, and endChild folds in each child as it
 * finishes. A model group becomes the content model directly, other terms become particles in one
 * implicit group, and a finished type is adopted as it is. The type and the implicit group are
 * created lazily on the first child that is not a type, and endUse drops the group so a reused
 * handler starts empty.
 */
package com.tibco.xml.schema.parse.sox;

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

class ComplexTypeHandler2 extends SOXSchemaContentHandler {
	/**
	 * Shared by every instance and filled only once, on first use; choice and sequence each get
	 * their own handler instance.
	 */
	protected static Map handlerMap = null;

	private MutableModelGroup modelGroup;

	protected void initHandlerMap() {
		if (handlerMap == null) {
			handlerMap = new HashMap();
			handlerMap.put("string", new RestrictionHandler());
			handlerMap.put("element", new ElementHandler());
			handlerMap.put("choice", new ModelGroupHandler());
			handlerMap.put("sequence", new ModelGroupHandler());
		}
		setHandlerMap(handlerMap);
	}

	@Override
	public void start(String uri, String localName, String rawName, Attributes att)
		throws SAXException {
		// reset content
		setValueType(null);
		initHandlerMap();
	}

	@Override
	public void endChild(String uri, String localName, SOXSchemaContentHandler childHandler) throws SAXException {
		MutableComponent child = childHandler.getComponent();

		MutableType type;
		int minOccurrence, maxOccurrence;
		
		
		if( !(child instanceof SmType)) {
		
			type = getType();
			if (type == null) {
				type = createType(null);
				type.setAllowedDerivation(3);
				setComponent(type);
			}
			
			minOccurrence = childHandler.getMinOccurrence();
			maxOccurrence = childHandler.getMaxOccurrence();

			if (child instanceof SmModelGroup) {
				if (minOccurrence != 1 || maxOccurrence != 1) {
					reportError("The occurs attribute may not occur on the outermost "
							+ localName
							+ " in an elementtype definition (7.3)");
				}
				type.setContentModel((MutableModelGroup)child);
			}
			else {
				
				// Created for the first plain term and reused for the rest, so elements e1 then e2
				// become two particles in the same group.
				if (modelGroup == null) {
					modelGroup = createModelGroup(null);
					type.setContentModel(modelGroup);
				}
				modelGroup.addParticle(
					createParticle(minOccurrence, maxOccurrence, (SmParticleTerm) child));
			}
		}
		else {
			//This is for anonymous types.
			setValueType(childHandler.getValueType());
			setComponent(childHandler.getType());
		}
	}

	@Override
	public void endUse() {
		this.modelGroup = null;
		super.endUse();
	}

}

/*
 * Builds a union type from its XML element. The type is declared from the union name's local part
 * either at the first child or at the end, possibly with AE2XSD.unionType as its base, and its
 * group gets compositor 1. Each union member child is read by its own BodyElementHandler, and the
 * resulting element becomes a required (1..1) particle, nillable unless policy says not.
 * endElement then normalizes the particle names.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;

import org.xml.sax.SAXException;

class RootElementHandler extends TypeDeclarer {

	// //////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////

	public ShallowXmlStreamHandler startChildElement() {
		// The type must exist before any member particle is added to its content model.
		ensureComplexType();
		
		// Set handlers
		childHandlers.put(xsd.unionMemberName, new BodyElementHandler(xsd, xsd.unionName, (String)attributeValues.get(SchemaBuildHandler.familyAttr)));

		return super.startChildElement();
	}

	protected void ensureComplexType() {
		// Set the type if there is no current type
		if (getCurrentComponent() == null) {
			super.declareType(false, true, xsd.unionName.getLocalName());
			
			MutableType body = getType();
			// The base type is set only when COMPATIBLE_2_0 is "true" and DON_T_EXTEND_AE is not
			// "true".
			if (!"true".equals(xsd.getPolicy("DON_T_EXTEND_AE")) && ("true".equals(xsd.getPolicy("COMPATIBLE_2_0")))) {
				body.setBaseType(AE2XSD.unionType);
			}
			((MutableModelGroup)body.getContentModel()).setCompositor(1);
		}
	}

	public void endChildElement(ShallowXmlStreamHandler handler) {
		if (xsd.unionMemberName.equals(m_cursor.getName())) {
			MutableElement bodyElement = ((SchemaBuildHandler)handler).getElement();
			// Members are nillable unless the NO_NILLABLE policy is exactly "true".
			if (!"true".equals(xsd.getPolicy("NO_NILLABLE"))) {
				bodyElement.setNillable(true);
			}
			// The member element is put in the same schema as the union type.
			bodyElement.setSchema(getCurrentComponent().getSchema());
			
			MutableParticle particle = createParticle(1, 1, bodyElement);

			((MutableModelGroup)getType().getContentModel()).addParticle(particle);
		} else {
			super.endChildElement(handler);
		}
	}

	/**
	 * @see com.tibco.xml.channel.stream.ShallowXmlStreamHandler#endElement()
	 */
	public void endElement() throws SAXException {
		// Also called here so that a union with no child elements still gets its type before names
		// are normalized.
		ensureComplexType();
		MutableType body = getType();
		
		normalizeParticleNames(body.getContentModel());
	}

	public RootElementHandler(ShallowXmlStreamHandlerBase xsdHandler, ExpandedName eleName) {
		super(xsdHandler, eleName);
	}
}

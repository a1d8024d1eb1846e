/*
 * Presents either one attribute use or one attribute wildcard as an IParticle. The constructor
 * that ran decides every later branch, since only a wildcard-built instance has a non-null
 * wildcard field. Occurrence bounds and the term follow from that choice, and the attribute term
 * is built lazily once.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IWildcard;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDAttributeUseCategory;
import org.eclipse.xsd.XSDWildcard;

/**
 * Wraps an EMF XSDAttributeUse or XSDWildcard as a IParticle.
 */
public class AttributeParticle implements IParticle {

	private XSDAttributeUse attributeUse;
	private IAttribute attribute;
	private IWildcard wildcard;

	public AttributeParticle(XSDAttributeUse attributeUse) {
		this.attributeUse = attributeUse;
	}

	public AttributeParticle(XSDWildcard wildcard) {
		this.wildcard = new XsdWildcard(wildcard);
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IParticle#getMinOccurrence()
	 */
	public int getMinOccurrence() {
		// Wildcard always optional.
		if (wildcard != null) {
			return 0;
		}
		// Only the optional use maps to 0; required and prohibited uses both give a minimum of 1.
		return attributeUse.getUse() == XSDAttributeUseCategory.OPTIONAL_LITERAL ? 0 : 1;
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IParticle#getMaxOccurrence()
	 */
	public int getMaxOccurrence() {
		// Wildcard is unbounded.
		if (wildcard != null) {
			return Integer.MAX_VALUE;
		}
		return 1;
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IParticle#getTerm()
	 */
	public IParticleTerm getTerm() {
		// Wildcard or attribute.
		if (wildcard != null) {
			return wildcard;
		}

		// Created on the first call and cached, so later calls return the same XsdAttribute
		// instance.
		if (attribute == null) {
			XSDAttributeDeclaration xsdAttrDecl = attributeUse.getAttributeDeclaration();
			attribute = new XsdAttribute(xsdAttrDecl);
		}
		return attribute;
	}

}

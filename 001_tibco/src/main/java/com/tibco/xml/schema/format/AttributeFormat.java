/*
 * Writes an attribute sequence type as schema-attribute(QName) when it refers to a particle term,
 * and as attribute(name, type) otherwise. The input must be a SequenceTypeMarker2. Between the
 * literal tokens it calls appendIgnorable with the AttributeSingleFormat step codes, so the
 * inherited hook can insert text at each position. The nested finally blocks still write each
 * parenthesis when a step throws.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.sequence.SequenceTypeMarker2;
import com.tibco.xml.tns.TnsComponent;

class AttributeFormat extends AbstractTypeFormat implements
		AttributeSingleFormat {

	AttributeFormat() {
		super();
	}

	public void format(final SmSequenceType type, final StringBuffer buf,
			SmSequenceTypeFormat parentFormatter, final NamespaceToPrefixResolver names, final XmlConvention c) {
		if (!(type instanceof SequenceTypeMarker2)) {
			throw new RuntimeException(type.getClass().getName());
		}
		final SequenceTypeMarker2 attributeType = (SequenceTypeMarker2) type;
		final TnsComponent particleTerm = attributeType.getParticleTerm();
		
		if (particleTerm != null) {
			buf.append("schema-attribute");
			try {
				appendIgnorable(buf, KEYWORD_STEP);
			} finally {
				buf.append("("); 
				try {
					appendIgnorable(buf, OPEN_PAREN_STEP);
					buf.append(particleTerm.getExpandedName().getQName(names));
					appendIgnorable(buf, CLOSE_PAREN_STEP);
				} finally {
					buf.append(")");
				}
			}
		} else {
			buf.append("attribute");
			try {
				appendIgnorable(buf, KEYWORD_STEP);
			} finally {
				buf.append("("); 
				try {
					appendIgnorable(buf, OPEN_PAREN_STEP);
					final boolean named = appendAttributeName(attributeType, buf, names);
					final boolean referenced = appendAttributeType(attributeType, buf, names);
					// The closing step is offered only when the parentheses hold something, so a
					// bare attribute() gets no CLOSE_PAREN_STEP call.
					if (named || referenced) {
						appendIgnorable(buf, CLOSE_PAREN_STEP);
					}
				} finally {
					buf.append(")");
				}
			}

		}
	}
	/**
	 * @return true if we appended name
	 */
	private boolean appendAttributeName(SequenceTypeMarker2 attributeType, StringBuffer buf, NamespaceToPrefixResolver prefixMapper) {
		// The return value tells format whether the parentheses have content, which decides the
		// closing step.
		final ExpandedName name = attributeType.getName();
		if (name != null) {
			// A name whose namespace and local part are both "*" prints as a bare *, as in
			// attribute(*).
			if ("*".equals(name.getNamespaceURI()) && "*".equals(name.getLocalName())) {
				buf.append("*");
			} else {
				buf.append(name.getQName(prefixMapper));
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @return true if we appended type proxy
	 */
	private boolean appendAttributeType(SequenceTypeMarker2 attributeType, StringBuffer buf, NamespaceToPrefixResolver prefixMapper) {
		// When an override type is present it follows a comma, which has the NAME_SEPARATOR_STEP
		// hook before it and NAME_STEP after it. For name a and type T the result is
		// attribute(a,T) plus any hook text.
		final TnsComponent forType = attributeType.getOverrideType();
		if (forType != null) {
			appendIgnorable(buf, NAME_SEPARATOR_STEP);
			buf.append(",");
			appendIgnorable(buf, NAME_STEP);
			buf.append(forType.getExpandedName().getQName(prefixMapper));
			return true;
		} else {
			return false;
		}
	}
	
}

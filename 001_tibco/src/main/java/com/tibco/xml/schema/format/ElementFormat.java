/*
 * Writes an element sequence type as schema-element(QName) when it carries a particle term.
 * Otherwise it writes element(name, type), with a ? after the type for nillable elements. The
 * input must be an ElementTest. Between literal tokens it calls appendIgnorable with the
 * ElementSingleFormat step codes, and nested finally blocks still write each parenthesis if a step
 * throws.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.sequence.ElementTest;
import com.tibco.xml.tns.TnsComponent;

class ElementFormat extends AbstractTypeFormat implements ElementSingleFormat {

	ElementFormat() {
		super();
	}

	public void format(final SmSequenceType type, final StringBuffer buf,
			SmSequenceTypeFormat parentFormatter, final NamespaceToPrefixResolver names, final XmlConvention c) {
		if (!(type instanceof ElementTest)) {
			throw new RuntimeException(type.getClass().getName());
		}
		final ElementTest elementType = (ElementTest) type;
		
		
		final TnsComponent particleTerm = elementType.getParticleTerm();
		
		if (particleTerm != null) {
			buf.append("schema-element");
			try {
				appendIgnorable(buf, KEYWORD_STEP);
			} finally {
				buf.append("(");
				try {
					appendIgnorable(buf, OPEN_PAREN_STEP);
					buf.append(particleTerm.getExpandedName().getQName(names));
					appendIgnorable(buf, SUFFIX_STEP);
				} finally {
					buf.append(")");
				}
			}
		} else {
			buf.append("element");
			try {
				appendIgnorable(buf, KEYWORD_STEP);
			} finally {
				buf.append("(");
				try {
					appendIgnorable(buf, OPEN_PAREN_STEP);
					final boolean named = appendElementName(elementType, buf, names);
					final boolean typed = appendElementType(elementType, buf, names);
					// SUFFIX_STEP runs only when the parentheses hold a name or a type, so a bare
					// element() gets none.
					if (named || typed) {
						appendIgnorable(buf, SUFFIX_STEP);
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
	private boolean appendElementName(ElementTest elementType, StringBuffer buf, NamespaceToPrefixResolver names) {
		final ExpandedName name = elementType.getName();
		if (name != null) {
			// A name whose namespace and local part are both "*" prints as a bare *, as in
			// element(*,T).
			if ("*".equals(name.getNamespaceURI()) && "*".equals(name.getLocalName())) {
				buf.append("*");
			} else {
				buf.append(name.getQName(names));
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @return true if we appended type or nillability
	 */
	private boolean appendElementType(ElementTest elementType, StringBuffer buf, NamespaceToPrefixResolver names) {
		// Nillability is shown only for a typed element; with no type, isNillable is not consulted
		// and no ? is written. For name a, type T and a nillable element the result is
		// element(a,T?) plus any hook text.
		final TnsComponent forType = elementType.getTypedType();
		if (forType != null) {
			appendIgnorable(buf, NAME_SEPARATOR_STEP);
			buf.append(",");
			appendIgnorable(buf, NAME_STEP);
			buf.append(forType.getExpandedName().getQName(names));
			// This CLOSE_PAREN_STEP falls between the type name and the ? marker; the real ) comes
			// after SUFFIX_STEP in format.
			appendIgnorable(buf, CLOSE_PAREN_STEP);
			if (elementType.isNillable()) {
				buf.append("?");
			}
			return true;
		} else {
			return false;
		}
	}
	
}

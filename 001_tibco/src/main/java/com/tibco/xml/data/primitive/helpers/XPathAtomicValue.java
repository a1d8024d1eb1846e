/*
 * Holds a location path as an array of steps and writes it out as abbreviated XPath text, such as
 * a child step's name with its position in brackets or an attribute step with an @ prefix. Both
 * getSerializedForm methods walk the steps in order, join them with slashes and hand each step to
 * appendStep. appendStep chooses the axis prefix, the name or kind test, and the position suffix
 * for that step. getRequiredInScopeNamespaces reports the namespace URIs those names need, so a
 * caller can declare prefixes for them. The value is typed as an XPath expression and cannot be
 * cast to a string.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.XPathAxis;

class XPathAtomicValue extends AbstractXmlAtomicValue {
	/**
	 * Shared zero-length array used by the no-argument constructor; an empty path serializes as a
	 * single slash.
	 */
	private static final XPathLocationStep[] EMPTY_STEPS = new XPathLocationStep[0];

    private static final char SPACE = ' ';
    private static final char OPEN_BRACKET = '[';
    private static final char CLOSE_BRACKET = ']';
    private static final char OPEN_PAREN = '(';
    private static final char CLOSE_PAREN = ')';
    private static final char SLASH = '/';
    private static final char EQUALS = '=';

    private static final String POSITION_FUNCTION_NAME = "position";
    private static final String CHILD_AXIS = "child::";
    private static final String ATTRIBUTE_AXIS = "attribute::";
    private static final String ATTRIBUTE_ABBREVIATION = "@";
    private static final String NAMESPACE_AXIS = "namespace::";
    private static final String NAMESPACE_AXIS_ALIAS = "namespace::";
    private static final String TEXT_NODE_TEST = "text()";
    private static final String COMMENT_NODE_TEST = "comment()";
    private static final String PROCESSING_INSTRUCTION_TEST = "processing-instruction()";

    /**
     * Selects how axes and positions are written; the append helpers accept only these two values
     * and throw for any other.
     */
    private static final int FULL_SYNTAX = 200;
    private static final int ABBREVIATED_SYNTAX = FULL_SYNTAX+1;

	/**
	 * Path steps from first to last; a step with a null name is written as a kind test instead of
	 * a name.
	 */
	private final XPathLocationStep [] steps;

	public boolean isUnknownType() {
		return false;
	}

	public XmlUberType getUberType() {
		return UT.XPATH_EXPRESSION;
	}

	public String getLegacySerializedForm( SerializationContext context) {
		return getSerializedForm(context);
	}

	/**
	 * Casting to a string is not supported; the path text is only available through
	 * getSerializedForm.
	 */
	public String castAsString() {
		throw new UnsupportedOperationException();
	}

	public boolean isEqualOrDerived( ExpandedName fullName) {
		return XSDL.XPATH_EXPRESSION.getExpandedName().equals(fullName);
	}

	public ExpandedName getTypeName() {
		return XSDL.XPATH_EXPRESSION.getExpandedName();
	}

	/**
	 * Writes the path using only a namespace-to-prefix resolver, so the element-name helper gets
	 * no prefix-to-namespace resolver. For a child element at position 2 followed by an attribute,
	 * the output is the element's qualified name, then [2], a slash, @ and the attribute's
	 * qualified name, with no leading slash.
	 */
	public String getSerializedForm( NamespaceToPrefixResolver resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("resolver is null");
        }
		if (steps.length == 0) {
			return String.valueOf(SLASH);
		}

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < steps.length; i++) {

			// Unnamed kind-test steps are written; named steps only when their namespace URI is known.
			if ((steps[i].name==null) || (steps[i].name.getNamespaceURI()!=null)) {
				// The separator is decided by array index, not by whether an earlier step was
				// written.
				if (i > 0) {
					result.append(SLASH);
				}
				try {
					appendStep(steps[i], result, ABBREVIATED_SYNTAX, null, resolver);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
					throw new RuntimeException(ex.getMessage());
				}
			}
		}
		return result.toString();
	}

	/**
	 * Same walk as the resolver form, but here the context acts as both the prefix-to-namespace
	 * and the namespace-to-prefix resolver when names become qualified text.
	 */
	public String getSerializedForm( SerializationContext context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
		if (steps.length == 0) {
			return String.valueOf(SLASH);
		}

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < steps.length; i++) {

			// Unnamed kind-test steps are written; named steps only when their namespace URI is known.
			if ((steps[i].name==null) || (steps[i].name.getNamespaceURI()!=null)) {
				if (i > 0) {
					result.append(SLASH);
				}
				try {
					appendStep(steps[i], result, ABBREVIATED_SYNTAX, context, context);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
					throw new RuntimeException(ex.getMessage());
				}
			}
		}
		return result.toString();
	}

	/**
	 * Collects one untyped atomic value for each named step that has a namespace URI, in step
	 * order, so a URI shared by several steps appears once per step. An empty path returns the
	 * shared empty sequence.
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(
			SerializationContext context) {
		if (steps.length == 0) {
			return AtomSequence.EMPTY;
		}
		else {
			final AtomSequence required = new AtomSequence();
			for (int i=0; i < steps.length; i++) {
				// Steps without a name or namespace URI need no namespace.
				if ((steps[i].name!=null) && (steps[i].name.getNamespaceURI()!=null)) {
					final String namespace = steps[i].name.getNamespaceURI();
					final XmlUntypedAtomicValue item = new XmlUntypedAtomicValue(namespace);
					required.append(item);
				}
			}
			return required;
		}
	}

	public boolean containsNewLineChar() {
		return false;
	}

	public boolean isWhitespace() {
		return false;
	}

	/**
	 * Child steps get axis text, a name or kind test and a bracketed position; attribute and
	 * namespace steps get only their prefix and name, with no position. Any other axis throws.
	 */
	private static void appendStep(XPathLocationStep step, StringBuffer result, int syntax,
			PrefixToNamespaceResolver2 prefixResolver,
			NamespaceToPrefixResolver nsResolver)
	throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		if (step.axis == XPathAxis.CHILD) {
			appendAxis(result, syntax);
			appendStepName(step, result, prefixResolver, nsResolver);
			appendPosition(step.position, result, syntax);
		} else if (step.axis == XPathAxis.ATTRIBUTE) {
			appendAttributeAxis(result, syntax);
			appendStepName(step, result, prefixResolver, nsResolver);
			//Nothing for the position
		} else if (step.axis == XPathAxis.NAMESPACE) {
			appendNamespaceAxis(result, syntax);
			appendStepName(step, result, prefixResolver, nsResolver);
			//Nothing for the position
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * In abbreviated syntax the child axis is the default, so nothing is written for it.
	 */
	private static void appendAxis(StringBuffer result, int syntax) {
		switch (syntax) {
		case FULL_SYNTAX:
			result.append(CHILD_AXIS);
			break;
		case ABBREVIATED_SYNTAX:
			//Do Nothing
			break;
		default:
			throw new RuntimeException();
		}
	}

	private static void appendAttributeAxis(StringBuffer result, int syntax) {
		switch (syntax) {
		case FULL_SYNTAX:
			result.append(ATTRIBUTE_AXIS);
			break;
		case ABBREVIATED_SYNTAX:
			result.append(ATTRIBUTE_ABBREVIATION);
			break;
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Both syntaxes write the same namespace:: prefix.
	 */
	private static void appendNamespaceAxis(StringBuffer result, int syntax) {
		switch (syntax) {
		case FULL_SYNTAX:
			result.append(NAMESPACE_AXIS);
			break;
		case ABBREVIATED_SYNTAX:
			result.append(NAMESPACE_AXIS_ALIAS);
			break;
		default:
			throw new RuntimeException();
		}
	}

	private static void appendStepName(XPathLocationStep step, StringBuffer result,
			PrefixToNamespaceResolver2 prefixResolver, NamespaceToPrefixResolver nsResolver)
	throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		if (step.name != null) {
			appendQualifiedName(step.name, step.axis, result, prefixResolver, nsResolver);
		} else {
			appendKindTest(step.kind, result);
		}
	}

	/**
	 * Element names go through the element helper with both resolvers, and attribute names use
	 * only the namespace-to-prefix resolver. A namespace step writes just its local name, with no
	 * prefix lookup.
	 */
	private static void appendQualifiedName(
			ExpandedName qname, XPathAxis axis, StringBuffer result,
			PrefixToNamespaceResolver2 prefixResolver, NamespaceToPrefixResolver nsResolver)
	throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		if (axis == XPathAxis.CHILD) {
			final String qualifiedName =
					QName.getElementQNameAsString(qname, prefixResolver, nsResolver);
			result.append(qualifiedName);
		} else if (axis == XPathAxis.ATTRIBUTE) {
			final String qualifiedName = QName.getAttributeQNameAsString(qname, nsResolver);
			result.append(qualifiedName);
		} else if (axis == XPathAxis.NAMESPACE) {
			result.append(qname.localName);
		} else {
			throw new IllegalArgumentException(axis.getName());
		}
	}

	/**
	 * Only text, comment and processing-instruction kinds are written; any other kind is rejected
	 * with an IllegalArgumentException naming it.
	 */
	private static void appendKindTest(XmlNodeKind kind, StringBuffer result) {
		if (kind == XmlNodeKind.TEXT) {
			result.append(TEXT_NODE_TEST);
		} else if (kind == XmlNodeKind.COMMENT) {
			result.append(COMMENT_NODE_TEST);
		} else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
			result.append(PROCESSING_INSTRUCTION_TEST);
		} else {
			throw new IllegalArgumentException(kind.toString());
		}
	}

	/**
	 * Abbreviated syntax writes [n] and full syntax writes the predicate [position() = n]; for
	 * position 3 these are [3] and [position() = 3].
	 */
	private static void appendPosition(int position, StringBuffer result, int syntax) {
		switch (syntax) {
		case FULL_SYNTAX:
			result.append(OPEN_BRACKET);
			result.append(POSITION_FUNCTION_NAME);
			result.append(OPEN_PAREN);
			result.append(CLOSE_PAREN);
			result.append(SPACE);
			result.append(EQUALS);
			result.append(SPACE);
			result.append(position);
			result.append(CLOSE_BRACKET);
			break;
		case ABBREVIATED_SYNTAX:
			result.append(OPEN_BRACKET);
			result.append(position);
			result.append(CLOSE_BRACKET);
			break;
		default:
			throw new RuntimeException();
		}
	}

	public XPathAtomicValue() {
		steps = EMPTY_STEPS;
	}

	/**
	 * Keeps the given array itself, so later changes to that array change the serialized path.
	 */
	public XPathAtomicValue(XPathLocationStep[] steps) {
		this.steps = steps;
	}

}

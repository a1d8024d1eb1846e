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
import com.tibco.xml.xquery.Axis;

/**
 * An XmlAtomicValue with an XSDL.XPATH_EXPRESSION type containing a location path expression. The location
 * path is represented as an array of PathStep.
 */
class XmlNavigatorLocationStepArrayAtomicValue extends AbstractXmlAtomicValue {

	/** The steps. */
	private final PathStep[] steps;
  
	/**
	 * Shared by every instance made with the no-argument constructor. A zero-length array has no
	 * state to change.
	 */
	private static final PathStep[] EMPTY_STEPS = new PathStep[0];
  
	private static final char SPACE = ' ';
	private static final char LEFT_BRACKET = '[';
	private static final char RIGHT_BRACKET = ']';
	private static final char LEFT_PAREN = '(';
	private static final char RIGHT_PAREN = ')';
	private static final char SLASH = '/';
  
	private static final char EQUALS = '=';
  
	private static final String POSITION = "position";
  
	private static final String CHILD_AXIS_PREFIX = "child::";
	private static final String ATTRIBUTE_AXIS_PREFIX = "attribute::";
	private static final String ATTRIBUTE_ABBREVIATION = "@";
	private static final String NAMESPACE_AXIS_PREFIX = "namespace::";
	/**
	 * Same text as the full form, because XPath has no abbreviated syntax for the namespace axis.
	 */
	private static final String NAMESPACE_AXIS_PREFIX_ALT = "namespace::";
	private static final String TEXT_TEST = "text()";
	private static final String COMMENT_TEST = "comment()";
	private static final String PROCESSING_INSTRUCTION_TEST = "processing-instruction()";
	private static final int FULL_FORM = 200;
	private static final int ABBREVIATED_FORM = 201;
	
	public XmlNavigatorLocationStepArrayAtomicValue() {
		this.steps = EMPTY_STEPS;
	}

	/**
	 * The array is kept without copying, so later changes to its entries show up in the serialized
	 * form.
	 */
	public XmlNavigatorLocationStepArrayAtomicValue(PathStep[] steps) {
		this.steps = steps;
	}

	public boolean isUnknownType() {
		return false;
	}

	public XmlUberType getUberType() {
		return UT.XPATH_EXPRESSION;
	}

	/**
	 * Get legacy serialized form of this xml typed value; the same as {@link #getSerializedForm(SerializationContext)}.
	 */
	@Override
	public String getLegacySerializedForm(SerializationContext context){
		return getSerializedForm(context);
	}

	public String castAsString() {
		throw new UnsupportedOperationException();
	}

	public boolean isEqualOrDerived(ExpandedName typeName){
		return XSDL.XPATH_EXPRESSION.getExpandedName().equals(typeName);
	}

	/**
	 * Get the content types name.
	 * @return the content types name.
	 */
	public ExpandedName getTypeName() {
		return XSDL.XPATH_EXPRESSION.getExpandedName();
	}

	/**
	 * The lexical string form of this value: the steps in abbreviated form separated by '/', or "/" if there are
	 * no steps.
	 * @param resolver The resolver to use to get a namespace prefix for the namespace if one does not exist.
	 * @return the lexical string form of this value.
	 * @exception IllegalArgumentException If the resolver is null.
	 */
	public String getSerializedForm(NamespaceToPrefixResolver resolver) {
		// Only the resolver is passed, so child names are resolved with a null prefix resolver.
		if (resolver == null) {
			throw new IllegalArgumentException("resolver is null");
		}
		// Steps are joined by '/' with no leading slash, and an empty array gives "/". For
		// example, unqualified child steps order (position 2) and item, then attribute id, give
		// order[2]/item/@id.
		if (steps.length == 0) {
			return String.valueOf(SLASH);
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < steps.length; i++) {
				if (i > 0) {
					sb.append(SLASH);
				}
				// An unresolved namespace is rethrown unchecked with only its message, and the
				// exception type is lost. Unlike the list-based class, there is no fallback to the
				// display form.
				try {
					appendStep(steps[i], sb, ABBREVIATED_FORM, null, resolver);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
			return sb.toString();
		}
	}

	/**
	 * The lexical string form of this value: the steps in abbreviated form separated by '/', or "/" if there are
	 * no steps.
	 * @param context The serialization context used to resolve namespaces.
	 * @return the lexical string form of this value.
	 * @exception IllegalArgumentException If the context is null.
	 */
	public String getSerializedForm(SerializationContext context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		if (steps.length == 0) {
			return String.valueOf(SLASH);
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < steps.length; i++) {
				if (i > 0) {
					sb.append(SLASH);
				}
				try {
					// The context acts as both resolvers, as in the list-based class.
					appendStep(steps[i], sb, ABBREVIATED_FORM, context, context);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
			return sb.toString();
		}
	}
  
	/**
	 * Collects namespace URIs, one per step with a namespaced name test, with no removal of
	 * duplicates. The parameter is not read.
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext namespaceToPrefixResolver) {
		if (steps.length == 0) {
			return AtomSequence.EMPTY;
		} else {
			AtomSequence prefixes = new AtomSequence();
			for (int i = 0; i < steps.length; i++) {
				if (steps[i].name != null && steps[i].name.getNamespaceURI() != null) {
					prefixes.append(new XmlUntypedAtomicValue(steps[i].name.getNamespaceURI()));
				}
			}
			return prefixes;
		}
	}

	public boolean containsNewLineChar() {
		return false;
	}

	public boolean isWhitespace() {
		return false;
	}
  
	/**
	 * Appends the given step to the given buffer.
	 * @param step The step to serialize.
	 * @param buffer The buffer to serialize the step to.
	 * @param form The form to use when serializing.
	 * @param prefixResolver The resolver to use for prefixes; may be null.
	 * @param namespaceResolver The resolver to use for namespace URIs.
	 * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
	 */
	private static void appendStep(
			PathStep step,
			StringBuffer buffer, int form,
			PrefixToNamespaceResolver2 prefixResolver,
			NamespaceToPrefixResolver namespaceResolver)
					throws NamespaceToPrefixResolver.NamespaceNotFoundException {

		// Only the child, attribute and namespace axes can be written. Any other axis throws,
		// leaving the buffer partly filled.
		if (step.axis == Axis.CHILD) {
			appendChildAxis(buffer, form);
			appendNodeTest(step, buffer, prefixResolver, namespaceResolver);
			// Every child step gets a predicate from its position field, whatever the value. A
			// position of 2 gives "[2]".
			appendPredicate(step.position, buffer, form);
		} else if (step.axis == Axis.ATTRIBUTE) {
			appendAttributeAxis(buffer, form);
			appendNodeTest(step, buffer, prefixResolver, namespaceResolver);
		} else if (step.axis == Axis.NAMESPACE) {
			appendNamespaceAxis(buffer, form);
			appendNodeTest(step, buffer, prefixResolver, namespaceResolver);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Append the axis to the buffer for a child axis in the given form.
	 * @param buffer The buffer to serialize the step to.
	 * @param form The form to use when serializing.
	 */
	private static void appendChildAxis(StringBuffer buffer, int form) {
		switch (form) {
		// Falls through to the break on purpose, so the full form writes "child::" and the
		// abbreviated form writes nothing.
		case FULL_FORM:
			buffer.append(CHILD_AXIS_PREFIX);
		case ABBREVIATED_FORM:
			// no-op
			break;
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Append the axis to the buffer for a attribute axis in the given form.
	 * @param buffer The buffer to serialize the step to.
	 * @param form The form to use when serializing.
	 */
	private static void appendAttributeAxis(StringBuffer buffer, int form) {
		switch (form) {
		case FULL_FORM:
			buffer.append(ATTRIBUTE_AXIS_PREFIX);
			break;
		case ABBREVIATED_FORM:
			buffer.append(ATTRIBUTE_ABBREVIATION);
			break;
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Append the axis to the buffer for a namespace axis in the given form.
	 * @param buffer The buffer to serialize the step to.
	 * @param form The form to use when serializing.
	 */
	private static void appendNamespaceAxis(StringBuffer buffer, int form) {
		switch (form) {
		case FULL_FORM:
			buffer.append(NAMESPACE_AXIS_PREFIX);
			break;
		case ABBREVIATED_FORM:
			buffer.append(NAMESPACE_AXIS_PREFIX_ALT);
			break;
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Appends the name or kind test string to the buffer.
	 * @param step The step to serialize.
	 * @param buffer The buffer to serialize the step to.
	 * @param prefixResolver The resolver to use to get the prefix for the namespace; may be null.
	 * @param namespaceResolver The resolver to use to get a namespace prefix for the namespace if one does not exist.
	 * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
	 */
	private static void appendNodeTest(
			PathStep step,
			StringBuffer buffer,
			PrefixToNamespaceResolver2 prefixResolver,
			NamespaceToPrefixResolver namespaceResolver)
					throws NamespaceToPrefixResolver.NamespaceNotFoundException {    
		// A step without a name test must carry a text, comment or processing-instruction kind, or
		// appendKindTest throws.
		if (step.name != null) {
			appendNameTest(step.name, step.axis, buffer, prefixResolver, namespaceResolver);
		} else {
			appendKindTest(step.kind, buffer);
		}
	}

	/**
	 * Append the name test string to the given buffer.
	 * @param nameTest The ExpandedName to serialize.
	 * @param axis The axis for the step to serialize
	 * @param buffer The buffer to serialize the step to.
	 * @param prefixResolver The resolver to use to get the prefix for the namespace; may be null.
	 * @param namespaceResolver The resolver to use to get a namespace prefix for the namespace if one does not exist.
	 * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
	 */
	private static void appendNameTest(
			ExpandedName nameTest,
			Axis axis,
			StringBuffer buffer,
			PrefixToNamespaceResolver2 prefixResolver,
			NamespaceToPrefixResolver namespaceResolver) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		if (axis == Axis.CHILD) {
			// NamespaceNotFoundException is not caught here. It propagates to getSerializedForm,
			// which rethrows it unchecked.
			buffer.append(QName.getElementQNameAsString(nameTest, prefixResolver, namespaceResolver));
		} else if (axis == Axis.ATTRIBUTE) {
			buffer.append(QName.getAttributeQNameAsString(nameTest, namespaceResolver));
		} else if (axis == Axis.NAMESPACE) {
			// Namespace nodes are named only by their local part, so the namespace URI is ignored.
			buffer.append(nameTest.localName);
		} else {
			throw new IllegalArgumentException(axis.getName());
		}
	}

	/**
	 * Append the kind test string to the given buffer.
	 * @param nodeTest The XmlNodeKind to serialize.
	 * @param buffer The buffer to serialize the step to.
	 */
	private static void appendKindTest(XmlNodeKind nodeTest, StringBuffer buffer) {
		if (nodeTest == XmlNodeKind.TEXT) {
			buffer.append(TEXT_TEST);
		} else if (nodeTest == XmlNodeKind.COMMENT) {
			buffer.append(COMMENT_TEST);
		} else if (nodeTest == XmlNodeKind.PROCESSING_INSTRUCTION) {
			buffer.append(PROCESSING_INSTRUCTION_TEST);
		} else {
			throw new IllegalArgumentException(nodeTest.toString());
		}
	}

	/**
	 * Appends the given position as a predicate to the given buffer in the given form.
	 * @param position The position to serialize.
	 * @param buffer The buffer to serialize the step to.
	 * @param form The form to use when serializing.
	 */
	private static void appendPredicate(int position, StringBuffer buffer, int form) {
		// Full form gives "[position() = 3]" and abbreviated form gives "[3]" for position 3.
		switch (form) {
		case FULL_FORM:
			buffer.append(LEFT_BRACKET);
			buffer.append(POSITION);
			buffer.append(LEFT_PAREN);
			buffer.append(RIGHT_PAREN);
			buffer.append(SPACE);
			buffer.append(EQUALS);
			buffer.append(SPACE);
			buffer.append(position);
			buffer.append(RIGHT_BRACKET);
			break;
		case ABBREVIATED_FORM:
			buffer.append(LEFT_BRACKET);
			buffer.append(position);
			buffer.append(RIGHT_BRACKET);
			break;
		default:
			throw new RuntimeException();
		}
	}

}

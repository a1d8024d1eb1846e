package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterable;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterator;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.XQuery;

/**
 * An XmlAtomicValue with an XSDL.XPATH_EXPRESSION type containing a location path expression. The location
 * path is represented as a list of location steps in the order that they must be applied.
 */
public class XmlNavigatorLocationStepListAtomicValue extends AbstractXmlAtomicValue {
  
  /**
   * Kept as given and not copied, so later changes to the iterable show up in the serialized form.
   * If it is null, serializing fails with a NullPointerException.
   */
  private final XmlNavigatorLocationStepIterable steps;
  
  /**
   * Shared by every instance made with the no-argument constructor.
   */
  private static final XmlNavigatorLocationStepIterable EMPTY_STEPS =
      new XmlNavigatorLocationStepArrayList();
  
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
  
  /**
   * Selectors for the two output styles. Any other value makes the append helpers throw.
   */
  private static final int FULL_FORM = 200;
  
  private static final int ABBREVIATED_FORM = 201;

  //*/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  //                                                                                                                Ctor
  //*/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public XmlNavigatorLocationStepListAtomicValue() {
    this.steps = EMPTY_STEPS;
  }

  public XmlNavigatorLocationStepListAtomicValue(XmlNavigatorLocationStepIterable steps) {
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
  public String getLegacySerializedForm(SerializationContext context) {

    return getSerializedForm(context);
  }

  /**
   * Only the context form of serialization is supported; this cast and the resolver-only overload
   * below both throw.
   */
  public String castAsString() {
    throw new UnsupportedOperationException();
  }

  public boolean isEqualOrDerived(ExpandedName typeName) {
    return XSDL.XPATH_EXPRESSION.getExpandedName().equals(typeName);
  }

  public ExpandedName getTypeName() {
    return XSDL.XPATH_EXPRESSION.getExpandedName();
  }

  public String getSerializedForm(NamespaceToPrefixResolver resolver) {
    throw new UnsupportedOperationException();
  }

  /**
   * The lexical string form of this value: the steps in abbreviated form separated by '/', or "/" if there are
   * no steps.
   * @param context The serialization context used to resolve namespaces.
   * @return the lexical string form of this value.
   * @exception IllegalArgumentException If the context is null.
   */
  public String getSerializedForm(SerializationContext context) {
    // The context is used both to look up existing prefixes and to supply new ones, so it cannot
    // be null.
    if (context == null) {
      throw new IllegalArgumentException("context is null");
    }
    // Steps are joined by '/' with no leading slash, so the path is relative. For example,
    // unqualified child steps order (position 2) and item, then attribute id, serialize as
    // order[2]/item/@id. An empty path becomes "/".
    XmlNavigatorLocationStepIterator it = steps.iterator();
    if (it.hasNext()) {
      StringBuffer sb = new StringBuffer();
      while (it.hasNext()) {
        appendStep(it.next(), sb, ABBREVIATED_FORM, context, context);
        if (it.hasNext()) {
          sb.append(SLASH);
        }
      }
      return sb.toString();
    } else {
      return String.valueOf(SLASH);
    }
  }

  /**
   * Collects namespace URIs, not prefixes: one entry per step whose name test has a namespace.
   * Kind tests and unqualified names add nothing. A URI used by several steps appears once for
   * each of them.
   */
  public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
    XmlNavigatorLocationStepIterator it = steps.iterator();
    if (it.hasNext()) {
      AtomSequence prefixes = new AtomSequence();
      while (it.hasNext()) {
        XmlNavigatorLocationStep step = it.next();
        ExpandedName en = step.getNameTest();
        if ((en != null) && (en.getNamespaceURI() != null)) {
          prefixes.append(new XmlUntypedAtomicValue(en.getNamespaceURI()));
        }
      }
      return prefixes;
    } else {
      return AtomSequence.EMPTY;
    }
  }

  public boolean containsNewLineChar() {
    return false;
  }

  public boolean isWhitespace() {
    return false;
  }

  //*/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  //                                                                                                      Inner Methods
  //*/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Appends the given step to the given buffer.
   * @param step The XmlNavigatorLocationStep to serialize.
   * @param buffer The buffer to serialize the step to.
   * @param form The form to use when serializing.
   * @param prefixResolver The resolver to use for prefixes.
   * @param namespaceResolver The resolver to use for namespace URIs.
   */
  private static void appendStep(XmlNavigatorLocationStep step, StringBuffer buffer, int form, PrefixToNamespaceResolver2 prefixResolver, NamespaceToPrefixResolver namespaceResolver) {
    // Only the child, attribute and namespace axes can be written. Any other axis throws, and the
    // partly filled buffer is left behind.
    Axis axis = step.getAxis();
    if (axis == Axis.CHILD) {
      appendChildAxis(buffer, form);
      appendNodeTest(step, buffer, prefixResolver, namespaceResolver);
      int position = step.getPosition();
      // 0 means no position predicate, -1 is accepted without a predicate, other negatives are invalid
      if (position != 0) {
        if (position > 0) {
          // A position of 3 gives "[3]" in abbreviated form.
          appendPredicate(step.getPosition(), buffer, form);
        } else if (-1 != position) {
          throw new RuntimeException();
        }
      }
    } else if (axis == Axis.ATTRIBUTE) {
      appendAttributeAxis(buffer, form);
      appendNodeTest(step, buffer, prefixResolver, namespaceResolver);
    } else if (axis == Axis.NAMESPACE) {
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
    // FULL_FORM falls through into the ABBREVIATED_FORM break on purpose. It writes "child::",
    // while the abbreviated child axis writes nothing.
    switch (form) {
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
   * @param step The XmlNavigatorLocationStep to serialize.
   * @param buffer The buffer to serialize the step to.
   * @param prefixResolver The resolver to use to get the prefix for the namespace.
   * @param namespaceResolver The resolver to use to get a namespace prefix for the namespace if one does not exist.
   */
  private static void appendNodeTest(XmlNavigatorLocationStep step, StringBuffer buffer, PrefixToNamespaceResolver2 prefixResolver, NamespaceToPrefixResolver namespaceResolver) {
    // A step with a name test never reaches the kind test. A step with neither must have a text,
    // comment or processing-instruction kind, or appendKindTest throws.
    if (step.getNameTest() != null) {
      appendNameTest(step.getNameTest(), step.getAxis(), buffer, prefixResolver, namespaceResolver);
    } else {
      appendKindTest(step.getNodeTest(), buffer);
    }
  }

  /**
   * Append the name test string to the given buffer. If no prefix is found for the namespace, the display form of
   * the name is appended instead.
   * @param nameTest The ExpandedName to serialize.
   * @param axis The axis for the step to serialize
   * @param buffer The buffer to serialize the step to.
   * @param prefixResolver The resolver to use to get the prefix for the namespace.
   * @param namespaceResolver The resolver to use to get a namespace prefix for the namespace if one does not exist.
   */
  private static void appendNameTest(ExpandedName nameTest, Axis axis, StringBuffer buffer, PrefixToNamespaceResolver2 prefixResolver, NamespaceToPrefixResolver namespaceResolver) {
    // When a namespace has no prefix, the display form is written instead of failing. Because of
    // this, serializing this class never throws NamespaceNotFoundException.
    if (axis == Axis.CHILD) {
      try {
        buffer.append(QName.getElementQNameAsString(nameTest, prefixResolver, namespaceResolver));
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
        buffer.append(XQuery.getDisplayQNameElseExpandedForm(nameTest));
      }
    } else if (axis == Axis.ATTRIBUTE) {
      try {
        buffer.append(QName.getAttributeQNameAsString(nameTest, namespaceResolver));
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
        buffer.append(XQuery.getDisplayQNameElseExpandedForm(nameTest));
      }
    } else if (axis == Axis.NAMESPACE) {
      // Namespace nodes are named only by their local part (the prefix they bind), so the
      // namespace URI is ignored here.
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
    // Only these three kinds have a test string. A null kind throws NullPointerException from
    // toString instead of IllegalArgumentException.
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
    // Full form writes "[position() = 3]" and abbreviated form writes "[3]" for position 3.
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

/*
 * Holds a sequence of location steps as an atomic value of the XPath expression type and turns it
 * into an absolute path string. getSerializedForm walks the steps in order. It writes a leading
 * slash, then for each step its axis prefix, its name or kind test and, for child steps, an
 * optional position predicate, with slashes between steps; an empty list becomes "/". The static
 * append helpers all write into one StringBuffer passed down the chain, and a format code picks
 * full axis syntax or abbreviated syntax. getRequiredInScopeNamespaces walks the same steps to
 * collect the namespace URIs their name tests need.
 */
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
import com.tibco.xml.xquery.XQuery;
import com.tibco.xml.xquery.XPathAxis;

/**
 * A class extending AbstractXmlAtomicValue to represent the location step list that
 * represents a XPath expression of the form '/step/step/.../step'.
 * There may be zero or more steps. The format decides whether an attribute step
 * uses the 'attribute::' form or the '@' form.
 */
public class XmlNavigatorLocationStepListAtomicValue
    extends AbstractXmlAtomicValue
{
    /**
     * One step list shared by every value made with the no-argument constructor, holding whatever
     * a freshly built XmlNavigatorLocationStepArrayList holds; any change to it would show in all
     * those values.
     */
    private static final XmlNavigatorLocationStepIterable DEFAULT_STEPS = new XmlNavigatorLocationStepArrayList();

    /**
     * Stored as given and not copied, so each method sees whatever the iterable yields when it
     * runs; every call takes a fresh iterator.
     */
    private final XmlNavigatorLocationStepIterable steps;

    public boolean isUnknownType()
    {
        return false;
    }

    public XmlUberType getUberType()
    {
        return UT.XPATH_EXPRESSION;
    }


    /**
     * The legacy form is the same as the context-based serialized form, so it also rejects a null
     * context.
     */
    public String getLegacySerializedForm(SerializationContext context)
    {
        return getSerializedForm(context);
    }

    
    public String castAsString() 
    {
        // No plain-string form is given; text comes only from getSerializedForm with a
        // SerializationContext, which is needed to write step names as prefixed names.
        throw new UnsupportedOperationException();
    }

    public boolean isEqualOrDerived(ExpandedName typeName)
    {
        // Only the exact XPath expression type name matches; no derived type name is recognised
        // here.
        return XSDL.XPATH_EXPRESSION.getExpandedName().equals(typeName);
    }

    public ExpandedName getTypeName()
    {
        return XSDL.XPATH_EXPRESSION.getExpandedName();
    }

    public String getSerializedForm(NamespaceToPrefixResolver context)
    {
        // Only the SerializationContext overload serializes; this overload, which has only the
        // namespace-to-prefix side, always throws.
        throw new UnsupportedOperationException();
    }

    public String getSerializedForm(SerializationContext context)
    {
        if (null == context) {
            throw new IllegalArgumentException("context is null");
        }

        // Example: a child step a, a child step b with position 2 and an attribute step id give
        // "/a/b[2]/@id" in the abbreviated syntax used here.
        XmlNavigatorLocationStepIterator stepsIter = steps.iterator();
        if (!stepsIter.hasNext()) {
            return String.valueOf(SLASH_CHAR);
        }

        StringBuffer result = new StringBuffer();
        result.append(SLASH_CHAR);
        while (stepsIter.hasNext()) {
            // The context is passed as both resolvers, so a SerializationContext must serve both
            // prefix-to-namespace and namespace-to-prefix lookups. The abbreviated syntax is fixed
            // here, so child steps get no axis prefix and attribute steps get '@'.
            appendStep(stepsIter.next(),
                       result,
                       ABBREVIATED_SYNTAX_MODE,
                       context,
                       context);
            // After the leading slash, slashes go only between steps, never after the last one.
            if (stepsIter.hasNext()) {
                result.append(SLASH_CHAR);
            }
        }
        return result.toString();
    }

    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context)
    {
        // With no steps, the shared empty sequence is returned instead of a new one.
        XmlNavigatorLocationStepIterator stepsIter = steps.iterator();
        if (!stepsIter.hasNext()) {
            return AtomSequence.EMPTY;
        }

        AtomSequence result = new AtomSequence();
        while (stepsIter.hasNext()) {
            XmlNavigatorLocationStep step = stepsIter.next();
            ExpandedName nameTest = step.getNameTest();
            // Kind-test steps have no name test and add nothing. A namespace used by several steps
            // is appended once per step, in step order, each time as an untyped atomic value.
            if (null != nameTest && null != nameTest.getNamespaceURI()) {
                result.append(new XmlUntypedAtomicValue(nameTest.getNamespaceURI()));
            }
        }
        return result;
    }
    
    public boolean containsNewLineChar()
    {
        return false;
    }

    public boolean isWhitespace()
    {
        return false;
    }


    private static final char SPACE_CHAR = ' ';
    private static final char OPEN_BRACKET = '[';
    private static final char CLOSE_BRACKET = ']';
    private static final char OPEN_PAREN = '(';
    private static final char CLOSE_PAREN = ')';
    private static final char SLASH_CHAR = '/';
    private static final char EQUALS_CHAR = '=';

    private static final String POSITION_NAME = "position";
    private static final String CHILD_AXIS = "child::";
    private static final String ATTRIBUTE_AXIS = "attribute::";
    private static final String AT_SIGN = "@";
    private static final String NAMESPACE_AXIS = "namespace::";
    private static final String NAMESPACE_AXIS_ALT = NAMESPACE_AXIS;
    
    private static final String TEXT_TEST = "text()";
    private static final String COMMENT_TEST = "comment()";
    private static final String PROCESSING_INSTRUCTION_TEST = "processing-instruction()";

    // Serialization formats: full axis syntax or abbreviated syntax.
    private static final int FULL_SYNTAX_MODE = 200;
    private static final int ABBREVIATED_SYNTAX_MODE = 201;

    /**
     * Writes one step with no separators: axis prefix, then the test, then the position predicate,
     * which only child steps can have. Only the child, attribute and namespace axes are handled;
     * any other axis throws a RuntimeException.
     */
    private static void appendStep(final XmlNavigatorLocationStep step,
                                   final StringBuffer sb,
                                   final int format,
                                   final PrefixToNamespaceResolver2 prefixToNamespaceResolver,
                                   final NamespaceToPrefixResolver namespaceToPrefixResolver)
    {
        XPathAxis axis = step.getAxis();

        if (axis == XPathAxis.CHILD) {
            appendChildAxis(sb, format);
            appendStepTest(step, sb, prefixToNamespaceResolver, namespaceToPrefixResolver);
            int position = step.getPosition();
            // Position 0 and -1 both mean no predicate, a positive value gives a 1-based predicate
            // such as [3], and any other negative value throws.
            if (position == 0) {
                // do nothing
            }
            else if (position > 0) {
                appendPosition(step.getPosition(), sb, format);
            }
            else if (-1 == position) {
                // do nothing
            }
            else {
                throw new RuntimeException();
            }
        }
        else if (axis == XPathAxis.ATTRIBUTE) {
            appendAttributeAxis(sb, format);
            appendStepTest(step, sb, prefixToNamespaceResolver, namespaceToPrefixResolver);
        }
        else if (axis == XPathAxis.NAMESPACE) {
            appendNamespaceAxis(sb, format);
            appendStepTest(step, sb, prefixToNamespaceResolver, namespaceToPrefixResolver);
        }
        else {
            throw new RuntimeException();
        }
    }

    /**
     * Abbreviated syntax writes nothing because child is the default XPath axis, so "a" stands for
     * "child::a".
     */
    private static void appendChildAxis(StringBuffer sb, int format)
    {
        switch(format) {
        case FULL_SYNTAX_MODE:
            sb.append(CHILD_AXIS);
            break;
        case ABBREVIATED_SYNTAX_MODE:
            break;
        default:
            throw new RuntimeException();
        }
    }

    private static void appendAttributeAxis(StringBuffer sb, int format)
    {
        switch(format) {
        case FULL_SYNTAX_MODE:
            sb.append(ATTRIBUTE_AXIS);
            break;
        case ABBREVIATED_SYNTAX_MODE:
            sb.append(AT_SIGN);
            break;
        default:
            throw new RuntimeException();
        }
    }

    private static void appendNamespaceAxis(StringBuffer sb, int format)
    {
        switch(format) {
        case FULL_SYNTAX_MODE:
            sb.append(NAMESPACE_AXIS);
            break;
        case ABBREVIATED_SYNTAX_MODE:
            // XPath has no short form for the namespace axis, so both formats write the same
            // "namespace::" prefix.
            sb.append(NAMESPACE_AXIS_ALT);
            break;
        default:
            throw new RuntimeException();
        }
    }

    private static void appendStepTest(XmlNavigatorLocationStep step,
                                       StringBuffer sb,
                                       PrefixToNamespaceResolver2 prefixToNamespaceResolver,
                                       NamespaceToPrefixResolver namespaceToPrefixResolver)
    {
        // A step with a name test is written by name; otherwise the node kind from getNodeTest is
        // written as a kind test.
        if (null != step.getNameTest()) {
            appendNameTest(step.getNameTest(),
                           step.getAxis(),
                           sb,
                           prefixToNamespaceResolver,
                           namespaceToPrefixResolver);
        }
        else {
            appendKindTest(step.getNodeTest(), sb);
        }
    }

    private static void appendNameTest(ExpandedName nameTest,
                                       XPathAxis axis,
                                       StringBuffer sb,
                                       PrefixToNamespaceResolver2 prefixToNamespaceResolver,
                                       NamespaceToPrefixResolver namespaceToPrefixResolver)
    {
        // An element name is resolved with both resolvers, an attribute name with only
        // namespace-to-prefix. When no prefix is found, the NamespaceNotFoundException is caught
        // and the display form from XQuery is written, so serialization carries on instead of
        // failing.
        if (axis == XPathAxis.CHILD) {
            try {
                sb.append(QName.getElementQNameAsString(nameTest,
                                                        prefixToNamespaceResolver,
                                                        namespaceToPrefixResolver));
            }
            catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                String localName = XQuery.getDisplayQNameElseExpandedForm(nameTest);
                sb.append(localName);
            }
        }
        else if (axis == XPathAxis.ATTRIBUTE) {
            try {
                sb.append(QName.getAttributeQNameAsString(nameTest,
                                                          namespaceToPrefixResolver));
            }
            catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                String localName = XQuery.getDisplayQNameElseExpandedForm(nameTest);
                sb.append(localName);
            }
        }
        else if (axis == XPathAxis.NAMESPACE) {
            // A namespace node is named by its prefix, so only the local name is written, with no
            // namespace lookup.
            sb.append(nameTest.localName);
        }
        else {
            throw new IllegalArgumentException(axis.getName());
        }
    }

    /**
     * Only the text, comment and processing-instruction kinds are written; element and all other
     * kinds throw IllegalArgumentException.
     */
    private static void appendKindTest(XmlNodeKind kindTest, StringBuffer sb)
    {
        if (kindTest == XmlNodeKind.TEXT) {
            sb.append(TEXT_TEST);
        }
        else if (kindTest == XmlNodeKind.COMMENT) {
            sb.append(COMMENT_TEST);
        }
        else if (kindTest == XmlNodeKind.PROCESSING_INSTRUCTION) {
            sb.append(PROCESSING_INSTRUCTION_TEST);
        }
        else {
            throw new IllegalArgumentException(kindTest.toString());
        }
    }
    
    /**
     * Example: position 2 gives "[position() = 2]" in full syntax and "[2]" in abbreviated syntax.
     */
    private static void appendPosition(int position,
                                       StringBuffer sb,
                                       int format)
    {
        switch (format) {
        case FULL_SYNTAX_MODE:
            sb.append(OPEN_BRACKET);
            sb.append(POSITION_NAME);
            sb.append(OPEN_PAREN);
            sb.append(CLOSE_PAREN);
            sb.append(SPACE_CHAR);
            sb.append(EQUALS_CHAR);
            sb.append(SPACE_CHAR);
            sb.append(position);
            sb.append(CLOSE_BRACKET);
            break;
        case ABBREVIATED_SYNTAX_MODE:
            sb.append(OPEN_BRACKET);
            sb.append(position);
            sb.append(CLOSE_BRACKET);
            break;
        default:
            throw new RuntimeException();
        }
    }
    

    /**
     * Creates a value backed by the shared default step list.
     */
    public XmlNavigatorLocationStepListAtomicValue()
    {
        this.steps = DEFAULT_STEPS;
    }


    /**
     * @param steps could be a sequence of zero or more steps.
     */
    public XmlNavigatorLocationStepListAtomicValue(XmlNavigatorLocationStepIterable steps)
    {
        // The steps are kept by reference and are not checked for null here.
        this.steps = steps;
    }

}

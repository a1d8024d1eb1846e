/*
 * Holds an XPath location path as an array of PathSteps, root first, and acts as an atomic value
 * of the XPath-expression schema type. Serialization writes "/" before each step, then an axis
 * prefix, then either a resolved QName or a node test such as text(), and for child steps a
 * position predicate. Two syntaxes exist: plain mode gives the abbreviated form, such as /a[2]/@b,
 * and positional mode uses explicit axes and [position() = n]; both serializers shown choose plain
 * mode. A path with no steps serializes as a single "/".
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver.NamespaceNotFoundException;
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
 * An XPath expression value built from a sequence of location steps.
 */
class XPathExpressionValue extends AbstractXmlAtomicValue {

    /**
     * Root-first steps; an empty array stands for the document root.
     */
    private final PathStep[] steps;
    
    /**
     * Shared zero-length array for the no-argument constructor, so steps is never null after
     * construction.
     */
    private static final PathStep[] EMPTY_STEPS = new PathStep[0];
    
    private static final char SPACE = ' ';
    private static final char OPEN_BRACKET = '[';;
    private static final char CLOSE_BRACKET = ']';
    private static final char OPEN_PAREN = '(';;
    private static final char CLOSE_PAREN = ')';
    private static final char SLASH = '/';;
    private static final char EQUALS = '=';;
    private static final String POSITION_FUNCTION = "position";;
    private static final String CHILD_AXIS = "child::";;
    private static final String ATTRIBUTE_AXIS = "attribute::";;
    private static final String ATTRIBUTE_ABBREVIATION = "@";;
    private static final String NAMESPACE_AXIS = "namespace::";
    private static final String NAMESPACE_AXIS_ALT = "namespace::";
    private static final String TEXT_TEST = "text()";;
    private static final String COMMENT_TEST = "comment()";;
    private static final String PI_TEST = "processing-instruction()";;
    
    /**
     * Mode codes that select the output syntax; any other value makes the append helpers throw
     * RuntimeException.
     */
    private static final int POSITIONAL_MODE = 200;
    private static final int PLAIN_MODE = 201;
    
    public XPathExpressionValue() {
        steps = EMPTY_STEPS;
    }
    
    /**
     * The array is stored as given, so later changes the caller makes to it appear in the
     * serialized output.
     */
    public XPathExpressionValue(PathStep[] steps) {
        this.steps = steps;
    }
    
    public boolean isUnknownType() {
        return false;
    }

    public XmlUberType getUberType() {
        return UT.XPATH_EXPRESSION;
    }

    /**
     * The legacy form is the same text as the current serialized form.
     */
    public String getLegacySerializedForm(SerializationContext sc) {
        return getSerializedForm(sc);
    }

    /**
     * Any call throws UnsupportedOperationException.
     */
    public String castAsString() {
        throw new UnsupportedOperationException();
    }

    /**
     * True only for the exact XPath-expression type name; no derived type is recognized.
     */
    public boolean isEqualOrDerived(ExpandedName e) {
        return XSDL.XPATH_EXPRESSION.getExpandedName().equals(e);
    }

    public ExpandedName getTypeName() {
        return XSDL.XPATH_EXPRESSION.getExpandedName();
    }

    /**
     * Writes each step after a "/", with names resolved through p2n; in plain mode each child
     * step is its QName followed by [position].
     */
    public String getSerializedForm(NamespaceToPrefixResolver p2n) {
        if (p2n == null) {
            throw new IllegalArgumentException("resolver is null");
        }
        if (steps.length == 0) {
            return String.valueOf(SLASH);
        }
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<steps.length; i++) {
            buf.append(SLASH);
            try {
                // No prefix-to-namespace resolver is available in this overload, so null is passed
                // in its place and only p2n supplies prefixes.
                appendStep(steps[i], buf, PLAIN_MODE, null, p2n);
            } catch (NamespaceNotFoundException e) {
                // The checked namespace exception is rethrown unchecked with only its message, so
                // a single unmapped namespace aborts the whole string.
                throw new RuntimeException(e.getMessage());
            }
        }
        return buf.toString();
    }

    public String getSerializedForm(SerializationContext sc) {
        if (sc == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (steps.length == 0) {
            return String.valueOf(SLASH);
        }
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<steps.length; i++) {
            buf.append(SLASH);
            try {
                // The context is passed as both resolvers, which is possible because
                // SerializationContext implements both interfaces.
                appendStep(steps[i], buf, PLAIN_MODE, sc, sc);
            } catch (NamespaceNotFoundException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return buf.toString();
    }
    
    /**
     * Lists each named step's namespace URI in step order, keeping repeats, and skipping steps
     * without a name or namespace URI.
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext sc) {
        if (steps.length == 0) {
            // Returns the shared empty sequence instead of allocating a new one.
            return AtomSequence.EMPTY;
        }
        AtomSequence urifvs = new AtomSequence();
        for (int i=0; i<steps.length; i++) {
            if (steps[i].name == null || steps[i].name.getNamespaceURI() == null) {
                continue;
            }
            urifvs.append(new XmlUntypedAtomicValue(steps[i].name.getNamespaceURI()));
        }
        return urifvs;
    }

    public boolean containsNewLineChar() {
        return false;
    }

    public boolean isWhitespace() {
        return false;
    }
    
    /**
     * Only child steps receive a predicate, so the position field of attribute and namespace steps
     * is never written. Example: a child step named a at position 2 gives a[2] in plain mode and
     * child::a[position() = 2] in positional mode.
     */
    private static void appendStep(PathStep step, StringBuffer buf, int mode, PrefixToNamespaceResolver2 p2nAttributes, NamespaceToPrefixResolver n2p) throws NamespaceNotFoundException {
        if (step.axis == Axis.CHILD) {
            appendChildAxis(buf, mode);
            appendStepName(step, buf, p2nAttributes, n2p);
            appendPredicate(step.position, buf, mode);
        } else if (step.axis == Axis.ATTRIBUTE) {
            appendAttributeAxis(buf, mode);
            appendStepName(step, buf, p2nAttributes, n2p);
        } else if (step.axis == Axis.NAMESPACE) {
            appendNamespaceAxis(buf, mode);
            appendStepName(step, buf, p2nAttributes, n2p);
        } else {
            throw new RuntimeException();
        }
    }
    
    /**
     * Plain mode writes nothing because child is the default axis in abbreviated XPath.
     */
    private static void appendChildAxis(StringBuffer buf, int mode) {
        switch (mode) {
            case PLAIN_MODE:
                break;
            case POSITIONAL_MODE:
                buf.append(CHILD_AXIS);
                break;
            default:
                throw new RuntimeException();
        }
    }

    private static void appendAttributeAxis(StringBuffer buf, int mode) {
        switch (mode) {
            case PLAIN_MODE:
                buf.append(ATTRIBUTE_ABBREVIATION);
                break;
            case POSITIONAL_MODE:
                buf.append(ATTRIBUTE_AXIS);
                break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Both modes write the full axis name, because XPath has no abbreviation for the namespace
     * axis.
     */
    private static void appendNamespaceAxis(StringBuffer buf, int mode) {
        switch (mode) {
            case PLAIN_MODE:
                buf.append(NAMESPACE_AXIS_ALT);
                break;
            case POSITIONAL_MODE:
                buf.append(NAMESPACE_AXIS);
                break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * A name takes precedence over a kind; text, comment and processing-instruction steps carry
     * only a kind and fall through to a node test.
     */
    private static void appendStepName(PathStep step, StringBuffer buf, PrefixToNamespaceResolver2 p2nAttributes, NamespaceToPrefixResolver n2p) throws NamespaceNotFoundException {
        if (step.name != null) {
            appendName(step.name, step.axis, buf, p2nAttributes, n2p);
        } else {
            appendNodeTest(step.kind, buf);
        }
    }

    /**
     * Element names are resolved with both resolvers and attribute names with n2p alone. Namespace
     * steps write the bare local name with no prefix lookup, so they cannot raise
     * NamespaceNotFoundException.
     */
    private static void appendName(ExpandedName name, Axis axis, StringBuffer buf, PrefixToNamespaceResolver2 p2nAttributes, NamespaceToPrefixResolver n2p) throws NamespaceNotFoundException {
        if (axis == Axis.CHILD) {
            buf.append(QName.getElementQNameAsString(name, p2nAttributes, n2p));
        } else if (axis == Axis.ATTRIBUTE) {
            buf.append(QName.getAttributeQNameAsString(name, n2p));
        } else if (axis == Axis.NAMESPACE) {
            buf.append(name.localName);
        } else {
            throw new IllegalArgumentException(axis.getName());
        }
    }
    
    /**
     * Only the three unnamed kinds have a node test; a step with neither a name nor one of these
     * kinds throws IllegalArgumentException.
     */
    private static void appendNodeTest(XmlNodeKind test, StringBuffer buf) {
        if (test == XmlNodeKind.TEXT) {
            buf.append(TEXT_TEST);
        } else if (test == XmlNodeKind.COMMENT) {
            buf.append(COMMENT_TEST);
        } else if (test == XmlNodeKind.PROCESSING_INSTRUCTION) {
            buf.append(PI_TEST);
        } else {
            throw new IllegalArgumentException(test.toString());
        }
    }
    
    /**
     * The position is written exactly as stored; plain mode gives [3], and positional mode gives
     * [position() = 3].
     */
    private static void appendPredicate(int position, StringBuffer buf, int mode) {
        switch (mode) {
            case PLAIN_MODE:
                buf.append(OPEN_BRACKET);
                buf.append(position);
                buf.append(CLOSE_BRACKET);
                break;
            case POSITIONAL_MODE:
                buf.append(OPEN_BRACKET);
                buf.append(POSITION_FUNCTION);
                buf.append(OPEN_PAREN);
                buf.append(CLOSE_PAREN);
                buf.append(SPACE);
                buf.append(EQUALS);
                buf.append(SPACE);
                buf.append(position);
                buf.append(CLOSE_BRACKET);
                break;
            default:
                throw new RuntimeException();
        }
    }
    
}

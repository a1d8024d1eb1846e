/*
 * Represents a location path, held as a sequence of location steps, as an atomic value typed as an
 * XPath expression. Serialization walks the steps and writes each in abbreviated XPath syntax with
 * slashes between them. Names are resolved through the serialization context, which is passed both
 * as the prefix-to-namespace and as the namespace-to-prefix resolver. The same steps also supply
 * the namespace URIs that the serialized text needs in scope. The step iterable is kept as given,
 * and the append helpers share the format constants below.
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
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.XQuery;

/**
 * Instances of this class are immutable.
 * 
 */
public class XmlNavigatorLocationStepListAtomicValue extends AbstractXmlAtomicValue {

    /**
     * A new iterator is taken for each serialization; an empty iterable serializes as the root
     * path.
     */
    private final XmlNavigatorLocationStepIterable steps;
    
    /**
     * Shared empty list used by the no-argument constructor, so such values serialize as "/" and
     * need no namespaces.
     */
    private static final XmlNavigatorLocationStepIterable EMPTY_STEPS = new XmlNavigatorLocationStepArrayList();

    public XmlNavigatorLocationStepListAtomicValue() {
        this.steps = XmlNavigatorLocationStepListAtomicValue.EMPTY_STEPS;
    }

    public XmlNavigatorLocationStepListAtomicValue(XmlNavigatorLocationStepIterable steps) {
        this.steps = steps;
    }

    ///////////////////////////////////////////////////////////////////
    // Formatting constants
    ///////////////////////////////////////////////////////////////////

    private static final char SPACE = ' ';

    private static final char OPEN_BRACKET = '[';

    private static final char CLOSE_BRACKET = ']';

    private static final char OPEN_PAREN = '(';

    private static final char CLOSE_PAREN = ')';

    private static final char SLASH = '/';

    private static final char EQUALS = '=';

    private static final String POSITION_FUNCTION_NAME = "position";

    private static final String CHILD_AXIS_PREFIX = "child::";

    private static final String ATTRIBUTE_AXIS_PREFIX = "attribute::";

    private static final String ATTRIBUTE_ABBREVIATION = "@";

    private static final String NAMESPACE_AXIS_PREFIX = "namespace::";

    private static final String NAMESPACE_AXIS_PREFIX_ALT = "namespace::";

    private static final String TEXT_NODE_TEST = "text()";

    private static final String COMMENT_NODE_TEST = "comment()";

    private static final String PROCESSING_INSTRUCTION_TEST = "processing-instruction()";

    /**
     * Selects between full axis syntax, such as child::a[position() = 2], and abbreviated syntax,
     * such as a[2], in the append helpers; any other value makes them throw.
     */
    private static final int FORMAT_FULL = 200;

    private static final int FORMAT_ABBREVIATED = 201;

    ///////////////////////////////////////////////////////////////////
    // XmlValue
    ///////////////////////////////////////////////////////////////////

    public boolean isUnknownType() {
        return false;
    }

    public XmlUberType getUberType() {
        return UT.XPATH_EXPRESSION;
    }

    /**
     * The legacy form is the same text as the current serialized form.
     */
    public String getLegacySerializedForm(SerializationContext context) {
        return getSerializedForm(context);
    }

    /**
     * Neither this context-free cast nor the resolver-only overload below produces text; both
     * throw UnsupportedOperationException, so text comes only from the SerializationContext
     * overload.
     */
    public String castAsString() {
        throw new UnsupportedOperationException();
    }

    public boolean isEqualOrDerived(ExpandedName e) {
        return XSDL.XPATH_EXPRESSION.getExpandedName().equals(e);
    }

    public ExpandedName getTypeName() {
        return XSDL.XPATH_EXPRESSION.getExpandedName();
    }

    public String getSerializedForm(NamespaceToPrefixResolver resolver) {
        throw new UnsupportedOperationException();
    }

    public String getSerializedForm(SerializationContext context) {
        // The context resolves prefixes for step names, so it is required even when there are no
        // steps.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        final XmlNavigatorLocationStepIterator it = this.steps.iterator();
        if (it.hasNext()) {
            final StringBuffer rtn = new StringBuffer();
            while (it.hasNext()) {
                final XmlNavigatorLocationStep step = it.next();
                // Steps are joined by slashes with no leading slash; e.g. element a at position 2,
                // element b at position -1 and attribute id give a[2]/b/@id when the names print
                // without prefixes.
                appendStep(step, rtn, FORMAT_ABBREVIATED, context, context);
                if (it.hasNext()) {
                    rtn.append(SLASH);
                }
            }
            return rtn.toString();
        } else {
            // No steps means the path to the root, written as a single slash.
            return String.valueOf(SLASH);
        }
    }

    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        final XmlNavigatorLocationStepIterator stepsIt = this.steps.iterator();
        if (stepsIt.hasNext()) {
            AtomSequence rtn = new AtomSequence();
            while (stepsIt.hasNext()) {
                final XmlNavigatorLocationStep step = stepsIt.next();
                final ExpandedName name = step.getNameTest();
                // Adds one entry per step whose name test has a non-null namespace URI, so
                // repeated URIs appear more than once and kind-test steps add nothing.
                if (name != null && name.getNamespaceURI() != null) {
                    rtn.append(new XmlUntypedAtomicValue(name.getNamespaceURI()));
                }
            }
            return rtn;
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

    ///////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////

    private static void appendStep(XmlNavigatorLocationStep step, StringBuffer rtn, int fmt, PrefixToNamespaceResolver2 resolver, NamespaceToPrefixResolver resolver2) {
        // The axis decides the prefix written before the test; only child steps can carry a
        // position predicate.
        final Axis axis = step.getAxis();
        if (axis == Axis.CHILD) {
            appendChildPrefix(rtn, fmt);
            appendStepTest(step, rtn, resolver, resolver2);
            final int position = step.getPosition();
            // Position 0 writes no predicate, as does -1; a positive position writes one, and any
            // other negative value throws.
            if (position != 0) {
                if (position > 0) {
                    appendPosition(step.getPosition(), rtn, fmt);
                } else {
                    if (-1 == position) {
                        // unqualified step: no position predicate
                    } else {
                        throw new RuntimeException();
                    }
                }
            }
        } else if (axis == Axis.ATTRIBUTE) {
            appendAttributePrefix(rtn, fmt);
            appendStepTest(step, rtn, resolver, resolver2);
        } else if (axis == Axis.NAMESPACE) {
            appendNamespacePrefix(rtn, fmt);
            appendStepTest(step, rtn, resolver, resolver2);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Abbreviated child steps need no prefix because child is the default axis.
     */
    private static void appendChildPrefix(StringBuffer rtn, int fmt) {
        switch (fmt) {
        case FORMAT_ABBREVIATED: {
            break;
        }
        case FORMAT_FULL: {
            rtn.append(CHILD_AXIS_PREFIX);
            break;
        }
        default: {
            throw new RuntimeException();
        }
        }
    }

    private static void appendAttributePrefix(StringBuffer rtn, int fmt) {
        switch (fmt) {
        case FORMAT_ABBREVIATED: {
            rtn.append(ATTRIBUTE_ABBREVIATION);
            break;
        }
        case FORMAT_FULL: {
            rtn.append(ATTRIBUTE_AXIS_PREFIX);
            break;
        }
        default: {
            throw new RuntimeException();
        }
        }
    }

    /**
     * Both formats write the full namespace axis, which has no abbreviated form in XPath.
     */
    private static void appendNamespacePrefix(StringBuffer rtn, int fmt) {
        switch (fmt) {
        case FORMAT_ABBREVIATED: {
            rtn.append(NAMESPACE_AXIS_PREFIX); // best we can do
            break;
        }
        case FORMAT_FULL: {
            rtn.append(NAMESPACE_AXIS_PREFIX_ALT);
            break;
        }
        default: {
            throw new RuntimeException();
        }
        }
    }

    private static void appendStepTest(XmlNavigatorLocationStep step, StringBuffer rtn, PrefixToNamespaceResolver2 resolver, NamespaceToPrefixResolver resolver2) {
        // A step with a name test is written by name; otherwise its node kind decides the test.
        if (step.getNameTest() != null) {
            appendNameTest(step.getNameTest(), step.getAxis(), rtn, resolver, resolver2);
        } else {
            appendKindTest(step.getNodeTest(), rtn);
        }
    }

    private static void appendNameTest(ExpandedName name, Axis axis, StringBuffer rtn, PrefixToNamespaceResolver2 resolver, NamespaceToPrefixResolver resolver2) {
        // Element and attribute names are written as qualified names through the resolvers; when
        // no prefix is found for the namespace, the XQuery display form is written instead, so
        // serialization does not fail on unbound namespaces.
        if (axis == Axis.CHILD) {
            try {
                rtn.append(QName.getElementQNameAsString(name, resolver, resolver2));
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                rtn.append(XQuery.getDisplayQNameElseExpandedForm(name));
            }
        } else if (axis == Axis.ATTRIBUTE) {
            try {
                rtn.append(QName.getAttributeQNameAsString(name, resolver2));
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                rtn.append(XQuery.getDisplayQNameElseExpandedForm(name));
            }
        } else if (axis == Axis.NAMESPACE) {
            // Namespace steps write only the local name, with no prefix lookup.
            rtn.append(name.localName);
        } else {
            throw new IllegalArgumentException(axis.getName());
        }
    }

    /**
     * Only text, comment and processing-instruction kinds have a test here, and any other kind
     * throws IllegalArgumentException; a null kind, as on a step with neither test set, ends in a
     * NullPointerException from kind.toString().
     */
    private static void appendKindTest(XmlNodeKind kind, StringBuffer rtn) {
        if (kind == XmlNodeKind.TEXT) {
            rtn.append(TEXT_NODE_TEST);
        } else if (kind == XmlNodeKind.COMMENT) {
            rtn.append(COMMENT_NODE_TEST);
        } else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            rtn.append(PROCESSING_INSTRUCTION_TEST);
        } else {
            throw new IllegalArgumentException(kind.toString());
        }
    }

    /**
     * For position 3 the abbreviated form writes [3] and the full form writes [position() = 3].
     */
    private static void appendPosition(int position, StringBuffer rtn, int fmt) {
        switch (fmt) {
        case FORMAT_ABBREVIATED: {
            rtn.append(OPEN_BRACKET);
            rtn.append(position);
            rtn.append(CLOSE_BRACKET);
            break;
        }
        case FORMAT_FULL: {
            rtn.append(OPEN_BRACKET);
            rtn.append(POSITION_FUNCTION_NAME);
            rtn.append(OPEN_PAREN);
            rtn.append(CLOSE_PAREN);
            rtn.append(SPACE);
            rtn.append(EQUALS);
            rtn.append(SPACE);
            rtn.append(position);
            rtn.append(CLOSE_BRACKET);
            break;
        }
        default: {
            throw new RuntimeException();
        }
        }
    }
}

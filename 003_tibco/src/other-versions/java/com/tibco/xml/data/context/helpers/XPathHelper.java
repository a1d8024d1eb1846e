package com.tibco.xml.data.context.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * Builds XPath 1.0 location paths from the document root down to a given context, in verbose or
 * abbreviated form. The class holds only static methods and cannot be instantiated.
 */
public class XPathHelper {
    private final static char SPACE = ' ';
    private final static char LEFT_BRACKET = '[';
    private final static char RIGHT_BRACKET = ']';
    private final static char LEFT_PAREN = '(';
    private final static char RIGHT_PAREN= ')';
    private final static char SLASH = '/';
    private final static char EQUALS = '=';

    /**
     * Used only by the verbose predicate form "[position() = n]".
     */
    private final static String POSITION_FUNCTION_NAME = "position";

    /** Specifies that the verbose form of an XPath 1.0 expression must be produced. */
    public final static int FORMAT_VERBOSE = 200;

    /** Specifies that the abbreviated form of an XPath 1.0 expression must be produced. */
    public final static int FORMAT_ABBREVIATE = 201;

    private final static String CHILD_AXIS = "child::";
    private final static String ATTRIBUTE_AXIS = "attribute::";
    private final static String ATTRIBUTE_ABBREVIATION = "@";
    private final static String TEXT_NODE_TEST = "text()";
    private final static String PROCESSING_INSTRUCTION_TEST = "processing-instruction()";

    private XPathHelper() {
    }

    /**
     * Calculate the XPath 1.0 expression (relative syntax, e.g., "/node[n]") to reach the to
     * XmlContext from the from XmlContext.
     *
     * If the to context contains an XPath string in a String object then the XPath string
     * of the to XmlContext is returned and the from XmlContext is ignored.
     *
     * The format of the returned XPath expression can be 200 (being a non-standard verbose form of
     * XPath 1.0 expression using a syntax of "/child::node[position() = n]" where "child::" could be
     * another axis identifier such as "attribute::") or a value of 201 (being a standard abbreviated
     * form of an XPath 1.0 expression using a syntax of "/node[n]".
     *
     * @param fromContext may be null.
     * @param toContext may not be null.
     * @param format must be 200 or 201.
     * @return String value
     * @see XmlContextOnXPathString
     * @see XPathHelper#FORMAT_VERBOSE
     * @see XPathHelper#FORMAT_ABBREVIATE
     * @see XPathHelper#calculateXPath(XmlContext, XmlContext, int, NamespaceResolver)
     */
    public static String calculateXPath(XmlContext fromContext, XmlContext toContext, int format) {
        return calculateXPath(fromContext, toContext, format, false);
    }

    /**
     * When expandedFallBack is true, a node name that cannot be turned into a QName is written in
     * its expanded form instead of failing the whole path.
     */
    public static String calculateXPath(XmlContext fromContext, XmlContext toContext, int format, boolean expandedFallBack) {
        if (toContext == null) {
            throw new IllegalArgumentException("to context is null");
        }

        // This check comes before format validation, so a context that already holds an XPath
        // string is returned even if the format is invalid.
        if (toContext instanceof XmlContextOnXPathString) {
            // Special case
            return ((XmlContextOnXPathString) toContext).getXPath();
        }

        // Only the two format constants are accepted. The helper methods repeat this check and
        // throw RuntimeException on any other value.
        switch (format) {
            case FORMAT_VERBOSE :
            case FORMAT_ABBREVIATE :
                break;
            default :
                throw new IllegalArgumentException("format=" + format);
        }

        // Collects nodes from the target up to, but excluding, the document node. Popping the
        // stack then yields root-first order, for example document > a > b gives "/a/b".
        StackLight stack = new StackLight();
        XmlContext current = toContext;
        // The walk also stops at a null parent, so a context with no document ancestor yields a
        // path starting at its topmost node.
        while (current != null && current.getNodeKind() != XmlNodeKind.DOCUMENT) {
            stack.push(current);
            current = current.getParent();
        }

        StringBuffer sb = new StringBuffer();
        // Only happens when toContext is itself the document node. The result is then "/".
        if (stack.empty()) {
            sb.append(SLASH);
        } else {
            while ( ! stack.empty()) {
                current = (XmlContext) stack.pop();
                appendStep(current, sb, format, expandedFallBack);
            }
        }

        return sb.toString();
    }


    /**
     * Calculate the XPath 1.0 expression (relative syntax, e.g., "/node[n]") to reach the to
     * XmlContext from the from XmlContext.
     *
     * If the to context contains an XPath string in a String object then the XPath string
     * of the to XmlContext is returned and the from XmlContext is ignored.
     *
     * The format of the returned XPath expression can be 200 (being a non-standard verbose form of
     * XPath 1.0 expression using a syntax of "/child::node[position() = n]" where "child::" could be
     * another axis identifier such as "attribute::") or a value of 201 (being a standard abbreviated
     * form of an XPath 1.0 expression using a syntax of "/node[n]".
     *
     * @param fromContext may be null.
     * @param toContext may not be null.
     * @param format must be 200 or 201.
     * @param nc may be null; it is not used.
     * @return String value
     * @see XmlContextOnXPathString
     * @see XPathHelper#FORMAT_VERBOSE
     * @see XPathHelper#FORMAT_ABBREVIATE
     * @see XPathHelper#calculateXPath(XmlContext, XmlContext, int)
     */
    public static String calculateXPath(XmlContext fromContext, XmlContext toContext, int format, NamespaceResolver nc) {
    	if (toContext == null) {
            throw new IllegalArgumentException("to context is null");
        }

        if (toContext instanceof XmlContextOnXPathString) {
            // Special case
            return ((XmlContextOnXPathString) toContext).getXPath();
        }

        switch (format) {
            case FORMAT_VERBOSE :
            case FORMAT_ABBREVIATE :
                break;
            default :
                throw new IllegalArgumentException("format=" + format);
        }

        StackLight stack = new StackLight();
        XmlContext current = toContext;
        while (current != null && current.getNodeKind() != XmlNodeKind.DOCUMENT) {
            stack.push(current);
            current = current.getParent();
        }

        StringBuffer sb = new StringBuffer();
        if (stack.empty()) {
            sb.append(SLASH);
        } else {
            while ( ! stack.empty()) {
                current = (XmlContext) stack.pop();
                // This overload always passes false, so a name that cannot be resolved to a QName
                // propagates its RuntimeException.
                appendStep(current, sb, format, false);
            }
        }

        return sb.toString();
    }


    /**
     * Appends one "/step" for a node. Elements, text and processing instructions get the child
     * axis and a position predicate. Attributes get the attribute axis and a name, but never a
     * predicate.
     */
    private static void appendStep(XmlContext context, StringBuffer sb, int format, boolean expandedFallBack) {
        sb.append(SLASH);

        XmlNodeKind nodeKind = context.getNodeKind();
        if (nodeKind == XmlNodeKind.ELEMENT) {
            appendChildAxis(sb, format);
            appendNodeName(context, sb, expandedFallBack);
            appendPositionPredicate(context, sb, format);
        }
        else if (nodeKind == XmlNodeKind.TEXT) {
            appendChildAxis(sb, format);
            sb.append(TEXT_NODE_TEST);
            appendPositionPredicate(context, sb, format);
        }
        else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            appendAttributeAxis(sb, format);
            appendNodeName(context, sb, expandedFallBack);
        }
        else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
        	appendChildAxis(sb, format);
            sb.append(PROCESSING_INSTRUCTION_TEST);
            appendPositionPredicate(context, sb, format);
        }
        else {
            // Any other node kind, such as a comment or namespace node, cannot be written as a
            // step.
            throw new RuntimeException();
        }
    }


    /**
     * The abbreviated form omits the child axis entirely, so "child::a" becomes "a".
     */
    private static void appendChildAxis(StringBuffer sb, int format) {
        switch (format) {
            case FORMAT_ABBREVIATE :
                break;
            case FORMAT_VERBOSE :
                sb.append(CHILD_AXIS);
                break;
            default:
                throw new RuntimeException();
        }
    }

    private static void appendAttributeAxis(StringBuffer sb, int format) {
        switch (format) {
            case FORMAT_VERBOSE :
                sb.append(ATTRIBUTE_AXIS);
                break;
            case FORMAT_ABBREVIATE :
                sb.append(ATTRIBUTE_ABBREVIATION);
                break;
            default:
                throw new RuntimeException();
        }
    }

    private static void appendNodeName(XmlNode node, StringBuffer sb, boolean expandedFallBack) {
        ExpandedName xn = node.getName();
        String value;
        try {
            // Forming the QName needs a prefix that is resolvable from the node itself. Failure
            // surfaces as a RuntimeException, which is rethrown unless fallback is enabled.
            value = xn.getQName(node, node.getNodeKind()).toString();
        }
        catch (RuntimeException e) {
        	if (!expandedFallBack) {
        		throw e;
        	}
        	value = xn.getExpandedForm();
        }
        sb.append(value);
    }

    /**
     * For example, position 3 gives "[position() = 3]" in verbose form and "[3]" in abbreviated
     * form. POSITION_UNIQUE adds nothing, and POSITION_UNKNOWN throws because the step would be
     * ambiguous.
     */
    private static void appendPositionPredicate(XmlContext context, StringBuffer sb, int format) {
        int position = context.getPosition();

        switch (position) {
            case XmlContext.POSITION_UNIQUE :
                break;
            case XmlContext.POSITION_UNKNOWN :
                throw new RuntimeException();
            default :
                switch (format) {
                    case FORMAT_VERBOSE :
                        sb.append(LEFT_BRACKET);
                        sb.append(POSITION_FUNCTION_NAME);
                        sb.append(LEFT_PAREN);
                        sb.append(RIGHT_PAREN);
                        sb.append(SPACE);
                        sb.append(EQUALS);
                        sb.append(SPACE);
                        sb.append(position);
                        sb.append(RIGHT_BRACKET);
                        break;
                    case FORMAT_ABBREVIATE :
                        sb.append(LEFT_BRACKET);
                        sb.append(position);
                        sb.append(RIGHT_BRACKET);
                        break;
                    default :
                        throw new RuntimeException();
                }
        }
    }
}

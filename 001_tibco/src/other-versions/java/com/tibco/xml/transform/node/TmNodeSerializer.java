/*
 * Writes a tree of Node2 objects as XML events to an XmlSequenceHandler, most kinds as one element
 * named from the node's class name passed through StripQualifiers.strip. serialize dispatches on
 * the first matching interface to a per-kind writer; writers emit child elements or attributes for
 * names, priorities and flags, then recurse through serialize for nested nodes, mostly via
 * serializeProvider on the node's type. Each writer closes its element in a finally block, so
 * start and end events stay paired even when a nested write throws SAXException.
 */
package com.tibco.xml.transform.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.expr.ExprHandlers;

import org.xml.sax.SAXException;

public class TmNodeSerializer {

    /**
     * Filled on first use by the null-node branch of serialize and loaded through classForName, so
     * a missing class surfaces as NoClassDefFoundError.
     */
    private static Class tmNodeClass;

    /**
     * Writes an XML view of the given node, with one element per node
     * named after the node's class.
     */
    public static void serialize(Node2 node, XmlSequenceHandler handler)
        throws SAXException {

        // Branch order decides the writer when a node implements several of these interfaces; a
        // node that is both a ContainerNode2 and a PatternHolder is written only as a container.
        if (node instanceof BoundNode) {
            serializeBound((BoundNode)node, handler);
        } else
        if (node instanceof ChoiceNode) {
            serializeChoice((ChoiceNode)node, handler);
        } else
        if (node instanceof ContainerNode2) {
            serializeContainer((ContainerNode2)node, handler);
        } else
        if (node instanceof PatternHolder) {
            serializePattern((PatternHolder)node, handler);
        } else
        if (node instanceof NamedElementNode) {
            serializeNamedElement((NamedElementNode)node, handler);
        } else
        if (node instanceof ExecutableNode) {
            serializeExecutable((ExecutableNode)node, handler);
        } else
        if (node instanceof TypedValueNode) {
            serializeTypedValue((TypedValueNode)node, handler);
        } else
        if (node instanceof ValueOfInstr) {
            serializeValueOf((ValueOfInstr)node, handler);
        } else
        if (node instanceof TargetHolder) {
            serializeTarget((TargetHolder)node, handler);
        } else

        {
            // A non-null node of an unlisted kind gives IllegalArgumentException with its class
            // name; a null node fails every instanceof test and gives NullPointerException naming
            // the TmNode class.
            if (node != null) {
                throw new IllegalArgumentException(StripQualifiers.strip(node.getClass().getName()));
            }
            throw new NullPointerException(StripQualifiers.strip((tmNodeClass != null ? tmNodeClass : (tmNodeClass = classForName("com.tibco.xml.transform.model.TmNode"))).getName()));
        }
    }

    /**
     * Writes the node element, a name child holding getLower().toString() when the lower value is
     * non-null, then whatever serializeProvider yields for getType().
     */
    private static void serializeBound(BoundNode node, XmlSequenceHandler handler)
        throws SAXException {

        ExpandedName name = new ExpandedName(StripQualifiers.strip(node.getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            if (node.getLower() != null) {
                handler.startElement(new ExpandedName("name"), null, XSDL.UNTYPED_ANY);
                try {
                    handler.text(node.getLower().toString(), false);
                }
                finally {
                    handler.endElement(new ExpandedName("name"), null, XSDL.UNTYPED_ANY);
                }
            }

            serializeProvider(node.getType(), handler);
        }
        finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * Emits no element of its own: delegates to the container if set, otherwise to the named
     * element, and throws RuntimeException when both are null.
     */
    private static void serializeChoice(ChoiceNode node, XmlSequenceHandler handler)
        throws SAXException {

        if (node.getContainer() != null) {
            serialize((Node2) node.getContainer(), handler);
        } else
        if (node.getNamedElement() != null) {
            serialize(node.getNamedElement(), handler);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Wraps each PatternHolder from getPatterns, in array order, inside the container element; the
     * container's other member arrays are not written.
     */
    private static void serializeContainer(ContainerNode2 node, XmlSequenceHandler handler)
        throws SAXException {

        ExpandedName name = new ExpandedName(StripQualifiers.strip(node.getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            PatternHolder[] arr = node.getPatterns();
            for (int i = 0; i < arr.length; i++) {
                serialize((Node2) arr[i], handler);
            }
        }
        finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * Writes, in this order, a match marker when a pattern exists, the name text, the weight
     * formatted by XsDouble.makeDouble inside a priority element, then the optional type content.
     */
    private static void serializePattern(PatternHolder node, XmlSequenceHandler handler)
        throws SAXException {

        ExpandedName name = new ExpandedName(StripQualifiers.strip(node.getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            if (node.getPattern() != null) {
                // Only an empty marker element is written for the pattern
                handler.startElement(new ExpandedName("match"), null, XSDL.UNTYPED_ANY);
                handler.endElement(new ExpandedName("match"), null, XSDL.UNTYPED_ANY);
            }

            if (node.getName() != null) {
                handler.startElement(new ExpandedName("name"), null, XSDL.UNTYPED_ANY);
                try {
                    handler.text(node.getName(), false);
                }
                finally {
                    handler.endElement(new ExpandedName("name"), null, XSDL.UNTYPED_ANY);
                }
            }

            if (node.getWeight() != null) {
                handler.startElement(new ExpandedName("priority"), null, XSDL.UNTYPED_ANY);
                try {
                    handler.text(XsDouble.makeDouble(node.getWeight().doubleValue()), false);
                }
                finally {
                    handler.endElement(new ExpandedName("priority"), null, XSDL.UNTYPED_ANY);
                }
            }

            serializeProvider(node.getType(), handler);
        }
        finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * Recurses only when the provider's OptionalNode reports a node present; both the provider and
     * its optional are dereferenced directly, so each must be non-null.
     */
    private static void serializeProvider(ValueProvider provider, XmlSequenceHandler handler)
        throws SAXException {

        OptionalNode optional = provider.getOptional();
        if (optional.isPresent()) {
            serialize(optional.getNode(), handler);
        }
    }

    /**
     * Writes the getName3 value as text inside an XslNames.NO_NS_NAME element, then the optional
     * type content.
     */
    private static void serializeNamedElement(NamedElementNode node, XmlSequenceHandler handler)
        throws SAXException {

        ExpandedName name = new ExpandedName(StripQualifiers.strip(node.getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {

            handler.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
            try {
                handler.text(node.getName3(), false);
            }
            finally {
                handler.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
            }

            serializeProvider(node.getType(), handler);
        }
        finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

 /**
  * Writes the node element wrapping the optional type content of the node.
  */
 private static void serializeValueOf(ValueOfInstr node, XmlSequenceHandler handler)
     throws SAXException {

     ExpandedName name = new ExpandedName(StripQualifiers.strip(node.getClass().getName()));
     handler.startElement(name, null, XSDL.UNTYPED_ANY);
     try {

         if (node.getQuery() != null) {
         }

         serializeProvider(node.getType(), handler);
     }
     finally {
         handler.endElement(name, null, XSDL.UNTYPED_ANY);
     }
 }

    /**
     * Writes the node's name as an XslNames.NO_NS_NAME attribute, then one empty XSL_WITH_PARAM
     * element per sort key in the config; a config with no sort keys yields no children.
     */
    private static void serializeExecutable(ExecutableNode node, XmlSequenceHandler handler)
        throws SAXException {

        ExpandedName name = new ExpandedName(StripQualifiers.strip(node.getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {

            handler.attribute(XslNames.NO_NS_NAME, node.getName(), null);

            SortKey[] arr = node.getConfig().getSortKeys();
            for (int i = 0; i < arr.length; i++) {
                handler.startElement(XslNames.XSL_WITH_PARAM, null, XSDL.UNTYPED_ANY);
                handler.endElement(XslNames.XSL_WITH_PARAM, null, XSDL.UNTYPED_ANY);
            }
        }
        finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * Builds the element name with ExpandedName.makeName instead of the constructor, then writes
     * the node's typed value as the element's only text.
     */
    private static void serializeTypedValue(TypedValueNode node, XmlSequenceHandler handler)
        throws SAXException {

        ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(node.getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            handler.text(node.getTypedValue(), false);
        }
        finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * Writes the disable-output-escaping attribute only when the flag is non-null, then passes the
     * query's expression to ExprHandlers.dispatch when a query exists.
     */
    private static void serializeTarget(TargetHolder node, XmlSequenceHandler handler)
        throws SAXException {

        ExpandedName name = new ExpandedName(StripQualifiers.strip(node.getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {

            Boolean flag = node.getFlag();
            if (flag != null) {
                handler.attribute(XslNames.NO_NS_DISABLE_OUTPUT_ESCAPING,
                                  flag.booleanValue() ? "yes" : "false",
                                  null);
            }

            if (node.getQuery() != null) {
                ExprHandlers.dispatch(node.getQuery().getExpr(), handler);
            }
        }
        finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError carrying the original message, so callers
     * need not handle the checked ClassNotFoundException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

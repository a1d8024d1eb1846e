/*
 * Serializes an XML node into a markup string. stringValue picks the input item and two output
 * options by argument count. With no arguments it uses the context item. With one to three
 * arguments it takes only the first item of the first argument, and the optional second and third
 * booleans override the static omit-declaration and indent defaults. serializeItem returns an
 * empty string for null or non-node items. serializeNode streams element, document or fragment
 * nodes through a DefaultXmlContentSerializer into a StringWriter, wrapping elements and fragment
 * children in a document.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.serialization.XQuery10Serializer;

import java.io.StringWriter;
import java.util.Iterator;

import org.xml.sax.SAXException;

class SerializeNode extends StringFunctionExpr {

  /**
   * These defaults apply when a call leaves out the matching argument. Both are false, so by
   * default the declaration is not suppressed and output is not indented.
   */
  private static boolean omitXmlDeclaration = false;
  private static boolean indent = false;
  private SerializeNode(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new SerializeNode(functionName, arguments);
      }
    };
  }

  public String stringValue(ExprFocus focus, ExprContext context)
    throws ExprException {
    if (arguments.length == 0) {
      // With no arguments, the context item is serialized; a null context item gives an empty
      // string.
      return serializeItem(focus.getContextItem(), omitXmlDeclaration, indent, context);
    } else if (arguments.length == 1) {
      XmlSequence input = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
      // An empty input sequence yields an empty string. Otherwise only the first item is
      // serialized and any further items are ignored.
      if (input.isEmpty()) {
        return "";
      }
      return serializeItem(input.getItem(0), omitXmlDeclaration, indent, context);
    } else if (arguments.length == 2) {
      XmlSequence input = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
      if (input.isEmpty()) {
        return "";
      }
      // The second argument overrides only the declaration flag; indent keeps its static default.
      boolean omitDecl = FunctionArgs.evalBoolean(arguments, 1, focus, context, functionName);
      return serializeItem(input.getItem(0), omitDecl, indent, context);
    } else if (arguments.length == 3) {
      XmlSequence input = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
      if (input.isEmpty()) {
        return "";
      }
      boolean omitDecl = FunctionArgs.evalBoolean(arguments, 1, focus, context, functionName);
      boolean ind = FunctionArgs.evalBoolean(arguments, 2, focus, context, functionName);
      return serializeItem(input.getItem(0), omitDecl, ind, context);
    } else {
      // Four or more arguments are rejected.
      throw new FunctionCallExceptionRequiresOneArg(functionName);
    }
  }
  
  private String serializeItem(XmlItem item, boolean omitXmlDeclaration, boolean indent, ExprContext context) throws ExprException{
    if (item == null) {
      return "";
    }
    // Atomic values and other non-node items produce an empty string rather than an error.
    if (item instanceof XmlTreeNode) {
      return serializeNode((XmlTreeNode) item, omitXmlDeclaration, indent, context);
    }
    return "";
  }
  
  private String serializeNode(XmlTreeNode node, boolean omitDeclaration, boolean indent, ExprContext context) throws ExprException {
    StringWriter writer = new StringWriter();
    // Output accumulates in the StringWriter, whose buffer becomes the return value.
    DefaultXmlContentSerializer s = new DefaultXmlContentSerializer(writer, null);
    s.setOmitXmlDeclaration(omitDeclaration ? Boolean.TRUE : Boolean.FALSE);
    s.setIndent(indent ? Boolean.TRUE : Boolean.FALSE);
    // Atomic values inside the tree are written with the XPath 1.0 serializer in legacy mode, and
    // with the XQuery 1.0 serializer otherwise.
    s.setAtomicValueSerializer(context.isLegacyMode()
    	? XPath10Serializer.getInstance()
    	: XQuery10Serializer.getInstance());
    // The context's load configuration is passed to every deep copy below.
    final XmlNodeTest loadConfig = context.getLoadConfig();
    try {
      if (node.getNodeKind() == XmlNodeKind.ELEMENT) {
        // automatically wrap element with a document node
        s.startDocument();
        XmlTreeNodeSupport.deepCopy(node, true, loadConfig, false, s);
        s.endDocument();
      } else if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
        // A document node already supplies its own document events, so it is copied without extra
        // wrapping.
        XmlTreeNodeSupport.deepCopy(node, true, loadConfig, false, s);
      } else if (node.getNodeKind() == XmlNodeKind.FRAGMENT) {
        // automatically wrap the children in a single document node
        s.startDocument();
        // Each child of the fragment is deep-copied in order under the one document opened above.
        for (Iterator itr = node.getChildren(); itr.hasNext();) {
          XmlTreeNode child = (XmlTreeNode) itr.next();
          XmlTreeNodeSupport.deepCopy(child, true, loadConfig, false, s);
        }
        s.endDocument();
      } else {
        // Any other node kind raises FunctionCallException, with the kind included in the message.
        throw new FunctionCallException(functionName.getLocalName() + "() expecting element, document or fragment node, got " + node.getNodeKind() + ".");
      }
    } catch (SAXException e) {
      // SAX failures from the serializer become an unchecked RuntimeException that carries only
      // the message.
      throw new RuntimeException(e.getMessage());
    }
    return writer.getBuffer().toString();
  }

}

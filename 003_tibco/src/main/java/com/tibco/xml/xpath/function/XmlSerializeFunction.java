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

/**
 * XmlSerialize function. TODO This implementation is not streaming and is quite
 * inefficient.
 */
class XmlSerializeFunction extends StringValuedFunctionCall
{
  /**
   * Private constructor, used via the constructor creator.
   *
   * @param _name The name of the functionCall
   * @param _exprs The arguments to the function
   */
  private XmlSerializeFunction(final ExpandedName _name, final Expr[] _exprs)
  {
    super(_name, _exprs);
  }

  /**
   * @return A FunctionCallConstructor for expressions of this class.
   */
  public static FunctionCallExprConstructor createConstructor()
  {
    return new FunctionCallExprConstructor()
    {
      public Expr newInstance(final ExpandedName _name, final Expr[] _exprs)
      {
        return new XmlSerializeFunction(_name, _exprs);
      }
    };
  }

  /**
   * Defaults used when the omit-declaration or indent argument is absent; both are private and
   * only read in this class, so the XML declaration is kept and output is not indented unless the
   * arguments say otherwise.
   */
  static private boolean omitDeclaration = false;
  static private boolean indent = false;

  /**
   * implements pure virtual method
   *
   * @param _focus
   *          the context item within the focus is serialized if no argument is present
   * @param _context
   *          the evaluation context
   * @return the serialized node as a string
   * @throws ExprException
   *           if any issues occur
   */
  public String stringValue(final ExprFocus _focus, final ExprContext _context) throws ExprException
  {
    // Arity selects the form: no arguments serializes the context item, one uses both defaults,
    // two sets omit-declaration, three also sets indent; four or more raise an error.
    if (exprs.length == 0) {
      return serializeItem(_focus.getContextItem(), omitDeclaration, indent, _context);
    } else if (exprs.length == 1) {
      final XmlSequence param0 = FunctionArgs.evalSequence(exprs, 0, _focus, _context, name);
      // An empty sequence gives "" and only the first item of a longer sequence is serialized; the
      // rest are ignored.
      if (param0.isEmpty()) {
        return "";
      } else {
        return serializeItem(param0.getItem(0), omitDeclaration, indent, _context);
      }
    } else if (exprs.length == 2) {
      final XmlSequence param0 = FunctionArgs.evalSequence(exprs, 0, _focus, _context, name);
      if (param0.isEmpty()) {
        return "";
      } else {
        // The boolean arguments are evaluated only for a non-empty first argument, so errors in
        // them never surface for empty input.
        boolean param1 = FunctionArgs.evalBoolean(exprs, 1, _focus, _context, name);
        return serializeItem(param0.getItem(0), param1, indent, _context);
      }
    } else if (exprs.length == 3) {
      final XmlSequence param0 = FunctionArgs.evalSequence(exprs, 0, _focus, _context, name);
      if (param0.isEmpty()) {
        return "";
      } else {
        boolean param1 = FunctionArgs.evalBoolean(exprs, 1, _focus, _context, name);
        boolean param2 = FunctionArgs.evalBoolean(exprs, 2, _focus, _context, name);
        return serializeItem(param0.getItem(0), param1, param2, _context);
      }
    } else {
      throw new FunctionCallExceptionRequiresOneArg(name);
    }
  }

  private String serializeItem(XmlItem item, boolean omitDeclaration, boolean indent, ExprContext context) throws ExprException
  {
    // A missing context item or an atomic value yields "" rather than an error; only tree nodes
    // are serialized.
    if (item == null) {
      return "";
    } else if (item instanceof XmlTreeNode) {
      return serializeNode((XmlTreeNode) item, omitDeclaration, indent, context);
    } else {
      return "";
    }
  }

  private String serializeNode(XmlTreeNode node, boolean omitDeclaration, boolean indent, ExprContext context) throws ExprException
  {
    // output the node to memory for now TODO output straight to the target stream
    StringWriter sw = new StringWriter();
    // Output is collected in memory and returned as one string once the whole node has been
    // written.
    DefaultXmlContentSerializer xmlContentHandler = new DefaultXmlContentSerializer(sw, null);
    xmlContentHandler.setOmitXmlDeclaration(omitDeclaration ? Boolean.TRUE : Boolean.FALSE);
    xmlContentHandler.setIndent(indent ? Boolean.TRUE : Boolean.FALSE);
    // Atomic values are formatted with XPath 1.0 rules in legacy mode and XQuery 1.0 rules
    // otherwise.
    xmlContentHandler.setAtomicValueSerializer(context.isLegacyMode() ? XPath10Serializer.getInstance() : XQuery10Serializer.getInstance());
    final XmlNodeTest loadConfig = context.getLoadConfig();
    try {
      // An element gets document start and end events around its copy, while a document node is
      // copied as is.
      if (node.getNodeKind() == XmlNodeKind.ELEMENT) {
        // wrap element copy in document start/end events, for serializer
        xmlContentHandler.startDocument();
        XmlTreeNodeSupport.deepCopy(node, true, loadConfig, false, xmlContentHandler);
        xmlContentHandler.endDocument();
      } else if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
        XmlTreeNodeSupport.deepCopy(node, true, loadConfig, false, xmlContentHandler);
      } else if (node.getNodeKind() == XmlNodeKind.FRAGMENT) {
        // if a fragment, wrap all children in document start/end events, for serializer
        xmlContentHandler.startDocument();
        // Each child of a fragment is copied in order inside one document, so several top-level
        // nodes come out one after another.
        Iterator i = node.getChildren();
        while (i.hasNext()) {
          XmlTreeNode child = (XmlTreeNode) i.next();
          XmlTreeNodeSupport.deepCopy(child, true, loadConfig, false, xmlContentHandler);
        }
        xmlContentHandler.endDocument();
      } else {
        // Attribute, text and other node kinds are rejected with the kind named in the message.
        throw new FunctionCallException(name.getLocalName() + "() expecting element, document or fragment node, got " + node.getNodeKind() + ".");
      }
    } catch (SAXException e) {
      // Only the message of the SAXException is carried into the unchecked exception.
      throw new RuntimeException(e.getMessage());
    }
    StringBuffer serializedContent = sw.getBuffer();
    return serializedContent.toString();
  }
}

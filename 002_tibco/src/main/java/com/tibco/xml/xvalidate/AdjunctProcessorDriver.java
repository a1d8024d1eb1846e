package com.tibco.xml.xvalidate;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.adjuncts.SAF;
import com.tibco.xml.adjuncts.channel.AdjunctHandler;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XQueryCompiler;
import com.tibco.xml.xquery.XQueryExpr;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one adjunct document, received through putAdjunct, and applies it to each DOM passed to
 * process. All global adjuncts run first, then all match adjuncts, each dispatched by namespace to
 * a registered AdjunctEventHandler. The instance is then forwarded to every added DOMHandler.
 */
public class AdjunctProcessorDriver implements
  AdjunctHandler, // It acts as an 'AdjunctHandler' to receive the SAF document
  DOMHandler,     // It acts as a 'DOMHandler' to receive the document to be processed
  DOMSupplier, PropertyConsumer, PropertySupplier, XmlRemarkSupplier,
  IBlackBox, AdjunctEventSupplier {

  /**
   * The name of the document handler.
   */
  public static final String CHANNEL_DOCUMENT_HANDLER = "document";

  /**
   * The name of the adjunct handler.
   */
  public static final String CHANNEL_ADJUNCT_HANDLER = "adjunct";

  /**
   * The name of the remark supplier channel.
   */
  public static final String CHANNEL_REMARK_SUPPLIER = "remarks";

  /**
   * This method will be called by the blackbox owner to retrieve a reference
   * to the requested channel. The channel can be used as supplied - no
   * connection is assumed to be necessary.
   * <p>
   * Channel references must be kept as private members of this class. They
   * should not be exposed through get-Accessors.
   *
   * @param channelName  - the name of a channel. The Object returned must be castable
   *                       to the type of channel supported by this type of Blackbox.
   * @return             - a reference object to the named channel. This method should
   *                       never return null under any circumstance.
   */
  public Object getChannel(String channelName) {
    
    // Every channel name resolves to this object. Unknown names throw rather than return null.
    if (channelName.equals(CHANNEL_DOCUMENT_HANDLER)) {
      return this;
    }

    if (channelName.equals(CHANNEL_ADJUNCT_HANDLER)) {
      return this;
    }

    if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
      return this;
    }

    throw new IllegalArgumentException(this.getClass().getName() + ".getChannel('" + channelName + "')");
  }

  /**
   * Returns the class name of the specified channel's XmlChannel connection builder.
   * <p>
   * This is the class that would be used to construct a channel connection if the
   * BlackBox were configured through the use of an EnterpriseChannelConfig object.
   *
   * @param   channelName the name of the channel
   * @return  a string containing the name of a class which implements BlackBoxConnection
   */
  public String getChannelType(String channelName) {
    if (channelName.equals(CHANNEL_DOCUMENT_HANDLER)) {
      return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
    }

    if (channelName.equals(CHANNEL_ADJUNCT_HANDLER)) {
      return "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";
    }

    if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
      return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
    }

    throw new IllegalArgumentException(this.getClass().getName() + ".getChannelType('" + channelName + "')");
  }

  /**
   * Returns the integer mode of operation of the specified channel.
   *
   * @param   channelName the name of the channel
   * @return  an integer: the mode of the channel
   */
  public int getChannelMode(String channelName) {
    // The document and adjunct channels report mode 1 and the remark channel reports 0.
    if (channelName.equals(CHANNEL_DOCUMENT_HANDLER)) {
      return 1;
    }

    if (channelName.equals(CHANNEL_ADJUNCT_HANDLER)) {
      return 1;
    }

    if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
      return 0;
    }

    throw new IllegalArgumentException(this.getClass().getName() + ".getChannelMode('" + channelName + "')");
  }

  /**
   * Gets the names of all the channels this blackbox implements.
   *
   * @return an array of Strings, each being the name of a channel
   */
  public String[] getChannelNames() {
    return new String[]{CHANNEL_DOCUMENT_HANDLER, CHANNEL_ADJUNCT_HANDLER, CHANNEL_REMARK_SUPPLIER};
  }

  /**
   * Handle the incoming DOM Document.
   *
   * @param instance - the document being provided
   * @param unusedBase - the base URI for the DOM
   * @throws SAXException - if there is a problem with the document
   */
  public void process(Document instance, String unusedBase) throws SAXException {

    // Don't bother parsing the instance document if we don't have an adjunct document
    if (adjunctDocument != null) {
      // An AdjunctException is rethrown wrapped in a SAXException. In that case the instance is
      // not forwarded to the DOM handlers.
      try {

        Element root = adjunctDocument.getDocumentElement();
        NodeList children = root.getChildNodes();

        // Handlers are started before any adjunct runs. XMLScriptAdjunctProcessor resets its
        // script engine here, so each instance begins from a fresh state.
        startInstances(instance);

        // First pass through the document looking for global adjuncts
        for (int idxChild=0; idxChild<children.getLength(); ++idxChild) {
          Node childNode = children.item(idxChild);

          if (childNode == null) {
            System.err.println("");
            System.err.println("diagnostics for NPE (AdjunctProcessorDriver)");
            System.err.println("==================================================");
            System.err.println("Document:             " + instance.getClass().getName());
            System.err.println("Element :             " + root.getClass().getName());
            System.err.println("NodeList:             " + children.getClass().getName());
            System.err.println("children.getLength(): " + children.getLength());
            System.err.println("idxChild:             " + idxChild);
            System.err.println("==================================================");
          }

          // Globals are handled in a separate first pass, so any state they leave in a handler is
          // in place before any match runs, whatever their order in the adjunct document. Text and
          // comment children are ignored.
          if (childNode.getNodeType() == Node.ELEMENT_NODE) {
            Element child = (Element) childNode;
            String localName = child.getLocalName();
            // Names are compared as namespace-plus-local-name pairs, so the prefixes used in the
            // adjunct document do not matter.
            ExpandedName name = ExpandedName.makeName(NoNamespace.normalizeDOM(child.getNamespaceURI()),localName);
              
            if (name.equals(SAF.ELEMENT_NAME_GLOBAL)) {
              dispatchGlobal(child, instance);
            }
          }
        }

        // Second pass through the document looking for match adjuncts
        for (int idxChild=0; idxChild<children.getLength(); ++idxChild) {
          Node childNode = children.item(idxChild);

          if (childNode.getNodeType() == Node.ELEMENT_NODE) {
            Element child = (Element) childNode;
            String localName = child.getLocalName();
            ExpandedName name = ExpandedName.makeName(NoNamespace.normalizeDOM(child.getNamespaceURI()),localName);

            if (name.equals(SAF.ELEMENT_NAME_GLOBAL)) {
              // Don't do anything, the Global elements have already been processed
            }
            else if (name.equals(SAF.ELEMENT_NAME_ELEMENT)) {
              processMatchElement(child, instance, ELEMENT_MODE);
            }
            else if (name.equals(SAF.ELEMENT_NAME_ATTRIBUTE)) {
              processMatchElement(child, instance, ATTRIBUTE_MODE);
            }
            else {
              // Any element other than global, element or attribute aborts adjunct processing for
              // this instance.
              throw new UnexpectedElementException(child);
            }
          }
        }

        // Reached only when every adjunct succeeded. On an exception, handlers get no endInstance
        // call.
        endInstances();
      }
      catch (AdjunctException e) {
        throw new SAXException(e);
      }
    }

    // Runs whether or not an adjunct document is set. Without one, the instance passes through
    // unchanged.
    multicastHelper.process(instance,unusedBase);
  }

  /**
   * Put an adjunct to be processed.
   *
   * @param namespace        ignored
   * @param adjunct          the adjunct to be processed
   */
  public void putAdjunct(String namespace, Document adjunct) {
    // The namespace is ignored and the last call wins. The document stays in use for all later
    // instances until it is replaced, and a null disables adjunct processing.
    adjunctDocument = adjunct;
  }

  /**
   * Ignored.
   */
  public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
    // NOOP
  }

  /**
   * Add an output handler to the driver
   */
  public void addDOMHandler(DOMHandler documentHandler) {
    multicastHelper.addDOMHandler(documentHandler);
  }

  /**
   * Remove an output handler from the driver
   */
  public void removeDOMHandler(DOMHandler documentHandler) {
    multicastHelper.removeDOMHandler(documentHandler);
  }

  /**
   * Add a property provider
   */
  public void setPropertyProvider(PropertyProvider propertyProvider) {
    // NOOP
  }

  /**
   * Add a property handler
   */
  public void setPropertyHandler(PropertyHandler propertyHandler) {
    // NOOP
  }

  /**
   * Add a particular AdjunctEventHandler, keyed by its namespace.
   *
   * @param ehdlr AdjunctEventHandler to add.
   */
  public void addAdjunctEventHandler(AdjunctEventHandler ehdlr) {
    // Only one handler is kept per namespace. Adding a second handler with the same namespace
    // replaces the first.
    eventHandlers.put(ehdlr.getNamespaceURI(),ehdlr);
  }

  /**
   * Remove a particular AdjunctEventHandler.
   *
   * @param ehdlr AdjunctEventHandler to remove
   */
  public void removeAdjunctEventHandler(AdjunctEventHandler ehdlr) {
    // Removal goes by namespace, so it drops whichever handler is registered under that namespace,
    // even if it is not the one passed in.
    eventHandlers.remove(ehdlr.getNamespaceURI());
  }

  /**
   * The collection of eventHandlers.
   */
  private Map eventHandlers = new HashMap();

  /**
   * The DOM multicast helper.
   */
  private DOMMulticastHelper multicastHelper = new DOMMulticastHelper();

  /**
   * The adjunct document to be used to annotate a DOM.
   */
  private Document adjunctDocument = null;

  /**
   * Element mode.
   */
  private static final int ELEMENT_MODE = 0;

  /**
   * Attribute mode.
   */
  private static final int ATTRIBUTE_MODE = 1;

  /**
   * Do anything that must be done at the start of a document instance.
   *
   * @param doc Document that is starting.
   */
  private void startInstances(Document doc) throws SAXException {
    // HashMap iteration gives no defined order, so handlers are started, and later ended, in an
    // arbitrary order.
    Iterator i = eventHandlers.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry me = (Map.Entry) i.next();
      AdjunctEventHandler eHdlr = (AdjunctEventHandler) me.getValue();
      eHdlr.startInstance(doc);
    }
  }

  /**
   * Do anything that must be done at the end of a document instance.
   */
  private void endInstances() throws SAXException {
    Iterator i = eventHandlers.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry me = (Map.Entry) i.next();
      AdjunctEventHandler eHdlr = (AdjunctEventHandler) me.getValue();
      eHdlr.endInstance();
    }
  }

  /**
   * Dispatch Global adjunct elements.
   *
   * @param globalElement The Global element.
   */
  private void dispatchGlobal(Element globalElement, Document doc) throws SAXException {
    // Only element children outside the SAF namespace are dispatched, each to the handler
    // registered for its namespace. Each handler receives the instance's document element as its
    // root.
    NodeList children = globalElement.getChildNodes();
    for (int idxChild=0; idxChild<children.getLength(); ++idxChild) {
      Node childNode = children.item(idxChild);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        Element child = (Element) childNode;
        String ns = child.getNamespaceURI();

        if (!ns.equals("http://www.schema-adjuncts.org/namespaces/2001/07/saf")) {
          AdjunctEventHandler eHdlr = (AdjunctEventHandler) eventHandlers.get(ns);
          if (eHdlr != null) {
            eHdlr.global(child, doc.getDocumentElement());
          }
        }
      }
    }
  }

  /**
   * Get a required attribute for an element.
   *
   * @param  attributeName  the name of the attribute.
   * @param  adjunctElement the DOM tree element node
   */
  private String getRequiredAttribute(ExpandedName attributeName,Element adjunctElement) throws MissingAttributeException {

    // DOM returns an empty string for an absent attribute, so empty and null are both treated as
    // missing.
    String value = adjunctElement.getAttributeNS(attributeName.getNamespaceURI(), attributeName.getLocalName());

    if (value == null || value.length() == 0) {
      throw new MissingAttributeException(attributeName.getLocalName(),adjunctElement);
    }

    return value;
  }

  /**
   * Process a match element.
   *
   * @param matchElement The match element.
   */
  private void processMatchElement(Element matchElement, Document instance, int mode) throws AdjunctException, SAXException {
    String expression = getRequiredAttribute(
      SAF.ATTRIBUTE_NAME_CONTEXT,
      matchElement);

    // Compiled expressions are cached per adjunct element and expression text. Reusing the same
    // adjunct document across many instances therefore compiles each context only once.
    XQueryExpr expr = getCachedExpression(expression, matchElement);
    XMLSDK sdk = new XMLSDK();
    if (expr == null) {
      XmlCursor4DOM cursor = new XmlCursor4DOM(matchElement);
      XQueryCompiler compiler = sdk.createXQueryCompiler();
      XQueryStaticArgs staticArgs = sdk.createXQueryStaticArgs();
      // Prefixes in the context expression resolve against the namespace declarations in scope on
      // the adjunct element. This is why the cache is keyed by element as well as by text.
      staticArgs.setPrefixToNamespaceResolver(cursor);
      try {
        expr = compiler.compile(expression, staticArgs);
      }
      catch (SyntaxException se) {
        // Syntax errors surface as an unchecked RuntimeException carrying only the message, not as
        // an AdjunctException.
        throw new RuntimeException(se.getMessage());
      }
      cacheExpression(expression, matchElement, expr);
    }

    // The context expression is always evaluated against the instance document, not relative to
    // any other match.
    DefaultExprFocus contextFocus = new DefaultExprFocus(
      new XmlCursor4DOM(instance), 1, 1);

    XmlSequence xsChildren = ItemSequence.EMPTY;
    try {
      xsChildren = expr.execute(contextFocus, sdk.createXQueryDynamicArgs());

    }
    catch (ExprException ee) {
      // Evaluation errors are likewise unchecked and bypass the SAXException wrapping in process.
      throw new RuntimeException(ee.getMessage());
    }

    switch (mode) {
      case ELEMENT_MODE:
        NodeList children = matchElement.getChildNodes();
        for (int idxChild=0; idxChild<children.getLength(); ++idxChild) {
          Node childNode = children.item(idxChild);
          if (childNode.getNodeType() == Node.ELEMENT_NODE) {
            Element child = (Element) childNode;
            String ns = child.getNamespaceURI();
            if (!ns.equals("http://www.schema-adjuncts.org/namespaces/2001/07/saf")) {
              AdjunctEventHandler eHdlr = (AdjunctEventHandler) eventHandlers.get(ns);
              // Each non-SAF child runs once per selected node. For example, 2 script children and
              // 3 matched nodes give 6 match calls, in child order first. Selected items that are
              // not XmlCursor4DOM nodes are skipped.
              int size = xsChildren.size();
              for (int idxSeq=0; idxSeq<size; ++idxSeq) {
                XmlItem xsChild = xsChildren.getItem(idxSeq);
                if (eHdlr != null && xsChild instanceof XmlCursor4DOM) {
                  eHdlr.match(child, ((XmlCursor4DOM) xsChild).getCurrentNode(), expression);
                }
              }
            }
          }
        }
        break;
      default:
        throw new RuntimeException();
    }

  }

  /**
   * A cache for the compiled expressions
   */
  private final HashMap expressionCache = new HashMap();

  /**
   * Try to obtain a cached expression for the provided element and expression.
   *
   * @param expressionString source of the expression.
   * @param node  node for which this expression holds scope
   * @return the cached expression, if one is found, null otherwise
   */
  XQueryExpr getCachedExpression(String expressionString, Node node) {
    // The outer map is keyed by the adjunct element node and the inner map by the expression text.
    // Entries are kept for the driver's lifetime.
    if (expressionCache.containsKey(node)) {
      return (XQueryExpr) ((HashMap) expressionCache.get(node)).get(expressionString);
    } else {
      return null;
    }
  }

  /**
   * Cache the provided expression, associated to the expression and element.
   * @param expressionString source of the expression
   * @param node node for which this expression holds scope.
   * @param expr the expression to be cached.
   */
  void cacheExpression(String expressionString, Node node, XQueryExpr expr) {
    // The inner map for a node is created on first use.
    if (expressionCache.containsKey(node)) {
      ((HashMap) expressionCache.get(node)).put(expressionString, expr);
    } else {
      final HashMap exprStrs = new HashMap();
      exprStrs.put(expressionString, expr);
      expressionCache.put(node, exprStrs);
    }
  }

}

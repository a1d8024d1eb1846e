/*
 * Filters DOM documents through an adjunct. putAdjunct stores the adjunct document, and process
 * lets the registered namespace handlers work on each arriving document before it is handed to the
 * downstream DOM handlers. The top-level children of the adjunct are bracketed by start and end
 * events sent to every handler, and they are walked twice, so global sections are dispatched
 * before any element entries, whatever their order. An element entry carries a context expression,
 * which is compiled once per adjunct element and expression text and then evaluated on the
 * document. Each non-SAF child of that entry is then handed to its namespace handler once per
 * matched node. With no adjunct stored, documents pass through untouched.
 */
package com.tibco.xml.adjunct;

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
import com.tibco.xml.runtime.ChannelComponent;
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

public class AdjunctProcessor implements 
    // channel filter
    ChannelComponent,
	DOMHandler,DOMSupplier,				
	AdjunctHandler,AdjunctHandlerRegistry,  
	PropertyConsumer,PropertySupplier,
    XmlRemarkSupplier {  

    public final static String DOCUMENT_CHANNEL = "document";
    public final static String ADJUNCT_CHANNEL = "adjunct";
    public final static String REMARKS_CHANNEL = "remarks";

	/**
	 * Selects the branch taken in applyAdjunct: element entries use BEFORE_MODE and attribute
	 * entries use AFTER_MODE.
	 */
	private static final int BEFORE_MODE = 0;
	private static final int AFTER_MODE = 1;
    
	/**
	 * Maps a namespace URI to its AdjunctNamespaceHandler. Registering a second handler for the
	 * same namespace replaces the first, and iteration follows HashMap order, so start and end
	 * events reach the handlers in no fixed order.
	 */
	private Map handlers = new HashMap();
	/**
	 * Forwards each document, once processed, to every DOM handler added through addDOMHandler.
	 */
	private DOMMulticastHelper domHelper = new DOMMulticastHelper();

	/**
	 * Holds the latest adjunct from putAdjunct. It is reused for every document until it is
	 * replaced, and while it is null, process only forwards documents.
	 */
	private Document adjunctDocument = null;
	
	/**
	 * Maps an adjunct element to a map from expression text to compiled expression. cacheExpr
	 * fills it and getCachedExpr reads it; nothing in this class removes entries, so compiled
	 * expressions live as long as this processor.
	 */
	private final HashMap expressionCache = new HashMap();

//---- implementation of ChannelComponent

    /** Returns the instantiated channel implementation for a specific channel name */
	public Object getChannel(String channelName) {
		 // All three names resolve to this object; any other name throws IllegalArgumentException,
		 // and a null name throws NullPointerException from equals.
		 if (channelName.equals(DOCUMENT_CHANNEL)) {	return this;
		 } else if (channelName.equals(ADJUNCT_CHANNEL)) { return this; 
		 } else if (channelName.equals(REMARKS_CHANNEL)) { return this; 

		 } else throw new IllegalArgumentException(this.getClass().getName()+".getChannel('"+channelName+"')");
    }
    
    /** Returns the fully-qualified classname of the channel specification for a specific channel name */
    public String getChannelType(String channelName) {
		 if (channelName.equals(DOCUMENT_CHANNEL)) {	return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		 } else if (channelName.equals(ADJUNCT_CHANNEL)) { return "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder"; 
		 } else if (channelName.equals(REMARKS_CHANNEL)) { return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder"; 
		 } else throw new IllegalArgumentException(this.getClass().getName()+".getChannelType('"+channelName+"')");
    }
    
    /** Returns the channel mode required for a specific channel name */
    public int getChannelMode(String channelName) {
		 if (channelName.equals(DOCUMENT_CHANNEL)) {	return 1;
		 } else if (channelName.equals(ADJUNCT_CHANNEL)) { return 1;
		 } else if (channelName.equals(REMARKS_CHANNEL)) { return 0;
		 } else throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+channelName+"')");
    }
    
    /** Returns a list of supported channel names */
	public String[] getChannelNames(){
		return new String[] { DOCUMENT_CHANNEL, ADJUNCT_CHANNEL, REMARKS_CHANNEL };
    } 
     
//---- implementation of the channel interfaces

	// @interface DOM Handler

	public void process(Document d, String typeURI) throws SAXException{


		// Parse the adjunct to pull out the global
		// configuration and any namespace declarations.
		// The adjunct document arrives through putAdjunct.
		if (adjunctDocument != null){
			// Only AdjunctException is converted to SAXException here. SAXExceptions from
			// handlers, and runtime exceptions from compiling or running expressions, propagate
			// unchanged.
			try{
				Element root = adjunctDocument.getDocumentElement();	
				NodeList children = root.getChildNodes();

				// Notify the startDocument event to all the handlers
				notifyHandlersStart(d);
				
				// Pass 1 - Dispatch Prefix and Globals
				for (int idxChild = 0; idxChild < children.getLength(); idxChild++) {
					Node node = children.item(idxChild);
					// Prints diagnostic details to standard error when the node list returns null
					// for an index within its reported length.
					if(node == null) {
						// trying to trap intermittent bug that results in NPE
						System.err.println("");
						System.err.println("diagnostics for NPE (AdjunctProcessorDriver)");
						System.err.println("==================================================");
						System.err.println("Document:             " + d.getClass().getName());
						System.err.println("Element :             " + root.getClass().getName());
						System.err.println("NodeList:             " + children.getClass().getName());
						System.err.println("children.getLength(): " + children.getLength());
						System.err.println("idxChild:             " + idxChild);
						System.err.println("==================================================");

					}
					switch (node.getNodeType()) {
						case Node.ELEMENT_NODE:
							Element element = (Element) node;
							String elementLocalName = element.getLocalName();
                            ExpandedName nodeName = ExpandedName.makeName(
                                          NoNamespace.normalizeDOM(element.getNamespaceURI()),
                                                  elementLocalName);
                            if (nodeName.equals(SAF.ELEMENT_NAME_GLOBAL)) {
								dispatchElements(element,d);
							}
			 				break;
					}
				}

				// Pass 2 - Dispatch Element and Attribute
				for (int idxChild = 0; idxChild < children.getLength(); idxChild++) {
					Node node = children.item(idxChild);
					switch (node.getNodeType()) {
						case Node.ELEMENT_NODE:
							Element element = (Element) node;
							String elementLocalName = element.getLocalName();
                            ExpandedName nodeName = ExpandedName.makeName(
                                          NoNamespace.normalizeDOM(element.getNamespaceURI()),
                                                  elementLocalName);
							// Globals were dispatched in the first pass and are skipped here so
							// they do not run twice.
							if (nodeName.equals(SAF.ELEMENT_NAME_GLOBAL)) { // already processed
								;
							} else if (nodeName.equals(SAF.ELEMENT_NAME_ELEMENT)) {
								applyAdjunct(element,d,BEFORE_MODE);
							} else if (nodeName.equals(SAF.ELEMENT_NAME_ATTRIBUTE)) {
								applyAdjunct(element,d,AFTER_MODE);
							} else {
								// unrecognized elements in the adjunct are rejected
								throw new UnexpectedElementException(element);
							}
			 				break;
					}
				}			
				
				// Notify the endDocument event to all the handlers
				notifyHandlersEnd();
				
			}catch(AdjunctException e){
				// Keeps the localized adjunct exception as the SAXException's cause; endDocument
				// is not sent to the handlers when this path is taken.
				throw new SAXException(e);
			}				
		}

		// Runs for every document, with or without an adjunct, and only after all handler work on
		// it has finished.
		domHelper.process(d,typeURI);
	}

	// @interface Adjunct Handler

	public void putAdjunct(String uri, Document d){
		// The URI is ignored, and the latest call wins; a null document stops adjunct processing
		// for the documents that follow.
		adjunctDocument = d;
	}

	// @interface XmlRemarkSupplier

	public void setXmlRemarkHandler(XmlRemarkHandler handler) {
	}
	
	// @interface DOM Supplier

	public void addDOMHandler(DOMHandler handler){		
		domHelper.addDOMHandler(handler);		
	}
	
	public void removeDOMHandler(DOMHandler handler){
		domHelper.removeDOMHandler(handler);
	}

	// @interface Property Consumer  

	public void setPropertyProvider(PropertyProvider provider) {
	}

	public void setPropertyHandler(PropertyHandler handler) {
	}

	// @interface AdjunctHandlerRegistry  
		
	public void registerHandler(AdjunctNamespaceHandler handler){
		// The key is whatever getNamespace returns, so a handler must return the same value when
		// unregistered as when registered.
		this.handlers.put(handler.getNamespace(),handler);
	}
	
	public void unregisterHandler(AdjunctNamespaceHandler handler){
		this.handlers.remove(handler.getNamespace());
	}

//---- implementation specific methods
	
	private void notifyHandlersStart(Document d) throws SAXException{
		Iterator iterator = handlers.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry s = (Map.Entry) iterator.next();
			AdjunctNamespaceHandler adjunctProcessor = (AdjunctNamespaceHandler) s.getValue();
			// A handler that throws here stops the event from reaching the handlers after it in
			// iteration order.
			adjunctProcessor.startDocument(d);
		}
		
	}
	
	private void notifyHandlersEnd() throws SAXException{
		Iterator iterator = handlers.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry s = (Map.Entry) iterator.next();
			AdjunctNamespaceHandler adjunctProcessor = (AdjunctNamespaceHandler) s.getValue();
			adjunctProcessor.endDocument();
		}
		
	}

	private void dispatchElements(Element ge, Document d) throws SAXException{
		
		// Children in the SAF namespace are skipped; every other element goes to the handler for
		// its namespace, with the target document's root element as the context.
		NodeList nodeChildren = ge.getChildNodes();
		
		for (int idxNode = 0; idxNode < nodeChildren.getLength(); idxNode++) {
			Node node = nodeChildren.item(idxNode);
			switch (node.getNodeType()) {
				case Node.ELEMENT_NODE:
					Element e = (Element) node;
					String ns = e.getNamespaceURI();
					// Dispatch all global elements not in the SAF namespace
					// to the handler registered for their namespace
					if(ns.equals("http://www.schema-adjuncts.org/namespaces/2001/07/saf")) {
						;
					}else{
						// Lookup uses the exact namespace string, so the matching handler must be
						// registered before process runs.
						AdjunctNamespaceHandler ap = (AdjunctNamespaceHandler)handlers.get(ns);
						ap.processElement(e,d.getDocumentElement());
					}
				break;
        
			}
		}
	}


	private String getRequiredAttribute(ExpandedName nameAttribute, Element e) throws MissingAttributeException2 {
		// Standard DOM returns an empty string for an absent attribute, so the check below treats
		// absent and empty values alike as missing.
		String value = e.getAttributeNS(nameAttribute.getNamespaceURI(), nameAttribute.getLocalName());

		if (null == value || value.length() == 0) {
			throw new MissingAttributeException2(nameAttribute.getLocalName(), e);
		}

		return value;
	}

	private void applyAdjunct(Element ae, Document d, int mode) throws AdjunctException, SAXException {

		// Every entry needs the SAF context attribute; without it, MissingAttributeException2 is
		// thrown and reaches the caller of process as a SAXException.
		String context =  getRequiredAttribute(SAF.ATTRIBUTE_NAME_CONTEXT,ae); 

		// The cache key is this adjunct element plus the expression text, so reusing one adjunct
		// for many documents compiles each context only once.
		XQueryExpr expr = getCachedExpr(context,ae);
		
		XMLSDK sdk = new XMLSDK();

		if (expr == null){

			// Prefixes in the context expression resolve against namespace declarations in scope
			// on the adjunct element, not on the target document.
			XmlCursor4DOM cursor4dom = new XmlCursor4DOM(ae);
			XQueryCompiler compiler = sdk.createXQueryCompiler();
			XQueryStaticArgs staticArgs = sdk.createXQueryStaticArgs();
			staticArgs.setPrefixToNamespaceResolver(cursor4dom);
			try {
				expr = compiler.compile(context, staticArgs);
			} catch (SyntaxException e) {
				// A syntax error becomes an unchecked exception that carries only the message, so
				// process does not wrap it in SAXException.
				throw new RuntimeException(e.getMessage());
			}
			// Only expressions that compiled are cached, so an expression with a syntax error is
			// compiled again for each document.
			cacheExpr(context,ae,expr);
		}

		// The expression is evaluated with a cursor on the whole target document as its focus.
		DefaultExprFocus focus = new DefaultExprFocus(new XmlCursor4DOM(d), 1, 1);
		XmlSequence result = ItemSequence.EMPTY;
		try {
			result = expr.execute(focus, sdk.createXQueryDynamicArgs());
		} catch (ExprException e) {
			throw new RuntimeException(e.getMessage());
		}		

		switch (mode){

			case BEFORE_MODE:{
				// Each non-SAF child is dispatched once per matched node, in child order and then
				// match order: for example, two script children and three matches give six handler
				// calls.
				NodeList children = ae.getChildNodes();
				for (int idxChild = 0; idxChild < children.getLength(); idxChild++) {
					Node node = children.item(idxChild);
					switch (node.getNodeType()) {
						case Node.ELEMENT_NODE: {
								Element e = (Element) node;
								String ns = e.getNamespaceURI();
								// Dispatch all elements not in the SAF namespace
								// once for each node matched by the context expression
								if(ns.equals("http://www.schema-adjuncts.org/namespaces/2001/07/saf")){
									;
								}else{
									AdjunctNamespaceHandler ap = (AdjunctNamespaceHandler)handlers.get(ns);
									int size = result.size();
									for(int idx = 0;idx<size;idx++){
										XmlItem item = result.getItem(idx);
										// Result items that are not DOM cursor nodes are skipped
										// without notice.
										if(item instanceof XmlCursor4DOM){
											XmlCursor4DOM directionMatch = (XmlCursor4DOM) item;											
											ap.processElementWithExpr(e,directionMatch.getCurrentNode(),context);
								}
									}
								}
							} break;
					}
				}
			}
			break;

			default:{
				// only element adjuncts are supported
				throw new RuntimeException();
			}

		}

	}

	//----------------------------------------------------------------------
	// Expression cache
	//----------------------------------------------------------------------

	XQueryExpr getCachedExpr(String expr, Node node) {

		XQueryExpr queryExpr;
		// Returns null both when the element has no inner map and when its map has no entry for
		// this text.
		if (expressionCache.containsKey(node)) {
			HashMap queryExprs = (HashMap) expressionCache.get(node);
			queryExpr = (XQueryExpr) queryExprs.get(expr);
		} else {
			// Nothing cached, return null;
			queryExpr = null;
		}

		return queryExpr;

	} /* getCachedExpr */

	void cacheExpr(String expr, Node node, XQueryExpr queryExpr) {

		// An inner map is created the first time an expression is cached for an adjunct element;
		// storing the same text again replaces the earlier expression.
		if (expressionCache.containsKey(node)) {

			// other expressions cached for this tracked node
			HashMap queryExprs = (HashMap) expressionCache.get(node);
			queryExprs.put(expr, queryExpr);

		} else {

			// first expression cached for this tracked node
			HashMap queryExprs = new HashMap();
			queryExprs.put(expr, queryExpr);
			expressionCache.put(node, queryExprs);

		}

	} /* cacheExpr */

}

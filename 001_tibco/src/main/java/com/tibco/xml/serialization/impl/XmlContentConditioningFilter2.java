package com.tibco.xml.serialization.impl;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.event.StartElementEvent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Streaming filter that buffers the events of the current start tag so that the namespace
 * declarations they require can be forwarded before the element is started.
 */
public final class XmlContentConditioningFilter2 implements XmlContentFilter, SerializationContext {

	private NamespaceSupport2 namespaces;
	/**
	 * True once a context has been pushed for the element whose start event is still pending.
	 * Flushing that start consumes it, so endElement pops exactly one context per element.
	 */
	private boolean contextPushed = false;

	// The pending event buffer
	private EventBuffer pendingEvents = new EventBuffer();
	
	/**
	 * True from startElement until the next endElement. While it is set, content is buffered
	 * behind the pending start tag. Attributes arriving while it is false are dropped.
	 */
	private boolean inElement = false;
	
	// Namespace prefix mapping preferences
	private final Map prefixPreferences;
	
	// Namespace uri to be serialized with the empty prefix where allowed
	private String noPrefixUri;
	
	// Whether incoming prefix mappings are only taken as serialization preferences instead of being declared
	private boolean prefixRewriting = false;
	
	// Whether pending namespace declarations are forwarded in lexical prefix order
	private boolean orderPrefixMappings = false;
	
	// The downstream content handler
	private XmlContentHandler contentHandler;
	
	
	private void initDefaultPrefixes(){
		// Default namespace prefix mapping preferences
		prefixPreferences.put("http://www.w3.org/1999/XSL/Transform","xsl");
		prefixPreferences.put("http://www.w3.org/2001/XMLSchema","xs");
		prefixPreferences.put("http://www.w3.org/2001/XMLSchema-datatypes","xsd");
		prefixPreferences.put("http://www.w3.org/2001/XMLSchema-instance","xsi");
		prefixPreferences.put("http://schemas.xmlsoap.org/soap/envelope/","SOAP-ENV");
		prefixPreferences.put("http://schemas.xmlsoap.org/soap/encoding/","SOAP-ENC");
		prefixPreferences.put("http://www.w3.org/2005/04/xpath-functions","fn");
	}
	

	/**
	 * Define or replace the preferred prefix for the namespace. It is consulted each time a prefix has to be generated
	 * for the namespace; if the preferred prefix is not available, a numbered variant of it is used.
	 * A zero length prefix makes the namespace the one serialized with the empty prefix where that is allowed.
	 * 
	 * @param namespaceUri a non empty namespace URI.
	 * @param prefix any NCName or zero length prefix.
	 * @throws IllegalArgumentException if uri parameter is null or zero length.
	 */
	public void setNamespaceMappingPreference(String namespaceUri, String prefix) {
		if (namespaceUri == null || namespaceUri.length() == 0){
			throw new IllegalArgumentException("uri is null or zero length. A cancellation cannot be used as a mapping preference.");
		}
		// A null prefix throws NullPointerException here. An empty prefix replaces any earlier
		// noPrefixUri, because only one URI holds the empty prefix.
		if (prefix.length() > 0){
			prefixPreferences.put(namespaceUri, prefix);
		}
		else {
			noPrefixUri = namespaceUri;
		}
	}
	
	/**
	 * Use this method to enable ordering of forwarded prefixMapping events in lexical prefix order.
	 * @param b if true, enables the ordering. If false, disables it.
	 */
	public void setOrderPrefixMappings(boolean b) {
		orderPrefixMappings = b;
	}
	
	/**
	 * Use this method to enable prefix rewriting. Incoming prefixMapping events are then not declared;
	 * a default namespace mapping becomes the preference for the empty prefix instead.
	 * @param b if true, enables prefix rewriting. If false, disables it.
	 */
	public void setPrefixRewriting(boolean b) {
		prefixRewriting = b;
	}
	
	
	/***************************************************************************
	 *  Content handler input methods
	 **************************************************************************/
	
	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
	}
	
	public void setXmlContentHandler(XmlContentHandler handler) {
		contentHandler = handler;
	}
	
	public void startDocument() throws SAXException {
		// Resets scope state so one filter can process several documents.
		namespaces.reset();
		contextPushed = false;
		contentHandler.startDocument();
		inElement = false;
	}

	public void endDocument() throws SAXException {
		try {
			contentHandler.endDocument();
		}
		finally {
			namespaces.reset();
		}
		inElement = false;
	}

	public void startElement(ExpandedName xmlName, SmElement egdSchema, SmType eisSchemaType)throws SAXException {
		
		// A child start first forwards the parent's buffered start tag and content. This must
		// happen before ensurePrefix, which declares into the child's context.
		if (pendingEvents.size() > 0) { // Early flush when needed
			flushPendingEvents();
		}
		
		// Elements may use the default namespace. A null URI means no namespace and cancels a
		// non-empty default.
		ensurePrefix(xmlName.namespaceURI, true);
		
		pendingEvents.startElement(	xmlName,
									egdSchema,
									eisSchemaType);
		inElement = true;
	}

	public void attribute(final ExpandedName eName, XmlTypedValue typedeValue, final SmAttribute attribute2) throws SAXException {
		if (inElement) {
			// Attributes in a namespace need a non empty prefix
			String attrNS = eName.getNamespaceURI();
			if (!NoNamespace.isNoNamespaceURI(attrNS)) {
				ensurePrefix(attrNS, false/*empty prefix is not an option*/);
			}
			// Typed values such as QNames need their namespaces declared on this start tag.
			declareRequiredNamespaces(typedeValue);
			pendingEvents.attribute(eName, typedeValue, attribute2);
		}
	}
	
	public void attribute(final ExpandedName eName, String eValue, final SmAttribute attribute2) throws SAXException {
		if (inElement) {
			// Attributes in a namespace need a non empty prefix
			String attrNS = eName.getNamespaceURI();
			if (!NoNamespace.isNoNamespaceURI(attrNS)) {
				ensurePrefix(attrNS, false/*empty prefix is not an option*/);
			}
			pendingEvents.attribute(eName, eValue, attribute2);
		}
	}
	

	public void text(String data, boolean isMixedContent) throws SAXException {
		if (inElement) {
			pendingEvents.text(data, isMixedContent);
		}
		else {
			contentHandler.text(data,isMixedContent);
		}
	}

	public void text(XmlTypedValue typedValue, boolean isMixedContent) throws SAXException {
		if (inElement) {
			declareRequiredNamespaces(typedValue);
			pendingEvents.text(typedValue, isMixedContent);
		}
		else {
			contentHandler.text(typedValue, isMixedContent);
		}
	}

	public void endElement(	ExpandedName xmlName,
							SmElement elemDecl,
							SmType declType) throws SAXException {
		// Needed for an element with no child elements, whose start event is still buffered.
		flushPendingEvents();
		try {
			contentHandler.endElement(	xmlName,
										elemDecl,
										declType);
		}
		finally {
			// Pops in finally so scopes stay balanced even if the downstream handler throws.
			namespaces.popContext();
		}
		inElement = false;
	}
	

	public void processingInstruction(String target, String data)throws SAXException {
		if (inElement) {
			pendingEvents.processingInstruction(target, data);
		}
		else {
			contentHandler.processingInstruction(target,data);
		}
	}
	
	public void comment(String value) throws SAXException {
		if (inElement) {
			pendingEvents.comment(value);
		}
		else {
			contentHandler.comment(value);
		}
	}
	
	public void ignorableWhitespace(String data, boolean isMixedContext) throws SAXException {
		if (inElement) {
			pendingEvents.ignorableWhitespace(data, isMixedContext);
		}
		else {
			contentHandler.ignorableWhitespace(data,isMixedContext);
		}
	}
	
 

	public void skippedEntity(String name) throws SAXException {
		if (inElement) {
			pendingEvents.skippedEntity(name);
		}
		else {
			contentHandler.skippedEntity(name);
		}
	}
	
	
	public void prefixMapping(String prefix, String uri) throws SAXException {
		// Pending events are forwarded before the new declaration is recorded
		flushPendingEvents();
		
		// With rewriting on, non-empty prefixes are ignored. Names then get prefixes from
		// choosePrefix when they are needed.
		if (prefixRewriting){
			// Prefix serialization preference
			if (prefix.length() == 0 && !NoNamespace.isNoNamespaceURI(uri)) {
				setNamespaceMappingPreference(uri, prefix);
			}
		}
		else {
			declarePrefix(prefix, uri);
		 }
	}
	
	
	
	/**
	 * Declares the prefix for the normalized URI, pushing a new namespace context first
	 *  if none has been pushed for the pending element yet.
	 *  
	 * @param prefix to declare
	 * @param uri to declare
	 * @return whether the declaration was accepted
	 */
	private boolean declarePrefix(String prefix, String uri) {
		if (!contextPushed) {
			namespaces.pushContext();
			contextPushed = true;
		}
		// The URI is stored in SAX-normalized form. Returns false when NamespaceSupport2 rejects
		// the declaration.
		return namespaces.declarePrefix(prefix, NoNamespace.saxNormalize(uri));
	}
	  

	private void flushPendingEvents() throws SAXException {
		int length = pendingEvents.size();
		if (length==0) { // no pending events
			return;
		}
		InfosetEvent[] pendingEvents_array = pendingEvents.getEvents();

		for (int i = 0; i < length; i++) {
			InfosetEvent event = pendingEvents_array[i];
			if (event instanceof StartElementEvent) {
				// Pushes now if no mapping has pushed yet, so the pop in endElement always has a
				// context to match. The flag is cleared so the next element gets its own push.
				if (!contextPushed) {
					namespaces.pushContext();
				}
				contextPushed = false;
				
				if (namespaces.anyDeclaredPrefixes()){
					// Declarations must be forwarded before the start event they apply to.
					declarePendingPrefixes();
				}
				((StartElementEvent) event).replay(contentHandler);
				
			}
			else {
				event.replay(contentHandler); 
			}
		}
		
		pendingEvents.reset();
	}
	
	/**
	 * Reinject any declared namespace prefixes in data stream prior to startElement SAX Event
	 * @throws SAXException if message cannot be delivered
	 */
	private void declarePendingPrefixes() throws SAXException {
		if (orderPrefixMappings) {
			// Sort the declared prefixes lexically by insertion
			List<String> declaredPrefixes = new LinkedList<String>();
			for (Enumeration prefixes = namespaces.getDeclaredPrefixes(); prefixes.hasMoreElements(); ){
				String prefix = (String)prefixes.nextElement();
				// This is an insertion sort. For example, with [a, c] and "b", "b" lands at index
				// 1, giving [a, b, c]. compareTo orders by UTF-16 code unit, so "" comes first and
				// "Z" sorts before "a".
				int i = -1;
				boolean added = false;
				Iterator it = declaredPrefixes.iterator();
				while (!added && it.hasNext()){
					i++;
					String insertedPrefix = (String)it.next();
					if (prefix.compareTo(insertedPrefix)<0){
						declaredPrefixes.add(i, prefix);
						added = true;
					}
				}
				if (!added){
					declaredPrefixes.add(prefix);
				}	
			}
			// Dispatch them in lexical order
			for (String prefix: declaredPrefixes) {
				String uri = namespaces.getURIorNull(prefix);
		
				if (uri!=null) {
					contentHandler.prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
				} else {
					// A prefix bound to null is forwarded as NoNamespace.URI.
					contentHandler.prefixMapping(prefix,NoNamespace.URI);
				}
			}
		}
		else {	
			for (Enumeration prefixes = namespaces.getDeclaredPrefixes(); prefixes.hasMoreElements(); ){
				String prefix = (String)prefixes.nextElement();
				
				String uri = namespaces.getURIorNull(prefix);
		
				if (uri!=null) {
					contentHandler.prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
				} else {
					contentHandler.prefixMapping(prefix,NoNamespace.URI);
				}
			}
		}
		
	}

	private void declareRequiredNamespaces(XmlTypedValue typedValue) throws SAXException{
		// Empty values and values needing no namespaces add no declarations.
		if (typedValue.isEmpty()){
			return;
		}
		
		XmlTypedValue queryNamespaces = typedValue.getRequiredInScopeNamespaces(this);
		if (queryNamespaces.isEmpty()){
			return;
		}
			
		int l = queryNamespaces.size();
		for (int i = 0; i < l; i++){
			String queryNamespace = queryNamespaces.getAtom(i).castAsString();
			// An empty string stands for no namespace and is passed as NoNamespace.URI.
			if ("".equals(queryNamespace)){
				// the element name keeps a non empty prefix for the default namespace being cancelled
				String defaultNamespace = namespaces.getURI("");
				if (defaultNamespace.length()>0) {
					ensurePrefix(defaultNamespace, false);
				}
				ensurePrefix(NoNamespace.URI, true);
			}
			else {
				ensurePrefix(queryNamespace, true);
			}
		}
		
	}
	
	/**
	 * Reinject only needed namespace declarations. 
	 * 
	 * @param namespaceURI the namespace uri to be declared - null indicates the empty namespace.
	 * @param allowDefaultNS if false, namespace will be serialized with a non empty prefix
	 * @throws SAXException if message cannot be delivered
	 */
	private void ensurePrefix(String namespaceURI, boolean allowDefaultNS) throws SAXException {
		// Null requests no namespace. The only action is to undeclare a non-empty default, and
		// failing that is an error.
		if (namespaceURI==null) {
			// The empty namespace is requested, so a non empty default namespace must be cancelled
			if (namespaces.getURI("").length()>0) {
				if (!declarePrefix("", NoNamespace.URI)){
					throw new SAXException("Can't cancel default prefix");
				}
			}
		} else {
			if (allowDefaultNS &&
					namespaces.isDefaultNamespace(namespaceURI)) {
				// Already mapped as default namespace
				}
			else {
				// An existing in-scope prefix is reused. New ones come from choosePrefix.
				String prefix = namespaces.getPrefix(namespaceURI);
				if (prefix==null) {
				
					// Create an available prefix and declare its namespace with it
					declarePrefix(choosePrefix(namespaceURI, allowDefaultNS), namespaceURI);
				}
				else if (prefix.length()==0) {
					// Namespace mapped to the empty prefix
					if (allowDefaultNS) {
						// OK name or attribute
						}
					else {
						// The empty prefix cannot be used here - declare a new prefix.
						declarePrefix(choosePrefix(namespaceURI, allowDefaultNS), namespaceURI);
					}
				} else {
					// The cached prefix is in scope - no need to force plugging another one in
				}
				
			}
		}
	}
	
	/**
	 * noPrefixUri gets "" only where the empty prefix is allowed. Otherwise the preference is
	 * tried bare, then numbered: "xs", "xs0", "xs1". With no preference the sequence starts "ns0",
	 * "ns1". The loop ends because only finitely many prefixes are bound.
	 */
	private String choosePrefix(String namespaceURI, boolean allowEmptyPrefix) {
		if (allowEmptyPrefix &&
				pendingEvents.isEmpty() &&
				noPrefixUri!=null &&
				noPrefixUri.equals(namespaceURI) &&
				!emptyPrefixDeclaredInContext()){
			return "";
		}
		
		String prefixBase;
		int prefixBaseInt;
		if (prefixPreferences.containsKey(namespaceURI)) {
			prefixBase = (String)prefixPreferences.get(namespaceURI);
			prefixBaseInt=0;
		}
		else {
			prefixBase = "ns";	
			prefixBaseInt=1;
		}
		
		for (int i=prefixBaseInt; true; i++) {
			String prefix=i>0 ? new StringBuffer(prefixBase).append(i-1).toString() : prefixBase;
			// getURI never returns null for "", so this test never picks the empty prefix.
			if (getURI(prefix)==null) {
				return prefix;
			}
		}
	}

	/**
	 * Tells whether the empty prefix is already declared in the context of the pending element.
	 */
	private boolean emptyPrefixDeclaredInContext() {
		if (contextPushed) {
			for (Enumeration prefixes = namespaces.getDeclaredPrefixes(); prefixes.hasMoreElements(); ){
				if ("".equals(prefixes.nextElement())) {
					return true;
				}
			}
		}
		return false;
	}

	
	/****************************************************************************************
	 *  Serialization context implementation (namespace context creation support)
	 ****************************************************************************************/
	
	public String getDefaultNamespaceForElementAndTypeNames() {
		return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}
	
	/**
	 * Defaults to XQuery 1.0 builtin function names. 
	 */
	public String getDefaultNamespaceForFunctionNames() {
		// This is fixed here rather than read from DefaultSerializationContext, unlike the element
		// name default.
		return "http://www.w3.org/2005/04/xpath-functions"; 
	}
	
	/** 
	 * Resolves the prefix against the in-scope namespace declarations.
	 * 
	 * @param prefix the prefix to resolve.
	 * @return a String containing the URI corresponding to the supplied prefix.
	 * @throws PrefixNotFoundException if the specified prefix is not found.
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException{
		return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}
	
	/**
	 * Return the namespace bound to the given prefix, or null if the
	 *  supplied prefix is not defined in the current scope. The empty
	 *  prefix without a declaration resolves to the empty string.
	 * @param prefix the namespace prefix in the current scope
	 * @return the namespace URI associated with the prefix
	 * @see #getNamespaceURIForPrefix(String)
	 */
	public String getURI(String prefix){
		String uri = namespaces.getURIorNull(prefix);
		
		if (uri!=null) {
			return uri;
		}
		
		// Undeclared default namespace
		return prefix.length()==0 ? ""
								: null;
	}
		   
	/**
	 * Returns the in-scope prefix for the namespace URI. The empty prefix is returned
	 * when the namespace is the default namespace.
	 * 
	 * @param namespaceURI the namespace URI.
	 * @return String a String containing prefix corresponding to the supplied namespaceURI.
	 * @throws NamespaceNotFoundException
	 * - if the specified namespaceURI is not found in the current scope
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		String nsURI = NoNamespace.saxNormalize(namespaceURI);
		String prefix = namespaces.getPrefix(nsURI); 
		if (prefix!=null) {
			return prefix;
		}
		
		// With no default declared, a no-namespace URI maps to "". With a default declared, only
		// that URI maps to "".
		if (namespaces.getURIorNull("")==null) {
			if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
				return "";
			}
		}
		else if (namespaces.getURIorNull("").equals(nsURI)) {
			// This namespace is the default namespace, map to empty prefix
			return "";
		}
		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
	}
		
	
	
	/****************************************************************************************
	 *  Constructor
	 ****************************************************************************************/
	public XmlContentConditioningFilter2() {
		this.prefixPreferences = new HashMap();
		this.namespaces = new NamespaceSupport2();
		initDefaultPrefixes();
		// The handler stays null until setXmlContentHandler is called. Every forwarding method
		// needs it set before events arrive.
		this.contentHandler = null;
	}
	
	public XmlContentConditioningFilter2(XmlContentHandler contentHandler) {
		this.prefixPreferences = new HashMap();
		this.namespaces = new NamespaceSupport2();
		initDefaultPrefixes();
		this.contentHandler = contentHandler;
	}
	
}

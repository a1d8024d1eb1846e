/*
 * Streams XML events to metadata handlers. Namespaces are first registered with a handler class
 * and a MetadataSchema, either directly or by parsing a registration document, and MetadataSets
 * are then registered under their target namespace. At the first element of each document, the
 * engine looks up the sets for the root element's namespace. It creates one namespace handler per
 * set and one ContextMatcher per associated element, and feeds them through a multicast helper
 * installed as the downstream handler. Global-path matchers start at once and are ended in
 * endDocument. A namespace must be registered before its sets, since registerMetadataSet copies
 * the schema only at that moment.
 */
package com.tibco.xml.adjuncts.streaming;

import com.tibco.sax.ShallowContentDriver;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.sax.StringContentHandler;
import com.tibco.xml.channel.stream.helpers.DefaultXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamMulticastHelper;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.xpath.streaming.StreamingXPathEvaluator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A generic metadata engine which supports streaming.
 */
public class MetadataEngine extends DefaultXmlStreamHandler {

	/**
	 * Maps namespace URIs to metadata sets
	 */
	protected Map m_metadata = new HashMap();
	
	/**
	 * Maps namespace URIs to metadata handler classes
	 */
	protected Map m_classes = new HashMap();
	
	/**
	 * Maps namespace URIs to the MetadataSchema given at registration; a value may be null.
	 */
	protected Map m_schemas = new HashMap();
	
	/**
	 * Register a namespace to be handled by the specified handler class.
	 * If no namespace is given, the schema's namespace is used.
	 */
	public void registerMetadataNamespace(String namespaceURI, Class handlerClass, MetadataSchema schema) {
		// A null URI falls back to the schema's namespace and then to "", so no key is ever null;
		// registerMetadataNamespace(null, H, null) stores H under "".
		if (namespaceURI == null && schema != null) {
			namespaceURI = schema.getNamespace();
		}
		if (namespaceURI == null) {
			namespaceURI = "";
		}
		// Registering the same URI again replaces both the earlier class and the earlier schema.
		m_classes.put(namespaceURI,handlerClass);
		m_schemas.put(namespaceURI,schema);
	}

	/**
	 * Parses a registration document with a namespace-aware reader; any failure other than
	 * SAXException is wrapped in one.
	 */
	public void registerMetadataNamespaces(InputSource input, EntityResolver resolver, ErrorHandler errorHandler) throws SAXException {
		try {
			XMLReader reader = ValidationUtilities.createDefaultXMLReader(true);
			reader.setFeature("http://xml.org/sax/features/namespaces", true);
			reader.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
			ShallowContentDriver driver = new ShallowContentDriver(reader);
			NamespacesRegistrationHandler namespacesHandler = new NamespacesRegistrationHandler();
			if (resolver != null) {
				reader.setEntityResolver(resolver);
			}
			reader.setErrorHandler(errorHandler);
			driver.setHandler(namespacesHandler);
			// The handler is tied to the driver so that nested handlers can reach the reader's
			// entity resolver and error handler through getDriver().
			namespacesHandler.setDriver(driver);
			reader.parse(input);
		} catch (SAXException e) {
			throw e;
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}	
	
	
	/**
	 * Inside the custom namespace, registerNamespace opens one registration and registerNamespaces
	 * nests recursively; any other child gets a null handler.
	 */
	private class NamespacesRegistrationHandler extends ShallowContentHandler {
	
		/** 
		 * Namespace for custom element names inside a namespaces file
		 */
		public static final String CUSTOM_NAMESPACE_URI = "http://www.tibco.com/namespaces/validate/custom"; //$NON-NLS-1$
	
		public ShallowContentHandler startChild(String childNamespaceURI, String childLocalName, String childQName,
															Attributes attributes) throws SAXException {
			if (CUSTOM_NAMESPACE_URI.equals(childNamespaceURI)) {
				if ("registerNamespace".equals(childLocalName)) {
					return new RegisterNamespaceHandler();
				}
				else if ("registerNamespaces".equals(childLocalName)) {
					return new NamespacesRegistrationHandler();
				}
			}
			return null;
		}
	}
	
	
	/**
	 * Collects one registration from its children, whose order matters. handlerClass registers
	 * with the namespace and schema set so far, so metadataSchema or metadataNamespace must come
	 * before it. variableBinding adds to metadataSchema, so it must also come after one of them.
	 */
	private class RegisterNamespaceHandler extends ShallowContentHandler {
		
		private String namespace;
		private Class handlerClass;
		private DefaultMetadataSchema metadataSchema;
		
		public ShallowContentHandler startChild(String childNamespaceURI, String childLocalName, String childQName,
															Attributes attributes) throws SAXException {
			// Text-valued children are buffered by a StringContentHandler and read back in
			// endChild through toString().
			if ("metadataSchema".equals(childLocalName) || "metadataNamespace".equals(childLocalName) || 
					"handlerClass".equals(childLocalName) || "adjunct".equals(childLocalName)) {
				return new StringContentHandler();
			}
			else if ("variableBinding".equals(childLocalName)) {
				// Records an element and attribute pair whose attribute value the schema will
				// report as an XPath.
				metadataSchema.addXPathAttribute(
					attributes.getValue("element"),
					attributes.getValue("attribute"));
				return null;
			}
			return null;
		}
		public void endChild(String childNamespaceURI, String childLocalName, String childQName, ShallowContentHandler child) throws SAXException {
			if ("metadataSchema".equals(childLocalName)) {
				// The URL is first offered to the reader's entity resolver; a plain InputSource on
				// the URL is used when there is no resolver or it returns null.
				String url = child.toString().trim();
				XMLReader reader = getDriver().getXMLReader();
				EntityResolver resolver = reader.getEntityResolver();
				InputSource source = null;
				try {
					if (resolver != null) {
						source = resolver.resolveEntity(null,url);
					}
				} catch (IOException e) {
					throw new SAXException(e);
				}
				if (source == null) {
					source = new InputSource(url);
				}
				
				try {
					SmFactory factory = SmFactory.newInstance();
					factory.setEntityResolver(resolver);
					factory.setErrorHandler(reader.getErrorHandler());
					// Each schema is parsed into a fresh schema space, and the registration
					// namespace is taken from the parsed schema.
					SmSchema schema = factory.parse(source,new DefaultSchemaSpace(),null);
					if (schema != null) {
						namespace = schema.getNamespace();
					}
					metadataSchema = new DefaultMetadataSchema(schema);
				} catch (SmException e) {
					// Reports the SmException's culprit when it has one, and otherwise the
					// SmException itself.
					Exception culprit = e.getCulprit();
					if (culprit == null) {
						culprit = e;
					}
					throw new SAXException(culprit);
				}
			}
			else if ("metadataNamespace".equals(childLocalName)) {
				namespace = child.toString().trim();
				// A namespace-only schema has no SmSchema, so getSchema() returns null for it.
				metadataSchema = new DefaultMetadataSchema(namespace);
			}
			else if ("handlerClass".equals(childLocalName)) {
				String classname = child.toString().trim();
				try {
					// The class is loaded and initialised through the thread's context class
					// loader, and registration happens here, when handlerClass ends.
					handlerClass = Class.forName(classname,true,Thread.currentThread().getContextClassLoader());
					registerMetadataNamespace(namespace,handlerClass,metadataSchema);
				} catch (ClassNotFoundException e) {
					throw new SAXException(e);
				}
			}
			else if ("adjunct".equals(childLocalName)) {
				String url = child.toString().trim();
				XMLReader reader = getDriver().getXMLReader();
				EntityResolver resolver = reader.getEntityResolver();
				InputSource source = null;
				try {
					source = resolver.resolveEntity(null,url);
				} catch (IOException e) {
					throw new SAXException(e);
				}
				// The adjunct parser gets this engine, so the sets it reads are registered here.
				AdjunctParser.parseAdjunct(MetadataEngine.this,source,resolver,reader.getErrorHandler());
			}
		}
	}
	
	/**
	 * Keeps XPath attributes as a flat list alternating element name and attribute name.
	 */
	private class DefaultMetadataSchema implements MetadataSchema {

		private final SmSchema smSchema;
		private final String namespace;
		private final List attributePairs = new ArrayList();
		
		public DefaultMetadataSchema(String namespace) {
			this.namespace = namespace;
			this.smSchema = null;
		}
		
		public void addXPathAttribute(String elementName, String attributeName) {
			attributePairs.add(elementName);
			attributePairs.add(attributeName);
		}
		
		public DefaultMetadataSchema(SmSchema smSchema) {
			this.smSchema = smSchema;
			this.namespace = smSchema.getNamespace();
		}
		
		public boolean attributeIsXPath(String localName, String attribute) {
			Iterator itr = attributePairs.iterator();
			while (itr.hasNext()) {
				// Takes two entries per step, which relies on addXPathAttribute always adding
				// both. After addXPathAttribute("a","b"), ("a","b") matches but ("a","c") does
				// not.
				String ln = (String) itr.next();
				String at = (String) itr.next();
				if (localName.equals(ln) && attribute.equals(at)) {
					return true;
				}
			}
			return false;
		}
		
		public String getNamespace() { 
			return this.namespace;
		}
		
		public SmSchema getSchema() { 
			return this.smSchema;
		}
	}

	/**
	 * The schema is looked up by metadata namespace at call time. Sets are grouped by target
	 * namespace, with null stored as "", and each later set for the same namespace is appended to
	 * the group.
	 */
	public void registerMetadataSet(MetadataSet set) {
		String metaNS = set.getMetadataNamespace();
		set.setSchema((MetadataSchema)m_schemas.get(metaNS));
		String dataNS = set.getTargetNamespace();
		if (dataNS == null) {
			dataNS = "";
		}
		Collection sets = (Collection)m_metadata.get(dataNS);
		if (sets == null) {
			sets = new ArrayList();
		}
		sets.add(set);
		m_metadata.put(dataNS,sets);
	}

	/**
	 * Exact key lookup; a namespace registered as null is stored under "", so only
	 * hasNamespace("") finds it.
	 */
	public boolean hasNamespace(String namespaceURI) {
		return m_classes.containsKey(namespaceURI);
	}
	
	/**
	 * Global-path matchers started for the current document; null when the root namespace has no
	 * sets.
	 */
	private List pendingMatchers;

	private void setupMatchers(String rootNamespaceURI) throws SAXException {
		try
		{
			if (rootNamespaceURI == null) {
				rootNamespaceURI = "";
			}
			
			Collection sets = (Collection)m_metadata.get(rootNamespaceURI);
			// With no sets the downstream handler stays null, as startDocument left it.
			if (sets == null) {
				return;
			}
					
			pendingMatchers = new ArrayList();
			XmlStreamMulticastHelper multicast = null;
			Iterator setsIter = sets.iterator();
			while (setsIter.hasNext()) {
				// The multicast is created once on the first set and installed as the downstream
				// handler, so each evaluator and driver below receives the stream through it.
				if (multicast == null) {
					multicast = new XmlStreamMulticastHelper();
					setXmlStreamHandler(multicast);
				}
				MetadataSet set = (MetadataSet)setsIter.next();
				// Each set gets its own new handler instance; a set whose metadata namespace has
				// no registered class is skipped.
				MetadataNamespaceHandler namespaceHandler = createMetadataHandler(set.getMetadataNamespace());
				if (namespaceHandler == null) {
					continue;
				}
				Iterator assocs = set.getAssociations();
				while (assocs.hasNext()) {
					MetadataAssociation assoc = (MetadataAssociation)assocs.next();
					Iterator targets = assoc.getElements();
					while(targets.hasNext()) {
						MetadataElement target = (MetadataElement)targets.next();
						ContextMatcher contextMatcher = new ContextMatcher(target,namespaceHandler);					
						//Connect it to the root if the path is global
						if (MetadataAssociation.GLOBAL_PATH.equals(assoc.getContextPath())) {
							// A global context covers the whole document. The matcher therefore
							// gets a plain handler on the multicast as its driver and is started
							// now, before the root element's own start event is forwarded.
							DefaultXmlStreamHandler defaultHandler = new DefaultXmlStreamHandler();
							multicast.addXmlStreamHandler(defaultHandler);
							defaultHandler.setDocumentCursor(m_cursor);
							defaultHandler.setDocumentLocator(m_locator);
							contextMatcher.setDriver(defaultHandler);
							contextMatcher.setDocumentCursor(m_cursor);
							contextMatcher.setDocumentLocator(m_locator);
							contextMatcher.startElementMatch();
							pendingMatchers.add(contextMatcher);
						}
						else {
							// For other paths, a streaming XPath evaluator on the multicast drives
							// the matcher whenever its context matches.
							StreamingXPathEvaluator contextEvaluator = new StreamingXPathEvaluator(contextMatcher);
							contextMatcher.setDriver(contextEvaluator);
							multicast.addXmlStreamHandler(contextEvaluator);
							contextEvaluator.setDocumentCursor(m_cursor);
							contextEvaluator.setDocumentLocator(m_locator);
						}
					}
				}
			}
		} catch (Exception e) {
			// Wraps any failure here, including instantiation errors from createMetadataHandler.
			throw new SAXException(e);
		}
	}
	
	/**
	 * Builds a new instance through the class's no-argument constructor on each call; returns null
	 * when the URI has no registered class.
	 */
	protected MetadataNamespaceHandler createMetadataHandler(String namespaceURI) throws InstantiationException, IllegalAccessException {
		Class clazz = (Class)m_classes.get(namespaceURI);
		if (clazz == null) {
			return null;
		}
		return (MetadataNamespaceHandler)clazz.newInstance();
	}
	
	/**
	 * Global matchers are ended before super.endDocument, and the downstream handler is cleared
	 * only after, so the multicast still receives endDocument.
	 */
	public void endDocument() throws SAXException {
		// No matchers exist when the root namespace has no registered metadata
		if (pendingMatchers != null) {
			Iterator itr = pendingMatchers.iterator();
			while (itr.hasNext()) {
				ContextMatcher matcher = (ContextMatcher)itr.next();
				matcher.endElementMatch(null); //No text value, since this is the root
			}
		}
		pendingMatchers = null;
		super.endDocument();
		setXmlStreamHandler(null);
	}
	
	/**
	 * Rearms first-element setup for the next document and drops any pipeline left from the
	 * previous one.
	 */
	public void startDocument() throws SAXException {
		atDocumentStart = true;
		setXmlStreamHandler(null);
	}
	
	private boolean atDocumentStart = true;
	public void startElement() throws SAXException {
		if (atDocumentStart) {
			atDocumentStart = false;
			// Setup runs before super.startElement, so the root element's start reaches the new
			// matchers and evaluators.
			setupMatchers(m_cursor.getName().getNamespaceURI());
		}
		super.startElement();
	}
	
}

package com.tibco.xml.serialization.impl;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport3;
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
 * Filter that adds namespace prefix declarations before start element
 * events.
 * <p>
 * This filter reorders the Sax event sequence to be suitable for generating
 * namespace prefix definitions for a document.  It buffers the sequence of
 * events following the SAX contract, declaring namespaces for all names used
 * in elements and attributes.
 * <p>
 * Or to summarise:
 * <ul>
 * <li>All prefix names are declared on or before the named element</li>
 * <li>Use of the default namespace is correctly handled.</li>
 * <li>Text elements appear in the correct sequence</li>
 * </ul>
 */
public class NamespacePrefixFilter implements XmlContentFilter, SerializationContext {

	/**
	 * Holds one namespace context per open element; every context pushed here is popped by
	 * endElement.
	 */
	private NamespaceSupport3 namespaceTable = new NamespaceSupport3();

	/**
	 * True once a context has been opened for the pending element by its first declaration;
	 * flushBuffer clears it so the next element gets its own context.
	 */
	private boolean scopePushed = false;

	/**
	 * Holds the pending start element with its attributes and content events until its prefix
	 * mappings are known.
	 */
	private EventBuffer2 buffer = new EventBuffer2();
	/**
	 * True from startElement to endElement; while false, events bypass the buffer and go straight
	 * downstream.
	 */
	private boolean buffering = false;

	private final Map preferredPrefixes = new HashMap();
	private String defaultNamespace;
	private boolean preferMappings = false;
	private boolean sortPrefixes = false;

	/**
	 * Built-in prefix preferences; addPrefixPreference may override any of them.
	 */
	private void initDefaultPrefixes() {
		preferredPrefixes.put("http://www.w3.org/1999/XSL/Transform", "xsl");
		preferredPrefixes.put("http://www.w3.org/2001/XMLSchema", "xs");
		preferredPrefixes.put("http://www.w3.org/2001/XMLSchema-datatypes", "xsd");
		preferredPrefixes.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
		preferredPrefixes.put("http://schemas.xmlsoap.org/soap/envelope/", "SOAP-ENV");
		preferredPrefixes.put("http://schemas.xmlsoap.org/soap/encoding/", "SOAP-ENC");
		preferredPrefixes.put("http://www.w3.org/2005/04/xpath-functions", "fn");
	}

	/**
	 * Supply a preferred prefix for a given namespace uri.
	 * It is safe to call this as many times as you like to change the prefix for a uri.
	 * If prefix is empty, it is a declaration for the default namespace.
	 *
	 * @param uri  The namespace uri
	 * @param prefix  Must not be null, can be zero-length for default namespace.
	 * @throws IllegalArgumentException  if uri is null or zero length.
	 * @throws NullPointerException  if prefix is null.
	 */
	public void addPrefixPreference(String uri, String prefix) {
		// A null prefix fails below with NullPointerException.
		if (uri == null || uri.length() == 0) {
			throw new IllegalArgumentException("uri is null or zero length. A cancellation cannot be used as a mapping preference.");
		}
		if (prefix.length() > 0) {
			preferredPrefixes.put(uri, prefix);
		} else {
			// An empty prefix is not stored in the map; it only lets generatePrefix return "" for
			// element names in this namespace.
			defaultNamespace = uri;
		}
	}

	/**
	 * @param sortPrefixes The sortPrefixes to set.
	 */
	public void setSortPrefixes(boolean sortPrefixes) {
		this.sortPrefixes = sortPrefixes;
	}

	/**
	 * If set to true, the namespace filter will not declare the prefix mappings of incoming infoset events,
	 * but may elect to use them to set some namespace mapping preferences.
	 *
	 * @param preferMappings true iff this filter should use the mapping info provided in the infoset.
	 */
	public void setPreferMappings(boolean preferMappings) {
		this.preferMappings = preferMappings;
	}

	public void setDocumentLocator(Locator locator) {
		downstream.setDocumentLocator(locator);
	}

	public void setXmlContentHandler(XmlContentHandler next) {
		downstream = next;
	}

	public void startDocument() throws SAXException {
		namespaceTable.reset();
		scopePushed = false;
		downstream.startDocument();
		// Events before the root element pass straight through.
		buffering = false;
	}

	public void endDocument() throws SAXException {
		try {
			downstream.endDocument();
		} catch (SAXException e) {
			throw e;
		} finally {
			// Reset even when downstream throws, so a reused filter starts clean.
			namespaceTable.reset();
		}
		buffering = false;
	}

	public void startElement(ExpandedName elementName, SmElement elementDeclaration, SmType elementType)
	throws SAXException {
		// Emit the pending parent start element before this child, so the child's declarations go
		// into a new context.
		if (buffer.size() > 0) {
			flushBuffer();
		}

		// Declared before buffering, so flushBuffer can emit the mapping ahead of the start
		// element.
		ensureNamespaceDeclared(elementName.getNamespaceURI(), true);

		buffer.startElement(elementName, elementDeclaration, elementType);
		buffering = true;
	}

	public void attribute(ExpandedName attName, XmlTypedValue typedValue, SmAttribute attDeclaration)
	throws SAXException {
		// Attributes are only accepted while a start element is pending; otherwise they are
		// dropped.
		if (buffering) {
			String nsName = attName.getNamespaceURI();
			if (!NoNamespace.isNoNamespaceURI(nsName)) {
				ensureNamespaceDeclared(nsName, false);
			}
			// Typed values such as QNames may need their namespaces in scope on this element.
			declareRequiredNamespaces(typedValue);
			buffer.attribute(attName, typedValue, attDeclaration);
		}
	}

	public void attribute(ExpandedName attName, String value, SmAttribute attDeclaration)
	throws SAXException {
		if (buffering) {
			String nsName = attName.getNamespaceURI();
			if (!NoNamespace.isNoNamespaceURI(nsName)) {
				ensureNamespaceDeclared(nsName, false);
			}
			buffer.attribute(attName, value, attDeclaration);
		}
	}

	public void text(String text, boolean isWhitespace)
	throws SAXException {
		if (buffering) buffer.text(text, isWhitespace);
		else downstream.text(text, isWhitespace);
	}

	public void text(XmlTypedValue typedValue, boolean isWhitespace)
	throws SAXException {
		if (buffering) {
			declareRequiredNamespaces(typedValue);
			buffer.text(typedValue, isWhitespace);
		}
		else downstream.text(typedValue, isWhitespace);
	}

	public void endElement(ExpandedName elementName, SmElement elementDeclaration, SmType elementType)
	throws SAXException {
		// Flushing here emits the start element and its mappings; for an empty element this is the
		// first time they go downstream.
		flushBuffer();
		try {
			downstream.endElement(elementName, elementDeclaration, elementType);
		} catch (SAXException e) {
			throw e;
		} finally {
			// Popped in finally so the context stack stays matched to open elements even if
			// downstream throws.
			namespaceTable.popContext();
		}
		buffering = false;
	}

	public void processingInstruction(String target, String data)
	throws SAXException {
		if (buffering) buffer.processingInstruction(target, data);
		else downstream.processingInstruction(target, data);
	}

	public void comment(String comment)
	throws SAXException {
		if (buffering) buffer.comment(comment);
		else downstream.comment(comment);
	}

	public void ignorableWhitespace(String whitespace, boolean isCommented)
	throws SAXException {
		if (buffering) buffer.ignorableWhitespace(whitespace, isCommented);
		else downstream.ignorableWhitespace(whitespace, isCommented);
	}

	public void skippedEntity(String name)
	throws SAXException {
		if (buffering) buffer.skippedEntity(name);
		else downstream.skippedEntity(name);
	}

	public void prefixMapping(String prefix, String uri)
	throws SAXException {

		// By SAX order a mapping belongs to the next element, so the pending element is flushed
		// first and the new context goes to the next one.
		flushBuffer();

		// Only default-namespace mappings are kept, and only as preferences; other incoming
		// prefixes are dropped.
		if (preferMappings) {
			if (prefix.length() == 0) { // default namespace
				addPrefixPreference(uri, prefix);
			}
		} else {
			declarePrefix(prefix, uri);
		}

	}

	// **** Internal ****

	/**
	 * Declares a prefix in the current namespace context, opening a new context first if needed.
	 *
	 * @param prefix
	 * @param uri
	 * @return  True if prefix declared OK, false if a prefix was already declared.
	 */
	private boolean declarePrefix(String prefix, String uri) {
		// The context is opened lazily, so an element with no declarations pushes nothing until
		// flushBuffer.
		if (!scopePushed) {
			namespaceTable.pushContext();
			scopePushed = true;
		}
		// Returns false when the prefix is already declared in this element's context.
		return namespaceTable.addPrefix(prefix, NoNamespace.saxNormalize(uri));
	}

	private void flushBuffer()
	throws SAXException {
		if (!buffer.isEmpty()) {
			List events = buffer.getEvents();
			int size = events.size();
			for (int ix = 0; ix < size; ix++) {
				InfosetEvent evt = (InfosetEvent) events.get(ix);
				if (evt.getKind() == XmlNodeKind.ELEMENT) {
					// Catch the special case of flush before processing the first element.
					if (!scopePushed) {
						namespaceTable.pushContext();
					}
					scopePushed = false;
					// Mappings go out before the start element event, as SAX requires.
					emitPrefixMappings();
				}
				evt.replay(downstream);
			}
			buffer.clear();
		}
	}

	private void emitPrefixMappings()
	throws SAXException {

		if (sortPrefixes) {
			// Insertion sort by String.compareTo; e.g. declared b, a, c are emitted as a, b, c. An
			// equal prefix goes after the existing one.
			LinkedList prefixes = new LinkedList();
			for (Enumeration pes = namespaceTable.getDeclaredPrefixes(); pes.hasMoreElements();) {
				String prefix = (String) pes.nextElement();
				boolean found = false;
				int pos = -1;
				for (Iterator i = prefixes.iterator(); i.hasNext() && !found;) {
					pos++;
					String old = (String) i.next();
					if (prefix.compareTo(old) < 0) {
						prefixes.add(pos, prefix);
						found = true;
					};
				}
				if (!found) prefixes.add(prefix);
			}
			for (Iterator i = prefixes.iterator(); i.hasNext();) {
				String prefix = (String) i.next();
				String uri = namespaceTable.lookupNamespaceURI(prefix);
				// A prefix with no URI is emitted mapped to NoNamespace.URI.
				if (uri != null) {
					downstream.prefixMapping(
						prefix,
						NoNamespace.normalizeSAX(uri));
				} else {
					downstream.prefixMapping(prefix, NoNamespace.URI);
				}
			}

		} else {
			for (Enumeration prefixes = namespaceTable.getDeclaredPrefixes(); prefixes.hasMoreElements();) {
				final String prefix = (String) prefixes.nextElement();
				final String uri = namespaceTable.lookupNamespaceURI(prefix);
				if (uri != null) {
					downstream.prefixMapping(
						prefix,
						NoNamespace.normalizeSAX(uri));
				} else {
					downstream.prefixMapping(prefix, NoNamespace.URI);
				}
			}
		}

	}

	private void declareRequiredNamespaces(XmlTypedValue potentialQNames)
	throws SAXException {
		if (!potentialQNames.isEmpty()) {
			// Asks the value which namespaces it needs, resolving its prefixes through this
			// filter.
			XmlTypedValue qnames = potentialQNames.getRequiredInScopeNamespaces(this);
			if (!qnames.isEmpty()) {
				int count = qnames.size();
				for (int ix = 0; ix < count; ix++) {
					String nsName = qnames.getAtom(ix).castAsString();
					// An empty name means no namespace, which may require cancelling the default
					// namespace.
					if ("".equals(nsName)) ensureNamespaceDeclared(NoNamespace.URI, true);
					else ensureNamespaceDeclared(nsName, true);
				}
			}
		}
	}

	private void ensureNamespaceDeclared(String uri, boolean isElement)
	throws SAXException {

		// A name in no namespace cannot take a prefix; the only conflict is a non-empty default
		// namespace in scope, which is undeclared by rebinding "".
		if (NoNamespace.isNoNamespaceURI(uri)) {

			// If blank URI, then must ensure default namespace is not declared for this element. 
			String defaultUri = namespaceTable.lookupNamespaceURI("");
			if (defaultUri != null) {
				// Fails when "" is already bound in this element's context, so it cannot be
				// rebound.
				if (!"".equals(defaultUri) && ! declarePrefix("", NoNamespace.URI)) {
					throw new SAXException("Can't cancel default prefix");
				}
			}

		} else {

			// Only element names may use the default namespace; an unprefixed attribute is always
			// in no namespace.
			if (isElement) {
				String defaultUri = namespaceTable.lookupNamespaceURI("");
				if (defaultUri != null &&
					defaultUri.equals(uri)) return;	// Default namespace is declared correctly
			}

			String prefix = namespaceTable.lookupPrefix(uri);

			if (prefix == null) {
				String syntheticPrefix = generatePrefix(uri, isElement);
				declarePrefix(syntheticPrefix, uri);
			} else if (prefix.length() == 0) {	// Namespace is declared as default
				// Attributes fall through and always get a non-empty prefix, even when their
				// namespace is the default.
				if (isElement) return;	// element using default namespace
				String syntheticPrefix = generatePrefix(uri, isElement);
				declarePrefix(syntheticPrefix, uri);
			}
		}

	}

	// Default namespace will be used if possible
	private String generatePrefix(String uri, boolean isElement) {
		// Only element names may get "", and only for the namespace set as preferred default.
		if (isElement &&
			defaultNamespace != null &&
			defaultNamespace.equals(uri)) return "";

		String stem;
		int number;
		// A preferred stem is tried bare first, then with 0, 1, ...; e.g. with "xs" taken, "xs0"
		// is next. Other URIs start at "ns0".
		if (preferredPrefixes.containsKey(uri)) {
			stem = (String)preferredPrefixes.get(uri);
			number = 0;
		} else {
			stem = "ns";
			number = 1;
		}

		String prefix;
		while (true) {
			if (number > 0) {
				prefix = stem.concat(Integer.toString(number - 1));
			} else {
				prefix = stem;
			}
			// A prefix is free only if it is unbound in every context in scope.
			if (getURI(prefix) == null) return prefix;
			number++;
		}
	}

	// Delegated to DefaultSerializationContext
	// Used for resolving namespaces for XPath
	public String getDefaultNamespaceForElementAndTypeNames() {
		return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}

	public String getDefaultNamespaceForFunctionNames() {
		return "http://www.w3.org/2005/04/xpath-functions";
	}

	public String getNamespaceURIForPrefix(String prefix)
	throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}

	/**
	 * @param prefix
	 * @return the uri in the current namespace context, or null if not found.
	 *         "" -> "" if no default namespace is declared.
	 */
	public String getURI(String prefix) {
		String uri = namespaceTable.lookupNamespaceURI(prefix);
		if (uri != null) return uri;
		// The empty prefix resolves to "" when no default namespace is declared.
		if (prefix.length() == 0) return "";
		return null;
	}

	public String getPrefixForNamespaceURI(String uri)
	throws NamespaceToPrefixResolver.NamespaceNotFoundException {

		// Lookups use the SAX form of the URI, as stored by declarePrefix.
		String suri = NoNamespace.saxNormalize(uri);



		String prefix = namespaceTable.lookupPrefix(suri);
		if (prefix != null) return prefix;

		String duri = namespaceTable.lookupNamespaceURI("");
		// With no default declared, only no-namespace names map to ""; with one declared, only its
		// URI does.
		if (duri == null) {
			if (NoNamespace.isNoNamespaceURI(uri)) return "";
		} else if (duri.equals(suri)) return "";

		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);

	}

	public NamespacePrefixFilter() {
		initDefaultPrefixes();
		// Must be set through setXmlContentHandler before the first event, since every event
		// forwards to it.
		downstream = null;
	}

	public NamespacePrefixFilter(XmlContentHandler down) {
		initDefaultPrefixes();
		downstream = down;
	}

	private XmlContentHandler downstream;

}

package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.helpers.NamespaceSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;

import java.io.PrintStream;
import java.io.StringWriter;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The DeferredElementHandler class defers opening the start element tag until it is sure
 * if there is some content.  If there isn't content associated to the element
 * then the element is reduced to an empty element.  Otherwise the 
 * element is put out with open and close tags.
 */

final class DeferredElementHandler implements XmlSequenceHandler {

	
	// The target of this Sequence Handler
	private final XmlContentHandler output;
	// Indicates if a start/end Element event is pending
	private boolean elementPending = false;

	// Namespace nesting level
	private NamespaceSupport namespaces;
	/**
	 * True when prefix mappings have already counted a nesting level for the element about to
	 * start, so startElement must not count it again.
	 */
	private boolean namespaceDeclared = false;
	// "document" nesting level
	private int openDepth = 0;
	// Documents open; one copied into the result (XSLT 2.0) gives only its children.
	private int documentDepth = 0;

	// If an element is open this contains the name.
	private ExpandedName pendingName;
	/**
	 * Type information of the buffered start tag, replayed when the tag is flushed.
	 */
	private SmElement pendingElement;
	private SmType pendingType;
	// Attributes for the element.
	private ExpandedName[] attrNames;
	private XmlTypedValue[] attrValues;
	private SmAttribute[] attrTypes;
	/**
	 * attrNames, attrValues and attrTypes are parallel arrays. Only the first attrCount entries
	 * are valid.
	 */
	private int attrCount;
	/**
	 * The arrays are allocated at 4 and doubled when full: 4, 8, 16.
	 */
	private static final int INITIAL_ATTRIBUTE_CAPACITY = 4;
	// New namespaces that have been added
	private String[] prefixes;
	private String[] uris;
	/**
	 * prefixes and uris are parallel. Only the first prefixCount entries are valid.
	 */
	private int prefixCount;
	/**
	 * Starts at 8 and doubles when full: 8, 16, 32.
	 */
	private static final int INITIAL_PREFIX_CAPACITY = 8;


	public DeferredElementHandler(XmlContentHandler bindingCtx) {
		this.output = bindingCtx;
	}

	public void setDocumentLocator(Locator locator) {
		output.setDocumentLocator(locator);
	}

	/**
	 * Sequence and fragment boundaries are dropped; only content events reach the target.
	 */
	public void startSequence() {
	}

	public void endSequence() {
	}

	public void startFragment() {
	}

	public void endFragment() {
	}

	public void startDocument() throws SAXException{
		if (this.documentDepth++ > 0) {
			return;
		}
		// State left from an earlier document is cleared before the target sees startDocument.
		if (this.namespaces != null) {
		    this.namespaces.reset();
		}
		this.namespaceDeclared = false;
		this.openDepth = 0;
		this.elementPending = false;
		// Do this last
		output.startDocument();
	}

	public void endDocument() throws SAXException {
		if (--this.documentDepth > 0) {
			return;
		}
		output.endDocument();
	}

	/**
	 * prefixMapping
	 *
	 * Prefix mappings are deferred until the element that they occur within is
	 * yielded to the target.  This also collects/overrides redundant mapping.
	 */
	public void prefixMapping(String prefix, String uri) throws SAXException {
		// A mapping after a buffered element belongs to a new child, so the buffered element is
		// flushed open first.
		if (this.elementPending) {
			flushPending(false);
			this.elementPending = false;
		}
		// The first mapping ahead of an element counts its nesting level. The matching
		// startElement sees the flag and skips its own count.
		if (!this.namespaceDeclared) {
			this.openDepth++;
			this.namespaceDeclared = true;
		}
		// Collect
		for (int i = 0; i < this.prefixCount; i++) {
			// A repeated prefix overwrites its URI, so the last mapping before the element wins.
			if (this.prefixes[i] == prefix || this.prefixes[i].equals(prefix)) {
				// Prefix already found in buffer.
				this.uris[i] = uri;
				return;
			}
		}
		// The arrays are allocated lazily. While they are null, the count must still be zero.
		if (this.prefixes == null) {
			if (this.prefixCount != 0) {
				throw new RuntimeException();
			}
			this.prefixes = new String[INITIAL_PREFIX_CAPACITY];
			this.uris = new String[INITIAL_PREFIX_CAPACITY];
		} else if (this.prefixCount >= this.prefixes.length) {
			// Full: double the capacity and copy the prefixes and their URIs across, e.g. 8 to 16.
			String[] newPrefixes = this.prefixes;
			this.prefixes = new String[this.prefixes.length * 2];
			System.arraycopy(newPrefixes, 0, this.prefixes, 0, newPrefixes.length);
			String[] newUris = this.uris;
			this.uris = new String[this.uris.length * 2];
			System.arraycopy(newUris, 0, this.uris, 0, newUris.length);
		}
		this.prefixes[this.prefixCount] = prefix;
		this.uris[this.prefixCount] = uri;
		this.prefixCount++;
	}

	/**
 	 * Simulate a runtime namespace declaration by combining under the guise of prefix
 	 * mapping.
 	 */
	public void namespace(String prefix, String uri) {
		// Collect
		for (int i = 0; i < this.prefixCount; i++) {
			// Unlike prefixMapping, this neither flushes a buffered element nor counts a nesting
			// level, so the mapping joins the element still being buffered.
			if (this.prefixes[i] == prefix || this.prefixes[i].equals(prefix)) {
				// Prefix already found in buffer.
				this.uris[i] = uri;
				return;
			}
		}
		// The arrays are allocated lazily and the count must be zero while they are null.
		if (this.prefixes == null) {
			if (this.prefixCount != 0) {
				throw new RuntimeException();
			}
			this.prefixes = new String[INITIAL_PREFIX_CAPACITY];
			this.uris = new String[INITIAL_PREFIX_CAPACITY];
		} else if (this.prefixCount >= this.prefixes.length) {
			String[] newPrefixes = this.prefixes;
			this.prefixes = new String[this.prefixes.length * 2];
			System.arraycopy(newPrefixes, 0, this.prefixes, 0, newPrefixes.length);
			String[] newUris = this.uris;
			this.uris = new String[this.uris.length * 2];
			System.arraycopy(newUris, 0, this.uris, 0, newUris.length);
		}
		this.prefixes[this.prefixCount] = prefix;
		this.uris[this.prefixCount] = uri;
		this.prefixCount++;
	}

	// Helper for determining if a buffered namespace will be mapped
	private static boolean isPrefixBound(String prefix, NamespaceSupport namespaces) {
		// There is some special behavior for the default namespace.
		// If we're asking about the default namespace check to see if it is explicitly
		// set to "" as to clear it, in which case it qualifies as 'not bound'.
		if ("".equals(prefix)) {
			// The default prefix counts as bound only to a non-empty URI, because an empty URI
			// undeclares it.
			String defaultUri = namespaces.getURI(prefix);
			if (defaultUri != null) {
				if ("".equals(defaultUri)) {
					// Default namespace explicitly cleared.
					return false;
				} else {
					// The default prefix has been bound to a "real" uri.
					return true;
				}
			} else {
				// Default namespace is not bound.
				return false;
			}
		} else {
			// Any other prefix counts as bound as soon as any URI is in scope for it.
			if (namespaces.getURI(prefix) != null) {
				return true;
			} else{
				return false;
			}
		}
	}

	/**
	 * Buffers the start of the element until its content or its end is known.
	 */
	public void startElement(ExpandedName elementQName, SmElement elementType, SmType contentType)
			throws SAXException {
		// A null name is rejected before any buffered state changes.
		if (elementQName == null) {
			throw new IllegalArgumentException(ExpandedName.class.getName());
		}
		// The earlier buffered element now has content, so it is flushed open, not as an empty
		// element.
		if (this.elementPending) {
			this.elementPending = false;
			flushPending(false);
		}
		this.pendingName = elementQName;
		this.pendingElement = elementType;
		this.pendingType = contentType;
		// Count this element's level unless prefixMapping already did. Then clear the flag for the
		// next element.
		if (!this.namespaceDeclared) {
			this.openDepth++;
		}
		this.namespaceDeclared = false;
		// Defer until end element or contents
		this.elementPending = true;
	}

	/**
	 * Fully close the element.
	 */
	public void endElement(ExpandedName elementQName, SmElement elementType, SmType contentType) throws SAXException {
		// Still buffered means nothing came between start and end, so the element is written as an
		// empty element.
		try {
			if (this.elementPending) {
				this.elementPending = false;
				flushPending(true);
			} else {
				output.endElement(elementQName, elementType, contentType);
			}
		} finally {
			// A positive openDepth means this level's namespace context was never pushed, so only
			// the counter drops. Otherwise the context pushed in flushPending is popped.
			if (this.openDepth > 0) {
				this.openDepth--;
			} else {
				this.namespaces.popContext();
			}
		}
	}

	public void text(String text, boolean ignorable) throws SAXException {
		// Text is content, so a buffered element is flushed open first.
		if (this.elementPending) {
			this.elementPending = false;
			flushPending(false);
		}
		output.text(text, ignorable);
	}

	public void text(XmlTypedValue text, boolean ignorable) throws SAXException {
		if (this.elementPending) {
			this.elementPending = false;
			flushPending(false);
		}
		output.text(text, ignorable);
	}

	public void atom(XmlAtomicValue atom) throws SAXException {
		// Atoms are written as non-ignorable text.
		text(atom, false);
	}

	public void element(ExpandedName name, SmElement e, SmType type, XmlTypedValue value, boolean flag) throws SAXException {
		if (this.elementPending) {
			flushPending(false);
			this.elementPending = false;
		}
		// A level counted by prefixMapping right before this call would be left unmatched, since
		// this path never touches openDepth.
		if (this.namespaceDeclared) {
			// Namespaces are supposed to have been flushed above.
			throw new RuntimeException();
		}

		// The element is written straight through, without buffered attributes or nesting-level
		// counting.
		this.output.startElement(name, e, type);
		try {
			this.output.text(value, flag);
		} finally {
			// The end tag in finally keeps the target balanced if writing the value fails.
			this.output.endElement(name, e, type);
		}
	}

	/**
	 * Dropped without flushing, so a buffered element followed only by whitespace still becomes
	 * empty.
	 */
	public void ignorableWhitespace(String text, boolean ignorable) {
		// Ignore.
	}

	public void processingInstruction(String target, String data) throws SAXException {
		if (this.elementPending) {
			flushPending(false);
			this.elementPending = false;
		}
		output.processingInstruction(target, data);
	}

	public void comment(String text) throws SAXException {
		if (this.elementPending) {
			flushPending(false);
			this.elementPending = false;
		}
		output.comment(text);
	}

	public void skippedEntity(String target) throws SAXException {
		output.skippedEntity(target);
	}
	/**
	 * Buffer an attribute if an element is open.
	 */
	public void attribute(ExpandedName attrQName, String attrValue, SmAttribute arg2) {
		// Attributes are kept only while a start tag is buffered. After content has flushed it,
		// they are discarded.
		if (this.pendingName == null) {
			// Attributes are ignored when no element pending.
			return;
		} else {
			// Find an existing attribute if it exists.
			for (int i = 0; i < this.attrCount; i++) {
				// Names are compared by reference on local name and URI. A match replaces the
				// value and type and keeps the original position.
				if (this.attrNames[i].localName == attrQName.localName
						&&	this.attrNames[i].namespaceURI == attrQName.namespaceURI) {
					// Replace an existing attribute with the new value.
					this.attrValues[i] = new XmlUntypedAtomicValue(attrValue);
					this.attrTypes[i] = arg2;
					return;
				}
			}
			// The arrays are allocated lazily and the count must be zero while they are null.
			if (this.attrNames == null) {
				if (this.attrCount != 0) {
					throw new RuntimeException();
				}
				this.attrNames = new ExpandedName[INITIAL_ATTRIBUTE_CAPACITY];
				this.attrValues = new XmlTypedValue[INITIAL_ATTRIBUTE_CAPACITY];
				this.attrTypes = new SmAttribute[INITIAL_ATTRIBUTE_CAPACITY];
			} else if (this.attrCount >= this.attrNames.length) {
				// Grow attribute arrays.
				ExpandedName[] newAttrNames = this.attrNames;
				// Full: double all three arrays together so they stay parallel, e.g. 4 to 8.
				this.attrNames = new ExpandedName[this.attrNames.length * 2];
				System.arraycopy(newAttrNames, 0, this.attrNames, 0, newAttrNames.length);
				XmlTypedValue[] newAttrValues = this.attrValues;
				this.attrValues = new XmlTypedValue[this.attrValues.length * 2];
				System.arraycopy(newAttrValues, 0, this.attrValues, 0, newAttrValues.length);
				SmAttribute[] newAttrTypes = this.attrTypes;
				this.attrTypes = new SmAttribute[this.attrTypes.length * 2];
				System.arraycopy(newAttrTypes, 0, this.attrTypes, 0, newAttrTypes.length);
			}
			this.attrNames[this.attrCount] = attrQName;
			this.attrValues[this.attrCount] = new XmlUntypedAtomicValue(attrValue);
			this.attrTypes[this.attrCount] = arg2;
			this.attrCount++;
		}
	}

	/**
	 * Buffer an attribute if an element is open.
	 */
	public void attribute(ExpandedName attrQName, XmlTypedValue attrValue, SmAttribute arg2) {
		// Typed values are buffered as given, with the same replace-or-append rule as the string
		// form.
		if (this.pendingName == null) {
			// Attributes are ignored when no element pending.
			return;
		} else {
			// Find an existing attribute if it exists.
			for (int i = 0; i < this.attrCount; i++) {
				if (this.attrNames[i].localName == attrQName.localName
						&&	this.attrNames[i].namespaceURI == attrQName.namespaceURI) {
					// Replace an existing attribute with the new value.
					this.attrValues[i] = attrValue;
					this.attrTypes[i] = arg2;
					return;
				}
			}
			if (this.attrNames == null) {
				if (this.attrCount != 0) {
					throw new RuntimeException();
				}
				this.attrNames = new ExpandedName[INITIAL_ATTRIBUTE_CAPACITY];
				this.attrValues = new XmlTypedValue[INITIAL_ATTRIBUTE_CAPACITY];
				this.attrTypes = new SmAttribute[INITIAL_ATTRIBUTE_CAPACITY];
			} else if (this.attrCount >= this.attrNames.length) {
				// Grow attribute arrays.
				ExpandedName[] newAttrNames = this.attrNames;
				this.attrNames = new ExpandedName[this.attrNames.length * 2];
				System.arraycopy(newAttrNames, 0, this.attrNames, 0, newAttrNames.length);
				XmlTypedValue[] newAttrValues = this.attrValues;
				this.attrValues = new XmlTypedValue[this.attrValues.length * 2];
				System.arraycopy(newAttrValues, 0, this.attrValues, 0, newAttrValues.length);
				SmAttribute[] newAttrTypes = this.attrTypes;
				this.attrTypes = new SmAttribute[this.attrTypes.length * 2];
				System.arraycopy(newAttrTypes, 0, this.attrTypes, 0, newAttrTypes.length);
			}
			this.attrNames[this.attrCount] = attrQName;
			this.attrValues[this.attrCount] = attrValue;
			this.attrTypes[this.attrCount] = arg2;
			this.attrCount++;
		}
	}

	/**
	 * Output the pending state onto the target context.
	 **/
	private void flushPending(boolean compress) throws SAXException {
	    // Order matters: namespace declarations, then the start tag, then attributes, then the end
	    // tag when compressing. The finally blocks clear the buffers even if the target throws.
	    try {
    		if (this.prefixCount > 0) {
    			for (int i=0; i < this.prefixCount; i++) {
    				String uri = this.uris[i];
    				// An empty or null URI means the prefix is being undeclared.
    				boolean bound = (uri != null && uri.length() > 0);
    				boolean alreadyBound;
    				if (this.namespaces != null) {
    					if (bound) {
    						// A prefix already mapped to the same URI in scope needs no new
    						// declaration.
    						String boundInParentUri = this.namespaces.getURI(this.prefixes[i]);
    						// Prefix already defined at same URI
    						alreadyBound = (boundInParentUri != null && (boundInParentUri == uri || boundInParentUri.equals(uri)));
    					} else {
    						// Prefix mapped to no namespace; only needs declaring if it is currently bound.
    						alreadyBound = !isPrefixBound(this.prefixes[i], this.namespaces);
    					}
    				} else {
        				// No namespace support created yet, only non-empty uris are declared.
    					alreadyBound = !bound;
    				}
    				// A mapping is written only when it changes the in-scope binding.
    				if (!alreadyBound) {
    					// Declare any pending namespace
    					if (this.namespaces == null) {
    						// The namespace tracker is created lazily at the first declaration
    						// actually written.
    						this.namespaces = new NamespaceSupport();
    					}
    					// Needs to match the output
    					while (openDepth > 0) {
    						// Push one context for each level counted since the last push. This
    						// keeps the tracker's depth equal to the output's, and endElement then
    						// pops instead of decrementing.
    						this.namespaces.pushContext();
    						openDepth--;
    					}
    					// A null URI is recorded as an empty string, but the target receives it
    					// unchanged.
    					this.namespaces.declarePrefix(this.prefixes[i], uri != null ? uri : "");
    					this.output.prefixMapping(this.prefixes[i], uri);
    				}
    			}
    		}
	    } finally {
		    // The buffered mappings are consumed even when writing them failed.
		    this.prefixCount = 0;

			// With no buffered start tag, only the namespace work above takes place.
			if (this.pendingName != null) {
				// Start the element
				this.output.startElement(this.pendingName, this.pendingElement, this.pendingType);
				try {
    				// Write the buffered attributes of the element.
    				if (this.attrCount > 0) {
    					for (int i = 0; i < this.attrCount; i ++) {
    						this.output.attribute(this.attrNames[i], this.attrValues[i], this.attrTypes[i]);
    					}
    				}
				} finally {
					// The attributes are consumed even if the target rejected one.
					this.attrCount = 0;
					// Compressing writes the end tag at once, so the target sees an empty element.
					if (compress) {
                        try {
                            this.output.endElement(this.pendingName, this.pendingElement, this.pendingType);
                        } finally {
                            this.pendingName = null;
                            this.pendingElement = null;
                            this.pendingType = null;
                        }
					} else {
					    this.pendingName = null;
					    this.pendingElement = null;
					    this.pendingType = null;
					}
				}
			}
	    }
	}

	/**
	 * Prints the namespace bindings of ns as indented XML without a declaration. A null ns prints
	 * an empty document.
	 */
	protected static void dumpNamespaces(NamespaceSupport ns, PrintStream stream) {
		StringWriter writer = new StringWriter();
		DefaultXmlContentSerializer handler = new DefaultXmlContentSerializer(writer, null);
		handler.setOmitXmlDeclaration(Boolean.TRUE);
		handler.setIndent(Boolean.TRUE);
		try {
			handler.startDocument();
			try {
				if (ns != null) {
					ns.serialize(handler);
				}
			} finally {
				handler.endDocument();
			}
		} catch (SAXException e) {
			throw new RuntimeException();
		}
		stream.println(writer.toString());
	}

    /**
     * Resets the namespace and nesting state.
     */
    public void reset() {
        // Same state reset as startDocument, but no event is sent to the target.
        if (this.namespaces != null) {
            this.namespaces.reset();
        }
        this.namespaceDeclared = false;
        this.openDepth = 0;
        this.elementPending = false;
    }

}

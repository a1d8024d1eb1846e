/*
 * Turns SAX2 content and lexical events into nodes on an XmlCursor: a document, elements, prefix
 * mappings, attributes, text, comments and processing instructions, in the order the events
 * arrive. When a schema model provider is set, each element's type is resolved, first among the
 * child declarations of its parent's type and otherwise as a global declaration. Text and
 * attribute values are then parsed into atomic values by the atomic value factory instead of being
 * stored as strings. A stack of frames, one per open element, carries each resolved type and its
 * attribute and child-element maps, and two per-document caches keyed by type avoid rebuilding
 * those maps. Character data is buffered and only written when the next structural event or the
 * element's end arrives, and setXmlCursor must be called before startDocument because every event
 * writes through that cursor.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueFactory;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.MapExpandedNameToSmAttribute;
import com.tibco.xml.schema.helpers.MapExpandedNameToSmElement;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.SmAttributesInContextVisitor;
import com.tibco.xml.schema.helpers.SmElementsInContextVisitor;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * Builds a cursor 'tree' out of SAX2 events and, in addition, uses a
 * SchemaModelProvider to parse xml schema typed values.
 */
public class XmlCursorBuilderEx
	implements XmlRemarkSupplier
			 , SchemaModelConsumer
			 , ContentHandler
			 , LexicalHandler
{
	private XmlCursor cursor;
	private Locator locator;
	private NamespaceSupport namespaces = new NamespaceSupport();
	/**
	 * True between the first startPrefixMapping of an element and that element's startElement,
	 * meaning a namespace context has already been pushed for it; startElement pushes one itself
	 * only when this is false, so each element opens a single context.
	 */
	private boolean prefixScopeOpen;
	
	/**
	 * Character data collected since the last structural event; null means nothing is pending, and
	 * flushText tests exactly that before creating any node.
	 */
	private StringBuffer textBuffer = null;
	
	/**
	 * State for one open element: its schema type, null when no schema model provider is set, plus
	 * lazily filled maps of the declarations allowed inside that type.
	 */
	class ElementFrame {
		public final SmType type;

		public ElementFrame(SmType type) {
			this.type = type;
		}

		/**
		 * Filled only when the first child of this element starts, from the elementsByType cache
		 * or a fresh visitor pass; stays null while the type is null.
		 */
		public MapExpandedNameToSmElement elements = null;
		public MapExpandedNameToSmAttribute attributes = null;
	}

	/**
	 * Holds one ElementFrame per open element; startElement pushes and endElement pops, so the top
	 * is always the innermost open element whose text is pending.
	 */
	private StackLight elementStack = new StackLight();

	/**
	 * Maps each SmType to its child-element map, and attributesByType each SmType to its attribute
	 * map, so a visitor pass runs once per type per document; both exist only from startDocument
	 * to endDocument, so typed building needs startDocument first.
	 */
	private Map elementsByType = null;
	private Map attributesByType = null;

	// Optional components
	private SchemaModelProvider schemaProvider = null;
	private XmlAtomicValueFactory atomicValueFactory = null;

	
	
	
	/**
	 * The locator supplies the system id that is passed along with the new document and with each
	 * new element; without one, null is passed instead.
	 */
	public void setDocumentLocator(final Locator locator) {
		this.locator = locator;
	}

	public void startDocument()
		throws SAXException
	{
		// Clears prefix state and caches left by an earlier document, so one builder can be reused
		// for several documents.
		namespaces.reset();
		prefixScopeOpen = false;

		elementsByType = new HashMap();
		attributesByType = new HashMap();
		
		if (locator!=null) {
			cursor.newDocument(locator.getSystemId());
		} else {
			cursor.newDocument(null);
		}
		
	}

	public void endDocument()
		throws SAXException
	{
		elementsByType = null;
		attributesByType = null;
	}
	
	public void startPrefixMapping(final String prefix, final String uri)
		throws SAXException
	{
		// The first mapping for an upcoming element pushes its namespace context, and later
		// mappings for the same element join that context.
		if (!prefixScopeOpen) {
			namespaces.pushContext();
			prefixScopeOpen = true;
		}
		// NamespaceSupport refuses the reserved prefixes "xml" and "xmlns" by returning false;
		// that refusal becomes an IllegalArgumentException naming the prefix and URI.
		if( !namespaces.declarePrefix(prefix, uri) ) {
			throw new IllegalArgumentException("prefix=" + prefix + ", uri=" + uri);
		}
	}

	public void endPrefixMapping(String prefix)
		throws SAXException
	{
	}
	
	public void startElement(final String uri,    final String localName,
							 final String qName,  final Attributes attributes) 
		throws SAXException
	{
		// Pushes a context only when no startPrefixMapping already did for this element; clearing
		// the flag makes the next element's first mapping push a fresh context.
		if (!prefixScopeOpen) {
			namespaces.pushContext();
		}
		prefixScopeOpen = false;
		
		// Text gathered so far belongs to the enclosing element, so it must be written before the
		// new element is created or it would end up inside the child.
		flushText();
		
		ExpandedName expandedName = ExpandedName.makeName(NoNamespace.normalizeSAX(uri), localName);
		if (locator!=null) {
			cursor.createElement(expandedName, locator.getSystemId(), null);
		} else {
			cursor.createElement(expandedName, null, null);
		}
		
		// getDeclaredPrefixes yields only the prefixes declared in the current context, so each
		// element receives just the mappings declared on it; an element with no mappings gets an
		// empty context and none here.
		for (final Enumeration e = namespaces.getDeclaredPrefixes(); e.hasMoreElements();)
		{
			final String prefix = (String)(e.nextElement());
			cursor.setPrefixMapping(prefix, NoNamespace.normalizeSAX(this.namespaces.getURI(prefix)));
		}
		
		ElementFrame frame;
		// With no open element this is the root, which has no parent map, so its type comes from a
		// global declaration or is null when there is no provider.
		if (elementStack.size() == 0)
		{
			frame = new ElementFrame(findElementType((MapExpandedNameToSmElement)null, expandedName, schemaProvider));
		}
		else
		{
			final ElementFrame parentFrame = (ElementFrame)(elementStack.peek());
			
			// A parent with a null type never gets a child map; findElementType then falls back to
			// global declarations for every child of that parent.
			if ((parentFrame.type != null) && (parentFrame.elements == null)) {
				if (elementsByType.containsKey(parentFrame.type)) {
					parentFrame.elements = (MapExpandedNameToSmElement)(elementsByType.get(parentFrame.type));
				} else {
					parentFrame.elements = SmElementsInContextVisitor.getElements(parentFrame.type);
					elementsByType.put(parentFrame.type, parentFrame.elements);
				}
			}
			
			frame = new ElementFrame(findElementType(parentFrame.elements, expandedName, schemaProvider));
		}
		
		// Attribute declarations are resolved as soon as the element's type is known, because the
		// attributes are processed below in this same call.
		if (frame.type != null) {
			if (attributesByType.containsKey(frame.type)) {
				frame.attributes = (MapExpandedNameToSmAttribute)(attributesByType.get(frame.type));
			} else {
				frame.attributes = SmAttributesInContextVisitor.getAttributes(frame.type);
				attributesByType.put(frame.type, frame.attributes);
			}
		}
		
		// The frame is pushed before any text inside the element arrives, so flushText's peek
		// finds this element's type for that text.
		elementStack.push(frame);
		
		if (attributes.getLength() > 0) {
			for( int i = 0; i < attributes.getLength(); ++i)
			{
				final String attrQName = attributes.getQName(i);
				final String p = NoNamespace.normalizeSAX( attributes.getURI(i));
				final String n = attributes.getLocalName(i);
				final String v = attributes.getValue(i);
				final ExpandedName eNameAtt = ExpandedName.makeName( p,n);
				// Namespace declarations arrive as attributes too, but their mappings were already
				// passed through setPrefixMapping above, so they are skipped here.
				if( !XMLNSNamespace.isNamespaceAttribute( attrQName))
				{
					// With a provider, the attribute's declared type decides how its value is
					// parsed; without one, the raw string is stored.
					if( schemaProvider != null) {
						SmType attrType = findAttributeType(frame.attributes, eNameAtt, schemaProvider);
						if( attrType.getValueType() == null) {
							// Can't have typed attribute value when type has children! (schema attribute types are atomic)
							throw new IllegalStateException("Complex attribute type?");
						}
						
						// The factory is given the expanded name of the attribute's type, not the
						// attribute's own name, together with each lexical value.
						final ExpandedName eName =
							ExpandedName.makeName(
								NoNamespace.normalizeNamespaceURI(attrType.getNamespace()),
								attrType.getName());
						
						if( atomicValueFactory == null) {
							throw new IllegalStateException();
						}
						String valueString = v;
						XmlCursor atomicValueCursor = cursor;
						// list-typed value: one atomic value per whitespace-separated token
						if (attrType.getDerivationMethod() == 16)
						{
							final ArrayList values = new ArrayList();
							// StringTokenizer splits on space, tab, newline, carriage return and
							// form feed, so "1  2\t3" yields three tokens and three atomic values;
							// an empty or all-whitespace value yields an empty AtomSequence.
							final StringTokenizer tokens = new StringTokenizer(valueString);
							while (tokens.hasMoreTokens()) {
								final String token = tokens.nextToken();
								try {
									values.add(
										atomicValueFactory.createAtomicValue(
											eName, token, atomicValueCursor));
								} catch (XmlAtomicValueParseException ex) {
									// A value the factory cannot parse stops the build with an
									// IllegalArgumentException that carries the parser's message.
									throw new IllegalArgumentException(ex.getMessage());
								}
							}
								
							final XmlAtomicValue[] atomicValues =
								(XmlAtomicValue[])(values.toArray(new XmlAtomicValue[values.size()]));
							cursor.setAttributeTypedValue(eNameAtt, new AtomSequence(atomicValues), null);
						}
						else
						{
							final XmlAtomicValue[] oneAtomicValue = new XmlAtomicValue[1];
							try {
								// The whole lexical string, untrimmed, becomes a single atomic
								// value wrapped in a one-element sequence.
								oneAtomicValue[0] = atomicValueFactory.createAtomicValue(eName, valueString, atomicValueCursor);
							} catch (XmlAtomicValueParseException ex) {
								throw new IllegalArgumentException(ex.getMessage());
							}
							cursor.setAttributeTypedValue(eNameAtt, new AtomSequence(oneAtomicValue), null);
						}
					} else {
						cursor.setAttributeStringValue(eNameAtt, v);
					}
				}
			}
		}
	}

	public void endElement(final String uri,
						   final String localName,
						   final String qName)
		throws SAXException
	{
		// The frame is popped after flushText so that the peeked frame is the closing element's
		// own, whose type applies to the pending text.
		// This must run before moveToParent so the pending text attaches to the closing element
		// and not to its parent.
		flushText();
		
		elementStack.pop();
		
		// Returns the cursor to the enclosing element, the counterpart of createElement in
		// startElement, so the next sibling is built in the right place.
		cursor.moveToParent();
	}

	public void characters(final char[] ch, final int start, final int length)
		throws SAXException
	{
		// Empty chunks are dropped so they never allocate a buffer or trigger a node.
		if (length==0)
			return;
		
		// Successive calls append to one buffer, so text that SAX splits across several callbacks
		// becomes one text node or one typed value.
		if (textBuffer==null) {
			textBuffer = new StringBuffer(length);
		}
		textBuffer.append(ch, start, length);
	}

	/**
	 * Whitespace reported as ignorable is kept exactly like other character data and can become
	 * part of a text node or typed value.
	 */
	public void ignorableWhitespace(final char[] ch, final int start, final int length) 
		throws SAXException
	{
		if (length==0)
			return;
		
		if (textBuffer==null) {
			textBuffer = new StringBuffer(length);
		}
		textBuffer.append(ch, start, length);
	}

	public void processingInstruction(final String target, final String data)
		throws SAXException
	{
		// A "tibco-char" instruction carries one character as hexadecimal and is appended to the
		// pending text; data "41" gives 0x41, which is 65, which is 'A'. Data that is not
		// hexadecimal throws NumberFormatException, and the char cast keeps only the low 16 bits,
		// so "1F600" gives 0xF600.
		if ("tibco-char".equals(target)) {
			characters(new char[]{(char)Integer.parseInt(data,16)},0,1);
		} else {
			// Other instructions first write the pending text so that document order is kept.
			flushText();
			cursor.createProcessingInstruction(target, data, null);
		}
	}

	
	public void skippedEntity(String name) 
		throws SAXException
	{
	}
	
	public void comment(char[] ch, int start, int length) 
		throws SAXException
	{
		// Pending text is written first so that the comment follows it in document order.
		flushText();
		
		final String commentText = new String(ch, start, length);
		cursor.createComment(commentText, null);
	}
	
	public void startDTD(String name, String publicId, String systemId) 
		throws SAXException
	{
	}
	
	public void endDTD() 
		throws SAXException
	{
	}

	public void startEntity(String name) 
		throws SAXException
	{
	}
	
	public void endEntity(String name) 
		throws SAXException
	{
	}

	/**
	 * CDATA boundaries are not recorded; CDATA content still arrives through characters and merges
	 * into the surrounding text.
	 */
	public void startCDATA() 
		throws SAXException
	{
	}

	public void endCDATA() 
		throws SAXException
	{
	}
	
	
	// SchemaModelConsumer implementation
	public void setSchemaModelProvider(SchemaModelProvider provider) {
		// Setting a provider switches element text and attribute values from plain strings to
		// typed values.
		schemaProvider = provider;
	}

	public void setXmlCursor(XmlCursor cursor) {
		this.cursor = cursor;
	}
	
	/**
	 * Remark handlers are not supported; any call throws.
	 */
	public void setXmlRemarkHandler(XmlRemarkHandler handler) {
		throw new UnsupportedOperationException();
	}
	
	public void setXiAtomicValueFactory(XmlAtomicValueFactory factory) {
		// This factory is required as soon as a provider is set and a typed value has to be built;
		// without it those paths throw IllegalStateException.
		atomicValueFactory = factory;
	}

	
	/**
	 * Writes the buffered text to the innermost open element. Without a provider it becomes a text
	 * node. With one, a type that has a value type gets the text parsed and set as the element's
	 * typed value, one value per token for list types. Any other type gets a plain text node. The
	 * buffer is then cleared either way.
	 */
	private void flushText() {
		if (textBuffer!=null) {
			if( schemaProvider != null) {
				ElementFrame frame = null;
				if(elementStack.size() > 0) {
					frame =	(ElementFrame)(elementStack.peek());
				}
				// An empty stack means the text lies outside every element; the cursor's current
				// name is then looked up as a global declaration.
				final SmType type =	frame == null ? findElementType(null, cursor.getName(), schemaProvider) : frame.type;
				if (type.getValueType() != null)
				{
					final ExpandedName eName = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(type.getNamespace()), type.getName()); 
					if( atomicValueFactory == null) {
						throw new IllegalStateException();
					}
					String valueString = textBuffer.toString();
					XmlCursor atomicValueCursor = cursor;
					// list-typed value: one atomic value per whitespace-separated token
					if (type.getDerivationMethod() == 16)
					{
						final ArrayList values = new ArrayList();
						final StringTokenizer tokens = new StringTokenizer(valueString);
						while (tokens.hasMoreTokens()) {
							final String token = tokens.nextToken();
							try {
								values.add(
									atomicValueFactory.createAtomicValue(
										eName, token, atomicValueCursor));
							} catch (XmlAtomicValueParseException ex) {
								throw new IllegalArgumentException(ex.getMessage());
							}
						}
							
						final XmlAtomicValue[] atomicValues =
							(XmlAtomicValue[])(values.toArray(new XmlAtomicValue[values.size()]));
						cursor.setTypedValue(new AtomSequence(atomicValues));
					}
					else
					{
						final XmlAtomicValue[] oneAtomicValue = new XmlAtomicValue[1];
						try {
							oneAtomicValue[0] = atomicValueFactory.createAtomicValue(eName, valueString, atomicValueCursor);
						} catch (XmlAtomicValueParseException ex) {
							throw new IllegalArgumentException(ex.getMessage());
						}
						cursor.setTypedValue(new AtomSequence(oneAtomicValue));
					}
				} else {
					cursor.createText(textBuffer.toString(), null);
				}
			} else {
				cursor.createText(textBuffer.toString(), null);
			}
			// Resetting to null marks nothing pending, so the next characters call allocates a new
			// buffer.
			textBuffer = null;
		}
	}

	/**
	 * Prefers the declaration found in the parent type's child map. Otherwise it returns null when
	 * there is no provider, or looks up a global element by local name in the schema for the
	 * name's namespace. A name that is declared neither locally nor globally, or a namespace with
	 * no schema, raises RuntimeException.
	 */
	private static SmType findElementType(final MapExpandedNameToSmElement elements, final ExpandedName eName,
										   final SchemaModelProvider schema)
	{
		if( elements != null) {
			final SmElement e = elements.get(eName);
			if( e != null) {
				return e.getType();
			}
		}
		if( schema == null) {
			return null;
		}
		final SmSchema s = schema.getSchema(eName.getNamespaceURI());
		if( s != null) {
			// global element declaration
			final SmElement e = (SmElement)(s.getComponent(1, eName.getLocalName()));
			if( e != null) {
				return e.getType();
			} else {
				throw new RuntimeException("TODO: No global declaration for element " + eName);
			}
		} else {
			throw new RuntimeException("TODO: No schema");
		}
	}
	
	/**
	 * Uses the element's attribute map first, then a global attribute declaration in the schema
	 * for the attribute's namespace. A null map, a missing declaration or a namespace without a
	 * schema each raise RuntimeException, so every attribute must resolve when a provider is set.
	 */
	private static SmType findAttributeType(MapExpandedNameToSmAttribute attributes, ExpandedName eName,
									  final SchemaModelProvider schema)
	{
		if( attributes != null) {
			// First see if we already have the attribute to hand:
			final SmAttribute a = attributes.get(eName);
			if( a != null) {
				return a.getType();
			} else {
				// now we need to resolve the global attribute declaration from the schema
				final SmSchema s = schema.getSchema(eName.getNamespaceURI());
				if( s != null) {
					// Now we need to find the global attribute in the schema:
					final SmAttribute gA = (SmAttribute)(s.getComponent(2, eName.getLocalName()));
					if( gA != null) {
						return gA.getType();
					} else {
						throw new RuntimeException("TODO: No global declaration for attribute");
					}
				} else {
					throw new RuntimeException(
						"TODO: No schema for namespace " + eName.getNamespaceURI());
				}
			}
		} else {
			throw new RuntimeException("TODO");
		}
	}

	

}

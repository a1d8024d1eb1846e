/*
 * Builds an XmlCursor tree from SAX events and, when a schema provider is set, attaches schema
 * types to element text and attributes. Each startElement flushes buffered text, creates the
 * element on the cursor, copies the prefixes declared for it, resolves its type, and pushes an
 * ElementContext. The type comes from the parent's type or from a global declaration. Each
 * endElement flushes text, pops that context and moves the cursor back to the parent. Text is
 * buffered across characters calls and turned into a plain text node or a typed value by
 * flushText, while per-type element and attribute maps are cached between startDocument and
 * endDocument.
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
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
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
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.NamespaceSupport;

public class XmlCursorBuilderEx implements ContentHandler, LexicalHandler, SchemaModelConsumer, XmlRemarkSupplier
{
    /**
     * Schema state for one open element, kept on contextStack. It holds the resolved type plus
     * maps of child-element and attribute declarations, filled lazily from the caches: attributes
     * when the element starts, elements when its first child starts. Both maps stay null while
     * type is null.
     */
    class ElementContext {
        public final SmType type;
        public MapExpandedNameToSmElement elements = null;
        public MapExpandedNameToSmAttribute attributes = null;
        public ElementContext(SmType type) {
            this.type = type;
        }
    }
    
    /**
     * Target of every create and set call; it must be set through setXmlCursor before
     * startDocument. createElement is expected to leave it on the new element, because endElement
     * undoes that with moveToParent.
     */
    private XmlCursor cursor;
    private Locator locator;
    private NamespaceSupport namespaceSupport = new NamespaceSupport();
    /**
     * True once startPrefixMapping has opened a namespace context for the element about to start;
     * startElement clears it so the next element's mappings open a fresh context.
     */
    private boolean namespacePushed;
    /**
     * Pending character data, where null means nothing is pending. Consecutive characters calls
     * such as "ab" then "cd" merge into one buffer, which flushText turns into a single "abcd"
     * node.
     */
    private StringBuffer textBuffer = null;
    /**
     * One ElementContext per open element, pushed in startElement and popped in endElement, so the
     * top matches the element whose content is arriving.
     */
    private StackLight contextStack = new StackLight();
    /**
     * Map an SmType to its child-element map and to its attribute map, so each type is visited
     * once per document. They exist only between startDocument and endDocument, so element events
     * need startDocument first.
     */
    private Map elementTypesCache = null;
    private Map attributeTypesCache = null;
    private SchemaModelProvider schemaProvider = null;
    private XmlAtomicValueFactory atomicValueFactory = null;

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }
    
    public void startDocument() throws SAXException {
        // Clears namespace declarations and the pending-push flag left by any earlier document.
        namespaceSupport.reset();
        namespacePushed = false;
        
        elementTypesCache = new HashMap();
        attributeTypesCache = new HashMap();
        // The locator's system id, when a locator was given, is passed to newDocument; otherwise
        // null is passed.
        if (locator != null) {
            cursor.newDocument(locator.getSystemId());
        } else {
            cursor.newDocument(null);
        }
    }
    
    public void endDocument() throws SAXException {
        // Releases the per-document type maps; the next startDocument creates fresh ones.
        elementTypesCache = null;
        attributeTypesCache = null;
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // Only the first mapping of an element pushes a context; later mappings for the same
        // element are declared into that same context.
        if (!namespacePushed) {
            namespaceSupport.pushContext();
            namespacePushed = true;
        }
        // NamespaceSupport.declarePrefix returns false for the reserved prefixes xml and xmlns;
        // that is raised as an unchecked exception naming both prefix and URI.
        if (!namespaceSupport.declarePrefix(prefix, uri)) {
            throw new IllegalArgumentException("prefix="+prefix+", uri="+uri);
        }
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // An element with no prefix mappings still gets its own context here, so
        // getDeclaredPrefixes below lists only this element's declarations.
        if (!namespacePushed) {
            namespaceSupport.pushContext();
        }
        namespacePushed = false;
        
        // Pending text belongs to the parent, so it must be created before the cursor moves into
        // the new element.
        flushText();
        
        ExpandedName name = ExpandedName.makeName(NoNamespace.normalizeSAX(namespaceURI), localName);
        if (locator != null) {
            cursor.createElement(name, locator.getSystemId(), null);
        } else {
            cursor.createElement(name, null, null);
        }
        // Copies only the prefixes declared in this element's own context onto the freshly created
        // element; prefixes inherited from ancestors are not repeated.
        Enumeration enumeration = namespaceSupport.getDeclaredPrefixes();
        while (enumeration.hasMoreElements()) {
            String prefix = (String)enumeration.nextElement();
            cursor.setPrefixMapping(prefix, NoNamespace.normalizeSAX(namespaceSupport.getURI(prefix)));
        }
        
        ElementContext context;
        // The root element has no parent map, so its type is taken from a global declaration in
        // the schema of its namespace.
        if (contextStack.size() == 0) {
            context = new ElementContext(resolveElementType((MapExpandedNameToSmElement)null, name, schemaProvider));
        } else {
            ElementContext parent = (ElementContext)contextStack.peek();
            // The parent's child-element map is built on its first child and reused for later
            // siblings. An untyped parent leaves the map null, so the child falls back to the
            // global lookup.
            if (parent.type != null && parent.elements == null) {
                if (elementTypesCache.containsKey(parent.type)) {
                    parent.elements = (MapExpandedNameToSmElement)elementTypesCache.get(parent.type);
                } else {
                    parent.elements = SmElementsInContextVisitor.getElements(parent.type);
                    elementTypesCache.put(parent.type, parent.elements);
                }
            }
            context = new ElementContext(resolveElementType(parent.elements, name, schemaProvider));
        }
        
        // Attribute declarations are fetched once per type per document and kept on this element's
        // context for the attribute loop below.
        if (context.type != null) {
            if (attributeTypesCache.containsKey(context.type)) {
                context.attributes = (MapExpandedNameToSmAttribute)attributeTypesCache.get(context.type);
            } else {
                context.attributes = SmAttributesInContextVisitor.getAttributes(context.type);
                attributeTypesCache.put(context.type, context.attributes);
            }
        }
        
        // Pushed before any child event so that flushText and child lookups find this element's
        // context on top.
        contextStack.push(context);
        
        if (atts.getLength() > 0) {
            // push attributes
            for (int i=0; i<atts.getLength(); i++) {
                String attributeQName = atts.getQName(i);
                String attributeURI = NoNamespace.normalizeSAX(atts.getURI(i));
                String attributeLocalName = atts.getLocalName(i);
                String value = atts.getValue(i);
                ExpandedName attributeName = ExpandedName.makeName(attributeURI, attributeLocalName);
                
                // Attributes whose qualified name marks a namespace declaration are skipped,
                // because their mappings already reached the cursor through setPrefixMapping.
                if (XMLNSNamespace.isNamespaceAttribute(attributeQName)) {
                    // skip namespace attributes
                    continue;
                }
                
                if (schemaProvider != null) {
                    SmType attributeType = resolveAttributeType(context.attributes, attributeName, schemaProvider);
                    // A type with no value type is rejected for an attribute with an
                    // IllegalStateException.
                    if (attributeType.getValueType() == null) {
                        throw new IllegalStateException("Complex attribute type?");
                    } else {
                        // The attribute type's own namespace and name form the atomic type name
                        // passed to the factory, together with the cursor now sitting on the new
                        // element.
                        ExpandedName atomicTypeName = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(attributeType.getNamespace()), attributeType.getName());
                        if (atomicValueFactory == null) {
                            throw new IllegalStateException();
                        } else {
                            String stringValue = value;
                            XmlCursor resolveCursor = cursor;
                            // For derivation method 16 the value is split on whitespace and each
                            // token is parsed separately. For example "1 2  3" yields three
                            // values, and an empty value yields an empty sequence. Any other
                            // method parses the whole string as one value.
                            if (attributeType.getDerivationMethod() == 16) {
                                // parse list into sequence
                                List items = new ArrayList();
                                StringTokenizer tok = new StringTokenizer(stringValue);
                                while (tok.hasMoreTokens()) {
                                    String token = tok.nextToken();
                                    XmlAtomicValue atomicValue;
                                    try {
                                        atomicValue = atomicValueFactory.createAtomicValue(atomicTypeName, token, resolveCursor);
                                    } catch (XmlAtomicValueParseException e) {
                                        // Parse failures are rethrown as IllegalArgumentException
                                        // carrying only the original message.
                                        throw new IllegalArgumentException(e.getMessage());
                                    }
                                    items.add(atomicValue);
                                }
                                XmlAtomicValue[] values = (XmlAtomicValue[])(items.toArray(new XmlAtomicValue[items.size()]));
                                cursor.setAttributeTypedValue(attributeName, new AtomSequence(values), null);
                            } else {
                                XmlAtomicValue[] values = new XmlAtomicValue[1];
                                try {
                                    values[0] = atomicValueFactory.createAtomicValue(atomicTypeName, stringValue, resolveCursor);
                                } catch (XmlAtomicValueParseException e) {
                                    throw new IllegalArgumentException(e.getMessage());
                                }
                                cursor.setAttributeTypedValue(attributeName, new AtomSequence(values), null);
                            }
                        }
                    }
                } else {
                    // Without a schema provider, the attribute is stored as its raw string.
                    cursor.setAttributeStringValue(attributeName, value);
                }
            }
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Flush before popping so that flushText peeks the closing element's own context, whose
        // type was resolved when it started. Flush before moveToParent so the text lands on that element.
        flushText();
        contextStack.pop();
        cursor.moveToParent();
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // An empty chunk is ignored so it cannot start an empty buffer that would later become an
        // empty text node.
        if (length == 0) {
            return;
        }
        if (textBuffer == null) {
            textBuffer = new StringBuffer(length);
        }
        textBuffer.append(ch, start, length);
    }

    /**
     * Handled exactly like characters, so whitespace reported as ignorable is still kept in the
     * built text.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (length == 0) {
            return;
        }
        if (textBuffer == null) {
            textBuffer = new StringBuffer(length);
        }
        textBuffer.append(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        // the data of this instruction is a single character code in hex
        if ("tibco-char".equals(target)) {
            char[] ch = new char[1];
            // The data is parsed as hexadecimal into one char and routed through characters, so it
            // merges with the surrounding buffered text instead of becoming its own node. Data
            // that is not hexadecimal throws NumberFormatException.
            ch[0] = (char)Integer.parseInt(data, 16);
            characters(ch, 0, 1);
            return;
        }
        
        // Any other target becomes a processing-instruction node at the cursor.
        cursor.createProcessingInstruction(target, data, null);
    }

    public void skippedEntity(String name) throws SAXException {
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
     */
    public void comment(char[] ch, int start, int length) throws SAXException {
        // Flushing first keeps pending text ahead of the comment in document order.
        flushText();
        String comment = new String(ch, start, length);
        cursor.createComment(comment, null);
    }

    public void startDTD(String name, String publicId, String systemId) throws SAXException {
    }

    public void endDTD() throws SAXException {
    }

    public void startEntity(String name) throws SAXException {
    }

    public void endEntity(String name) throws SAXException {
    }

    public void startCDATA() throws SAXException {
    }

    public void endCDATA() throws SAXException {
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        this.schemaProvider = provider;
    }

    public void setXmlCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // This builder produces no remarks, and installing a handler always throws.
        throw new UnsupportedOperationException();
    }

    public void setXiAtomicValueFactory(XmlAtomicValueFactory factory) {
        // Needed before any typed value is built: startElement and flushText throw
        // IllegalStateException when it is missing and the schema type has a value type.
        this.atomicValueFactory = factory;
    }

    
    /**
     * Turns the pending buffer into one node or value and clears it, and is called before element
     * starts, element ends and comments. With no schema provider, or when the element's type has
     * no value type, the text becomes a plain text node. Otherwise it is parsed by the atomic
     * value factory and set as the current element's typed value.
     */
    private void flushText() {
        if (textBuffer != null) {
            if (schemaProvider == null) {
                cursor.createText(textBuffer.toString(), null);
            } else {
                ElementContext context = null;
                if (contextStack.size() > 0) {
                    context = (ElementContext)contextStack.peek();
                }
                // With no open element, the type is resolved globally from the name the cursor is
                // currently on.
                SmType elementType = (context != null) ? context.type : resolveElementType(null, cursor.getName(), schemaProvider);
                if (elementType.getValueType() == null) {
                    cursor.createText(textBuffer.toString(), null);
                } else {
                    ExpandedName atomicTypeName = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(elementType.getNamespace()), elementType.getName());
                    if (atomicValueFactory == null) {
                        throw new IllegalStateException();
                    } else {
                        String stringValue = textBuffer.toString();
                        XmlCursor resolveCursor = cursor;
                        // Same splitting as for attributes: each whitespace-separated token
                        // becomes one value of the sequence, and an all-blank buffer gives an
                        // empty sequence.
                        if (elementType.getDerivationMethod() == 16) {
                            // parse list into sequence
                            List items = new ArrayList();
                            StringTokenizer tok = new StringTokenizer(stringValue);
                            while (tok.hasMoreTokens()) {
                                String token = tok.nextToken();
                                XmlAtomicValue atomicValue;
                                try {
                                    atomicValue = atomicValueFactory.createAtomicValue(atomicTypeName, token, resolveCursor);
                                } catch (XmlAtomicValueParseException e) {
                                    throw new IllegalArgumentException(e.getMessage());
                                }
                                items.add(atomicValue);
                            }
                            XmlAtomicValue[] values = (XmlAtomicValue[])(items.toArray(new XmlAtomicValue[items.size()]));
                            cursor.setTypedValue(new AtomSequence(values));
                        } else {
                            XmlAtomicValue[] values = new XmlAtomicValue[1];
                            try {
                                values[0] = atomicValueFactory.createAtomicValue(atomicTypeName, stringValue, resolveCursor);
                            } catch (XmlAtomicValueParseException e) {
                                throw new IllegalArgumentException(e.getMessage());
                            }
                            cursor.setTypedValue(new AtomSequence(values));
                        }
                    }
                }
            }
            // Reached only after the text was stored; an exception above leaves the buffer
            // pending.
            textBuffer = null;
        }
    }
    
    /**
     * Prefers the declaration in the given local map; otherwise it looks up component kind 1 by
     * local name in the schema for the name's namespace. A missing schema or a missing global
     * declaration throws RuntimeException, and any other outcome returns whatever getType gives.
     */
    private static SmType resolveElementType(MapExpandedNameToSmElement elements, ExpandedName name, SchemaModelProvider schemaProvider) {
        // search elements
        if (elements != null) {
            SmDataComponent dc = elements.get(name);
            if (dc != null) {
                return dc.getType();
            }
        }

        // search global declarations        
        SmNamespace namespace = schemaProvider.getSchema(name.getNamespaceURI());
        if (namespace != null) {
            SmDataComponent dc = (SmElement)namespace.getComponent(1, name.getLocalName());
            if (dc != null) {
                return dc.getType();
            } else {
                throw new RuntimeException("TODO: No global declaration for element "+name);
            }
        } else {
            throw new RuntimeException("TODO: No schema");
        }
    }

    /**
     * Checks the element's attribute map first, then component kind 2 in the schema of the
     * attribute's namespace. Each miss ends in a RuntimeException, and so does a null map.
     */
    private static SmType resolveAttributeType(MapExpandedNameToSmAttribute attributes, ExpandedName name, SchemaModelProvider schemaProvider) {
        // search attributes
        if (attributes != null) {
            SmDataComponent dc = attributes.get(name);
            if (dc != null) {
                return dc.getType();
            }
            
            // search global declarations        
            SmNamespace namespace = schemaProvider.getSchema(name.getNamespaceURI());
            if (namespace != null) {
                dc = (SmAttribute)namespace.getComponent(2, name.getLocalName());
                if (dc != null) {
                    return dc.getType();
                } else {
                    throw new RuntimeException("TODO: No global declaration for attribute");
                }
            } else {
                throw new RuntimeException("TODO: No schema for namespace "+name.getNamespaceURI());
            }
        }
        throw new RuntimeException("TODO");
    }

    
}

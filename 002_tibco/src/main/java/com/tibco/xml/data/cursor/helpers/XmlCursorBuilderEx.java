/*
 * Builds a document in an XmlCursor from SAX content and lexical events. When a
 * SchemaModelProvider is set, it also types attribute and text values against that provider's
 * schemas. Each startElement creates an element on the cursor and pushes a ContextFrame with the
 * element's resolved type. The parent frame's element map, built on first use, resolves a child's
 * type, and the element's own frame's attribute map resolves its attribute types. Character data
 * is buffered and written by flushText at the next element start or end, comment or ordinary
 * processing instruction, so the frame stack still describes the node that owns the text.
 * setXmlCursor must be called before startDocument, typed values also need
 * setXiAtomicValueFactory, and the per-type maps are cached only between startDocument and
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
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * An implementation of ContentHandler that populates an XmlCursor.
 * <p>Values are typed according to the schemas of a supplied
 * {@code SchemaModelProvider}, if one is set.
 */
public class XmlCursorBuilderEx implements XmlRemarkSupplier, SchemaModelConsumer, ContentHandler, LexicalHandler {
    
    /**
     * Supplies the system id passed to newDocument and createElement; without a locator null is
     * passed instead.
     */
    private Locator locator;
    /**
     * Receives every create and set call; the builder relies on it staying on the node being
     * built, moving up only in endElement.
     */
    private XmlCursor cursor;
    
    /**
     * Tracks prefix declarations: one context is pushed per element and popped in that element's
     * endElement.
     */
    private NamespaceSupport namespaces = new NamespaceSupport();
    /**
     * True once startPrefixMapping has opened the context for the element about to start, so
     * startElement does not push a second one.
     */
    private boolean contextPushed;
    /**
     * Character data collected since the last structural event; null means nothing is pending,
     * which lets flushText skip writing an empty text node.
     */
    private StringBuffer textBuffer = null;
    
    /**
     * Schema context of one open element: its type and maps of its child element and attribute
     * declarations; elementMap is filled only when a first child starts, attributeMap in
     * startElement when the type is non-null.
     */
    class ContextFrame {
        public final SmType type;
        public ContextFrame(SmType type) {
            this.type = type;
        }
        public MapExpandedNameToSmElement elementMap = null;
        public MapExpandedNameToSmAttribute attributeMap = null;
    }
    
    /**
     * One frame per open element, pushed in startElement and popped in endElement, so its size
     * equals the current element depth.
     */
    private StackLight frames = new StackLight();// of ContextFrame
    /**
     * Shares child-element maps among frames of the same type within one document; ten sibling
     * elements of one type build the map once and then reuse it.
     */
    private Map elementCache = null;//SmType -> MapExpandedNameToSmElement
    private Map attributeCache = null;//SmType -> MapExpandedNameToSmAttribute
    
    /**
     * When null, no types are resolved and every attribute and text value is written as a plain
     * string.
     */
    private SchemaModelProvider schemaProvider = null;
    
    /**
     * Required once schemaProvider is set and a value of a simple type is met; without it an
     * IllegalStateException is thrown.
     */
    private XmlAtomicValueFactory atomicValueFactory = null;
    
    // Content Handler
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }
    public void startDocument() throws org.xml.sax.SAXException {
        // Fresh namespace state and caches per document, so maps built for one document are never
        // reused by the next; element events must fall between this and endDocument, since the
        // caches exist only there.
        namespaces.reset();
        contextPushed = false;
        elementCache = new HashMap();
        attributeCache = new HashMap();
        if (locator != null) {
            cursor.newDocument(locator.getSystemId());
        } else {
            cursor.newDocument(null);
        }
    }
    public void endDocument() throws org.xml.sax.SAXException {
        elementCache = null;
        attributeCache = null;
    }
    /**
     * SAX reports an element's prefix mappings before its startElement, so the element's context
     * is opened on the first mapping and reused for later ones.
     */
    public void startPrefixMapping(String prefix, String uri) throws org.xml.sax.SAXException {
        if (!contextPushed) {
            namespaces.pushContext();
            contextPushed = true;
        }
        // NamespaceSupport refuses the reserved xml and xmlns prefixes, which turns into an
        // IllegalArgumentException naming the pair.
        if (!namespaces.declarePrefix(prefix, uri)) throw new IllegalArgumentException("prefix="+prefix+", uri="+uri);
    }
    /**
     * Nothing to undo here: the whole context, these mappings included, is popped in endElement.
     */
    public void endPrefixMapping(String prefix) throws org.xml.sax.SAXException {
        // Do nothing
    }
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws org.xml.sax.SAXException {
        // Push only if startPrefixMapping has not already; either way the flag is cleared so the
        // next element starts unpushed.
        if (!contextPushed) {
            namespaces.pushContext();
        }
        contextPushed = false;
        // Must precede createElement so that buffered text becomes a child of the parent, not of
        // the new element.
        flushText();
        
        
        ExpandedName elementName = ExpandedName.makeName(NoNamespace.normalizeSAX(namespaceURI), localName);
        if (locator != null) {
            cursor.createElement(elementName, locator.getSystemId(), null);
        } else {
            cursor.createElement(elementName, null, null);
        }
        
        // Namespaces...
        Enumeration en = namespaces.getDeclaredPrefixes();
        // getDeclaredPrefixes lists only the prefixes declared in the current context, that is on
        // this element, so inherited mappings are not copied onto every descendant.
        while(en.hasMoreElements()) {
            String nsPrefix = (String)en.nextElement();
            cursor.setPrefixMapping(nsPrefix, NoNamespace.normalizeSAX(namespaces.getURI(nsPrefix)));
        }
        
        ContextFrame contextFrame;
        // The root has no parent map, so only a global declaration can type it; with no provider
        // the type is null and the element stays untyped.
        if (frames.size() == 0) {
            SmType type = findElementType(null, elementName, schemaProvider);
            contextFrame = new ContextFrame(type);
        } else {
            ContextFrame parentFrame = (ContextFrame)frames.peek();
            // The parent's child-element map is built on its first child and kept on the frame; an
            // untyped parent leaves it null, which sends the lookup straight to global
            // declarations.
            if (parentFrame.type != null && parentFrame.elementMap == null) {
                if (elementCache.containsKey(parentFrame.type)) {
                    parentFrame.elementMap = (MapExpandedNameToSmElement)elementCache.get(parentFrame.type);
                } else {
                    parentFrame.elementMap = SmElementsInContextVisitor.getElements(parentFrame.type);
                    elementCache.put(parentFrame.type, parentFrame.elementMap);
                }
            }
            SmType type = findElementType(parentFrame.elementMap, elementName, schemaProvider);
            contextFrame = new ContextFrame(type);
        }

        // Attribute maps are fetched for every typed element, even one without attributes.
        if (contextFrame.type != null) {
            if (attributeCache.containsKey(contextFrame.type)) {
                contextFrame.attributeMap = (MapExpandedNameToSmAttribute)attributeCache.get(contextFrame.type);
            }
            else {
                contextFrame.attributeMap = SmAttributesInContextVisitor.getAttributes(contextFrame.type);
                attributeCache.put(contextFrame.type, contextFrame.attributeMap);
            }
        }
        
        // Stays on top for the element's text and children until endElement pops it.
        frames.push(contextFrame);
        
        if (atts.getLength() > 0) {
            for (int i = 0; i < atts.getLength(); i++) {
                String qAtt = atts.getQName(i);
                String nsAtt = NoNamespace.normalizeSAX(atts.getURI(i));
                String locAtt = atts.getLocalName(i);
                String value = atts.getValue(i);
                
                ExpandedName attName = ExpandedName.makeName(nsAtt, locAtt);
                
                // Namespace declaration attributes are skipped because their mappings were already
                // copied through setPrefixMapping.
                if (XMLNSNamespace.isNamespaceAttribute(qAtt)) {
                    // ignore
                } else {
                    // Value has already been normalized...
                    if (schemaProvider != null) {
                        // findAttributeType throws when the element is untyped and so has no
                        // attribute map; with a provider set, every element carrying attributes
                        // needs a resolvable type.
                        SmType type = findAttributeType(contextFrame.attributeMap, attName, schemaProvider);
                        // A type without a value type cannot carry an attribute value, so it is
                        // rejected.
                        if (type.getValueType() == null) {
                            throw new IllegalStateException("Complex attribute type?");
                        }
                        ExpandedName atomicTypeName = ExpandedName.makeName(
                                NoNamespace.normalizeNamespaceURI(type.getNamespace()),
                                type.getName());
                        if (atomicValueFactory == null) throw new IllegalStateException();
                        String value2 = value;
                        XmlCursor tmpCursor = cursor;
                        // For example "1 2  3" splits into three tokens parsed one by one; an
                        // empty or all-blank value gives an empty sequence.
                        if (type.getDerivationMethod() == 16) {
                            // List derivation: whitespace separated list
                            List list = new ArrayList();
                            StringTokenizer toks = new StringTokenizer(value2);
                            while(toks.hasMoreTokens()) {
                                String tok = toks.nextToken();
                                try {
                                    XmlAtomicValue atom = atomicValueFactory.createAtomicValue(atomicTypeName, tok, tmpCursor);
                                    list.add(atom);
                                } catch(XmlAtomicValueParseException e) {
                                    // The first unparsable token ends the whole build; only the
                                    // parse message is kept in the new exception.
                                    throw new IllegalArgumentException(e.getMessage());
                                }
                            }
                            XmlAtomicValue[] atoms = (XmlAtomicValue[])list.toArray(new XmlAtomicValue[list.size()]);
                			cursor.setAttributeTypedValue(attName, new AtomSequence(atoms), null);
                        } else {
                            // Single atomic value
                            XmlAtomicValue[] atoms = new XmlAtomicValue[1];
                            try {
                                XmlAtomicValue atom = atomicValueFactory.createAtomicValue(atomicTypeName, value2, tmpCursor);
                                atoms[0] = atom;
                            } catch(XmlAtomicValueParseException e) {
                                throw new IllegalArgumentException(e.getMessage());
                            }
                			cursor.setAttributeTypedValue(attName, new AtomSequence(atoms), null);
                        }
                    } else {
                	    // Without a provider the attribute keeps its raw string value.
                	    cursor.setAttributeStringValue(attName, value);
                    }
                    
                }
            }
            
        }//atts len>0
    }

    public void endElement(String namespaceURI, String localName, String qName) throws org.xml.sax.SAXException {
        // Flushed before popping, so the top frame is the closing element's own, whose type was
        // resolved when it started. Moving up only afterwards keeps the text inside the closing
        // element.
        flushText();
        frames.pop();
        cursor.moveToParent();
        // Drops this element's context, and with it the mappings declared on the element.
        namespaces.popContext();
    }

    /**
     * SAX may split one run of text over several calls; appending them all gives a single text
     * node or typed value per run.
     */
    public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
        // Buffered until the next structural event
        if (length != 0) {
            // Sized for the first chunk; the StringBuffer grows as further chunks arrive.
            if (textBuffer == null) textBuffer = new StringBuffer(length);
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Ignorable whitespace is kept exactly like other characters, so it also ends up in the text
     * or typed value.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws org.xml.sax.SAXException {
        // Buffered until the next structural event
        if (length != 0) {
            if (textBuffer == null) textBuffer = new StringBuffer(length);
            textBuffer.append(ch, start, length);
        }
    }

    public void processingInstruction(String target, String data) throws org.xml.sax.SAXException {
        // An instruction with this target is not copied: its data is read as a hexadecimal
        // character code and passed to characters, so it joins the surrounding buffered text. Data
        // "3b1" gives code 945, and non-hexadecimal data throws NumberFormatException.
        if ("tibco-char".equals(target)) {
            int charCode = Integer.parseInt(data,16);
            char[] ca = new char[] { (char)charCode };
            characters(ca, 0, 1);
        } else {
            // Any other instruction ends the pending text first, keeping document order.
            flushText();
            cursor.createProcessingInstruction(target, data, null);
        }
    }

    public void skippedEntity(String name) throws org.xml.sax.SAXException {
        // Do nothing
    }

    // LexicalHandler
    public void comment(char[] ch, int start, int length) throws org.xml.sax.SAXException {
        // End of any text collation
        flushText();
        
        String data = new String(ch, start, length);
        cursor.createComment(data, null);
    }
    /**
     * CDATA boundaries are not recorded; CDATA content still arrives through characters and is
     * buffered like other text.
     */
    public void endCDATA() throws org.xml.sax.SAXException {
        // Do nothing
    }
    public void endDTD() throws org.xml.sax.SAXException {
        // Do nothing
    }
    public void endEntity(String name) throws org.xml.sax.SAXException {
        // Do nothing
    }
    public void startCDATA() throws org.xml.sax.SAXException {
        // Do nothing
    }
    /**
     * DTD and entity boundaries are ignored; their content reaches the cursor only through the
     * ordinary content events.
     */
    public void startDTD(String name, String publicId, String systemId) throws org.xml.sax.SAXException {
        // Do nothing
    }
    public void startEntity(String name) throws org.xml.sax.SAXException {
        // Do nothing
    }

    // Schema Model Consumer
    public void setSchemaModelProvider(SchemaModelProvider schemaProvider) {
        // Read at every element, attribute and text flush; null turns typing off.
        this.schemaProvider = schemaProvider;
    }
    
    // XML Cursor
    public void setXmlCursor(XmlCursor cursor) {
        // Must be set before startDocument, which calls newDocument on it.
        this.cursor = cursor;
    }

    // XML Remark supplier
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        // Remark handling is not supported here; installing a handler always throws.
        throw new UnsupportedOperationException();
    }
    
    // XI Atomic Value Factory
    public void setXiAtomicValueFactory(XmlAtomicValueFactory atomicValueFactory) {
        this.atomicValueFactory = atomicValueFactory;
    }
    
    //===================================================================================
    // Private stuff
    
    private void flushText() {
        // An empty buffer writes nothing, so back-to-back structural events create no empty text
        // nodes.
        if (textBuffer == null) {
            // Do nothing
        } else {
            // Now it's safe to write to the cursor
            if (schemaProvider != null ) {
                ContextFrame contextFrame = null;
                if (frames.size() > 0) contextFrame = (ContextFrame)frames.peek();
                // The top frame is the current node's own, so its type is used; without a frame
                // the type comes from a global declaration.
                SmType type = (contextFrame != null) ? contextFrame.type : findElementType(null, cursor.getName(), schemaProvider);
                // A type with no value type keeps the text as a text node; otherwise the buffer is
                // parsed and set as the current element's typed value, with no text child. A
                // single-valued type gets the buffer exactly as collected, indentation included,
                // while the list branch's tokenizer drops surrounding whitespace.
                if (type.getValueType() == null) {
                    cursor.createText(textBuffer.toString(), null);
                } else {
                    ExpandedName atomicTypeName = ExpandedName.makeName(
                            NoNamespace.normalizeNamespaceURI(type.getNamespace()),
                            type.getName());
                    if (atomicValueFactory == null) throw new IllegalStateException();
                    String value = textBuffer.toString();
                    XmlCursor tmpCursor = cursor;
                    if (type.getDerivationMethod() == 16) {
                        // List derivation: whitespace separated list
                        List list = new ArrayList();
                        StringTokenizer toks = new StringTokenizer(value);
                        while(toks.hasMoreTokens()) {
                            String tok = toks.nextToken();
                            try {
                                XmlAtomicValue atom = atomicValueFactory.createAtomicValue(atomicTypeName, tok, tmpCursor);
                                list.add(atom);
                            } catch(XmlAtomicValueParseException e) {
                                throw new IllegalArgumentException(e.getMessage());
                            }
                        }
                        XmlAtomicValue[] atoms = (XmlAtomicValue[])list.toArray(new XmlAtomicValue[list.size()]);
                        cursor.setTypedValue(new AtomSequence(atoms));
                    } else {
                        // Single atomic value
                        XmlAtomicValue[] atoms = new XmlAtomicValue[1];
                        try {
                            XmlAtomicValue atom = atomicValueFactory.createAtomicValue(atomicTypeName, value, tmpCursor);
                            atoms[0] = atom;
                        } catch(XmlAtomicValueParseException e) {
                            throw new IllegalArgumentException(e.getMessage());
                        }
                        cursor.setTypedValue(new AtomSequence(atoms));
                    }
                }
            } else {
                cursor.createText(textBuffer.toString(), null);
            }
            // Reached only after a successful write; a parse exception leaves the text still
            // buffered.
            textBuffer = null;
        }
    }
    
    /**
     * Tries the local declaration from the map, then the global element in that namespace. Throws
     * RuntimeException when the namespace has no schema or no global declaration. Returns null
     * when the local lookup misses and there is no provider.
     */
    static private SmType findElementType(MapExpandedNameToSmElement elementMap, ExpandedName elementName, SchemaModelProvider schemaProvider) {
        // A null map, as for the root or an untyped parent, skips straight to the global lookup.
        if (elementMap != null) {
            SmElement decl = elementMap.get(elementName);
            if (decl != null) return decl.getType();
        }
        // else
        {
            if (schemaProvider == null) return null;
            SmSchema schema = schemaProvider.getSchema(elementName.getNamespaceURI());
            if (schema != null) {
                // component kind 1: element
                SmElement decl = (SmElement)schema.getComponent(1, elementName.getLocalName());
                if (decl != null) return decl.getType();
                throw new RuntimeException("TODO: No global declaration for element "+elementName);
            } else {
                throw new RuntimeException("TODO: No schema");
            }
        }
    }
    
    /**
     * Resolves an attribute's type from the element's attribute map, falling back to the global
     * attribute of the attribute's namespace; it throws when the map is null, the namespace has no
     * schema or no global declaration exists. The provider must be non-null, which startElement
     * ensures by calling it only when schemaProvider is set.
     */
    static private SmType findAttributeType(MapExpandedNameToSmAttribute attributeMap, ExpandedName attributeName, SchemaModelProvider schemaProvider) {
        if (attributeMap != null) {
            SmAttribute decl = attributeMap.get(attributeName);
            if (decl != null) return decl.getType();
            SmSchema schema = schemaProvider.getSchema(attributeName.getNamespaceURI());
            if (schema != null) {
                // component kind 2: attribute
                decl = (SmAttribute)schema.getComponent(2, attributeName.getLocalName());
                if (decl != null) return decl.getType();
                throw new RuntimeException("TODO: No global declaration for attribute");
            } else {
                throw new RuntimeException("TODO: No schema for namespace "+attributeName.getNamespaceURI());
            }
        } else {
            throw new RuntimeException("TODO");
        }
    }
}

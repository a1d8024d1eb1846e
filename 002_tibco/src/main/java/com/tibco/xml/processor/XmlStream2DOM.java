/*
 * Builds a W3C DOM Document from cursor-driven stream events and hands the finished document to
 * every registered DOM handler. A cursor is set first; then startDocument, nested startElement,
 * attribute, text, comment and processingInstruction calls, and endDocument arrive, and each
 * handler reads its data from that shared cursor rather than from arguments. currentNode is the
 * insertion point: it moves down on startElement and back up on endElement, while a namespace
 * context stack is pushed and popped in step so prefixes resolve per element. When an element,
 * attribute or typed value needs a namespace with no usable prefix in scope, ensureElement makes
 * up prefixes (ns, ns1, ns2, ...) and writes matching xmlns attributes onto the element.
 */
package com.tibco.xml.processor;

import com.tibco.sax.SaxSupport;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Converts an XmlStream to DOM.
 */
public class XmlStream2DOM implements DOMSupplier, XmlStreamHandler, IBlackBox {

    /**
     * Both channel names resolve to this same object, which is at once the stream handler fed from
     * upstream and the DOM supplier read downstream.
     */
    public static final String CHANNEL_INPUT = "XmlStreamHandler";

    public static final String CHANNEL_OUTPUT = "DOMSupplier";

    /**
     * Any name other than the two channel constants throws IllegalArgumentException, and a null
     * name throws NullPointerException from equals.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
           return this;
        } else if (channelName.equals(CHANNEL_OUTPUT)) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
        }
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else if (channelName.equals(CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
        }
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        } else if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
        }
    }

    public String[] getChannelNames() {
        return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

    /**
     * Receives the completed document in endDocument, so only handlers added before that call see
     * a given document.
     */
    private DOMMulticastHelper domMulticast = new DOMMulticastHelper();

    public void addDOMHandler(DOMHandler domHandler) {
        domMulticast.addDOMHandler(domHandler);
    }

    public void removeDOMHandler(DOMHandler domHandler) {
        domMulticast.removeDOMHandler(domHandler);
    }

    /**
     * Non-null only between startDocument and endDocument; the event methods depend on it and on
     * currentNode being set there.
     */
    private Document document;
    /**
     * Must be set through setDocumentCursor before any event, because every handler reads the
     * current name and value from it.
     */
    private XmlCursor cursor;
    private Node currentNode;
    /**
     * Numbers generated prefixes; it is reset only per document, so names keep increasing across
     * elements of one document.
     */
    private int prefixCounter;
    private NamespaceSupport2 namespaces = new NamespaceSupport2();

    public void setDocumentLocator(Locator locator){
    }

    public void setDocumentCursor(XmlCursor xmlCursor) {
        this.cursor = xmlCursor;
    }

    /**
     * Created on the first startDocument and reused for every later document built by this
     * instance.
     */
    private DocumentBuilder documentBuilder;

    public void startDocument() throws SAXException {
        // Start each document with no generated prefixes and an empty namespace context, so the
        // first made-up prefix is again "ns".
        prefixCounter = 0;
        namespaces.reset();
        if (documentBuilder == null) {
            final DocumentBuilderFactory dbf = SaxSupport.getDocumentBuilderFactory();
            try {
                documentBuilder = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                // A parser configuration failure is reported as a SAXException so callers see the
                // handler's normal checked exception.
                throw new SAXException(e);
            }
        }
        document = documentBuilder.newDocument();
        // The Document itself is the first insertion point, so the root element is appended
        // directly to it.
        currentNode = document;
    }

    public void endDocument() throws SAXException {
        // The built tree is pushed to the handlers, then the reference is dropped so a later
        // startDocument begins a fresh document.
        domMulticast.process(document, null);
        document = null;
        namespaces.reset();
    }

    public void startElement() throws SAXException {
        ExpandedName expandedName = cursor.getName();
                
        // Push before declaring this element's prefixes so the matching popContext in endElement
        // discards them.
        namespaces.pushContext();
        // first save off any declared namespaces
        Map declaredNamespaces = new HashMap();
        // A clone is walked so the shared cursor stays on the element; failing to return the clone
        // to its parent is treated as an inconsistent cursor.
        XmlCursor namespaceIter = (XmlCursor)cursor.clone();
        if (namespaceIter.moveToFirstNamespace()) {
            do {
                String namespaceURI = namespaceIter.getStringValue();
                String prefix = namespaceIter.getName().getLocalName();
                // Each namespace is declared under its real prefix and again under prefixUsed's
                // local name; for the default namespace that second name is "xmlns", for a prefix
                // such as "a" it is "a" again.
                namespaces.declarePrefix(prefix, namespaceURI);
                QName prefixUsed;
                if ("".equals(prefix)) {
                    prefixUsed = new QName("", "xmlns");
                } else {
                    prefixUsed = new QName(XMLConstants.XMLNS_ATTRIBUTE, prefix);
                }
                // Keyed by QName, so a prefix seen twice keeps only the last URI.
                declaredNamespaces.put(prefixUsed, namespaceURI);
                namespaces.declarePrefix(prefixUsed.getLocalName(), namespaceURI);
            } while (namespaceIter.moveToNextNamespace());
            if (!namespaceIter.moveToParent()) {
                throw new RuntimeException();
            }
        }
        
        // With no element passed in, ensureElement creates the element and may already add one
        // declaration for a generated prefix or an xmlns="" undeclaration.
        Element element = ensureElement(expandedName.getNamespaceURI(), expandedName, null);

        // now add any declared namespaces
        for (Iterator declaredNamespaceIter = declaredNamespaces.keySet().iterator(); declaredNamespaceIter.hasNext();) {
            QName prefixUsed = (QName) declaredNamespaceIter.next();
            String namespaceURI = (String) declaredNamespaces.get(prefixUsed);
            System.out.println("startElement: to "+element.getLocalName()+" element, adding prefix: "+prefixUsed.getLocalName()+"; namespace: "+namespaceURI);
            // Declarations go in the XMLNS namespace, with prefixUsed's string form as the
            // qualified attribute name, so DOM treats them as namespace declarations.
            element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, prefixUsed.toString(), namespaceURI);
        }
        
        // The element is attached only once its declarations are set, then becomes the insertion
        // point for its children.
        currentNode.appendChild(element);
        currentNode = element;
    }

    /**
     * Two modes: with currentElement null it creates the element named by expandedName, choosing a
     * prefix for namespaceURI; with an element given it only makes sure namespaceURI has a
     * declaration there and returns that element, and expandedName may then be null. Any generated
     * prefix is declared in the current context and written as an xmlns attribute.
     */
    private Element ensureElement(String namespaceURI, ExpandedName expandedName, Element currentElement) {
        String prefix = "";
        String prefixCreated = null;
        if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
            // An existing element needs no declaration for an unqualified name, so it is returned
            // unchanged.
            if (currentElement != null) {
                return currentElement; // FIXME probably does this for namespaced attrs which cause this method to be called, so this causes incorrect nsdecls being set
            }
            String uri = namespaces.getURI("");
            // A non-empty default namespace in scope would capture an unprefixed new element, so
            // it is rebound to "" here and written below as xmlns="".
            if (uri != null && uri.length() > 0) {
                boolean prefixDeclared = namespaces.declarePrefix("", "");
                if (!prefixDeclared) {
                    throw new RuntimeException(); // FIXME error?
                }
                prefix = "";
                prefixCreated = "";
            }            
        } else {
            try {
                prefix = namespaces.getPrefixForNamespaceURI(namespaceURI);
                // With an existing element, an empty prefix is handled as not found, so a named
                // prefix is generated instead of using the default namespace.
                if (currentElement != null && prefix.length() == 0) {
                    // default namespace handling. if prefix has no length, then we use default namespace and have to treat as per below
                    throw new NamespaceToPrefixResolver.NamespaceNotFoundException("");
                }
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                String internalPrefix;
                // Trace with counter 0: tries "ns", then "ns1", "ns2" and so on, skipping any
                // candidate already bound in scope.
                do {
                    internalPrefix = (prefixCounter == 0 ? "ns" : new StringBuffer().append("ns").append(prefixCounter).toString());
                    prefixCounter++;
                } while (namespaces.getURI(internalPrefix) != null);
                prefix = prefixCreated = internalPrefix;
                // Declared in the current context, so the binding lasts until this element's
                // endElement pops it.
                namespaces.declarePrefix(internalPrefix, namespaceURI);
            }
        }
                
        if (currentElement == null) {
            QName qname = new QName(prefix, expandedName.getLocalName());
            currentElement = document.createElementNS(namespaceURI, qname.toString());
        }
        
        if (prefixCreated != null) {
            System.out.println("ensurePrefix: to "+currentElement.getLocalName()+" element, adding prefix: "+prefixCreated+"; namespace: "+namespaceURI);
            // An empty generated prefix writes xmlns with an empty value; otherwise it writes
            // xmlns:nsN bound to namespaceURI.
            currentElement.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, prefixCreated.length() == 0 ? XMLConstants.XMLNS_ATTRIBUTE : "xmlns:"+prefixCreated, prefixCreated.length() == 0 ? "" : namespaceURI);
        }
        return currentElement;
    }

    public void endElement() throws SAXException {
        // Must pair with startElement: moves the insertion point back up and drops the namespace
        // scope pushed for the element.
        currentNode = currentNode.getParentNode();
        namespaces.popContext();
    }

    public void attribute() throws SAXException {
        ExpandedName expandedName = cursor.getName();
        // Attributes apply to the current node, so this call must come after startElement and
        // before that element's children or end.
        Element element = (Element)currentNode;
        String namespaceURI = expandedName.getNamespaceURI();
        // The return value is ignored; the call only ensures a prefix is bound and declared on
        // this element.
        ensureElement(namespaceURI, expandedName, element); // ensures declared namespaces
        String name;
        if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
            name = expandedName.getLocalName();
        } else {
            // TODO improve - doesnt seem to work using setAttributeNS if
            // namespace is not also declared using xmlns:abc=
            try {
                // Looks the prefix up again after ensureElement; a namespace still unresolved here
                // is rethrown unchecked.
                QName qname = new QName(namespaces.getPrefixForNamespaceURI(namespaceURI), expandedName.getLocalName());
                name = qname.toString();
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw new RuntimeWrapException(e);
            }
        }
        // The value goes through serializeTypedValue so any namespaces it refers to are declared
        // on the element before it is written.
        element.setAttributeNS(namespaceURI, name, serializeTypedValue(cursor.getTypedValue(), element));
    }

    public void text() throws SAXException {
        // Casts the current node to Element, so text is only accepted inside an element.
        String text = serializeTypedValue(cursor.getTypedValue(), (Element) currentNode);
        Text textNode = document.createTextNode(text);
        currentNode.appendChild(textNode);
    }

    /**
     * Asks the value which namespaces it needs under the current context, declares each on the
     * element through ensureElement (atoms taken last to first, each read as a URI string), then
     * serializes with the updated context so the prefixes it writes resolve.
     */
    private String serializeTypedValue(XmlTypedValue value, Element element) {
        XmlTypedValue val = value.getRequiredInScopeNamespaces(namespaces);
            
        // make sure every namespace the value needs is declared on the element
        for (int i = val.size() - 1; i >= 0; i--) {
            String curr = val.getAtom(i).castAsString();
            ensureElement(curr, null, element);            
        }

        return value.getSerializedForm(namespaces);        
    }

    public void processingInstruction() throws SAXException {
        // The cursor name's string form becomes the processing instruction target and its string
        // value the data.
        String target = cursor.getName().toString();
        String data = cursor.getStringValue();
        ProcessingInstruction text = document.createProcessingInstruction(target, data);
        currentNode.appendChild(text);
    }

    public void comment() throws SAXException {
        Comment text = document.createComment(cursor.getStringValue());
        currentNode.appendChild(text);
    }        
    
}

/*
 * Reads WSDL 1.1 documents into Wsdl model objects, writes them back out as XML, and creates
 * single mutable WSDL components. Settings such as the error handler, entity resolvers, schema
 * provider and location-hint listeners sit in fields that must be set before parse runs. parse
 * checks the root element name, notifies the hint listeners, builds an XiNode tree and wraps its
 * first element in a Wsdl. With a flavor context it then finishes target-namespace parsing and
 * copies collected parse problems onto the Wsdl; without one it walks imports and inline schemas.
 * Each create method casts the parent to WsdlNode and wraps it in the matching implementation
 * class.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.sax.SaxSupport;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.helpers.LocationHintMulticastHelper;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableDocumentation;
import com.tibco.xml.ws.wsdl.build.WsMutableImport;
import com.tibco.xml.ws.wsdl.build.WsMutableMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableMessagePart;
import com.tibco.xml.ws.wsdl.build.WsMutableOperation;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessage;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationMessageReference;
import com.tibco.xml.ws.wsdl.build.WsMutableOperationReference;
import com.tibco.xml.ws.wsdl.build.WsMutablePort;
import com.tibco.xml.ws.wsdl.build.WsMutablePortType;
import com.tibco.xml.ws.wsdl.build.WsMutablePortTypeReference;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableServiceType;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.impl.Binding;
import com.tibco.xml.ws.wsdl.impl.Documentation;
import com.tibco.xml.ws.wsdl.impl.ImportImpl;
import com.tibco.xml.ws.wsdl.impl.Message;
import com.tibco.xml.ws.wsdl.impl.Operation;
import com.tibco.xml.ws.wsdl.impl.OperationMessage;
import com.tibco.xml.ws.wsdl.impl.OperationMessageRef;
import com.tibco.xml.ws.wsdl.impl.OperationRef;
import com.tibco.xml.ws.wsdl.impl.Part;
import com.tibco.xml.ws.wsdl.impl.Port;
import com.tibco.xml.ws.wsdl.impl.PortType;
import com.tibco.xml.ws.wsdl.impl.PortTypeRef;
import com.tibco.xml.ws.wsdl.impl.Service;
import com.tibco.xml.ws.wsdl.impl.ServiceType;
import com.tibco.xml.ws.wsdl.impl.Wsdl;
import com.tibco.xml.ws.wsdl.impl.WsdlNode;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * DefaultFactory
 */
public class DefaultFactory implements WsFactory, WsParser {

    // ---------------------------------------------------------------
    // Instance
    // ---------------------------------------------------------------

    private static DefaultFactory instance;

    /**
     * Get the (singleton) instance of this class.
     *
     * @return the single instance
     */
    public static DefaultFactory getInstance() {
        // The first call creates the shared instance and later calls return that same object, so
        // settings changed through one caller are seen by every other user of getInstance.
        if (instance == null) {
            instance = new DefaultFactory();
        }
        return instance;
    }

    /**
     * Get a new instance of this class.
     *
     * @return the new default factory
     */
    public static DefaultFactory newInstance() {
        // Unlike getInstance, each call yields an independent factory with its own handlers and
        // resolvers.
        return new DefaultFactory();
    }

    private DefaultFactory() {
    }

    // ---------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------

    protected ErrorHandler m_handler = ErrorThrower.INSTANCE_EAT_WARNINGS;
    /**
     * Null until setEntityResolver is called; it is passed to both the root-element peek and the
     * XI parser.
     */
    protected EntityResolver m_resolver;
    protected NamespaceEntityResolver m_NER;
    protected SchemaModelProvider m_SMP;
    /**
     * Stays null until the first listener is added, and parse sends location notifications only
     * when it is non-null.
     */
    protected LocationHintMulticastHelper m_locations;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    protected MutableComponentFactory m_factory;

    /**
     *
     * @param h the LocationHintHandler to process location hints
     */
    public void addLocationHintHandler(LocationHintHandler h) {
        // The multicast helper is created on first use, so parse does no location work until at
        // least one listener exists.
        if (m_locations==null)
            m_locations = new LocationHintMulticastHelper();
        m_locations.addLocationHintHandler(h);
    }

    /**
     *
     * @param h the LocationHintHandler to stop getting location hints for
     */
    public void removeLocationHintHandler(LocationHintHandler h) {
        // Removing a listener before any has been added is a no-op.
        if (m_locations!=null)
            m_locations.removeLocationHintHandler(h);
    }

    /**
     *
     * @param h and error handler
     */
    public void setErrorHandler(ErrorHandler h) {
        m_handler = h;
    }

    /**
     *
     * @param r the default entity resolver
     */
    public void setEntityResolver(EntityResolver r) {
        m_resolver = r;
    }

    /**
     * @param NER the new namespace based entity resolver
     */
    public void setNamespaceEntityResolver (NamespaceEntityResolver NER){
        m_NER = NER;
    }

    /**
     * @param smp the new schema model provider
     */
    public void setSchemaModelProvider (SchemaModelProvider smp){
        m_SMP = smp;
    }

    /**
     * Set the MutableComponentFactory for this Parser.
     *
     * @param mcf the MutableComponentFactory to use
     */
    public void setMutableComponentFactory(MutableComponentFactory mcf) {
        m_factory = mcf;
    }

    /**
     * Get the MutableComponentFactory for this Parser.
     *
     * @return the MutableComponentFactory
     */
    public MutableComponentFactory getMutableComponentFactory() {
        return m_factory;
    }

    // ---------------------------------------------------------------
    // WsParser Implementation
    // ---------------------------------------------------------------

    /**
     * Creates a WSDL object against an InputSource.
     * If the InputSource has a SystemId, then relative locations will work.
     * Otherwise a warning is reported.
     * Multiple calls will cause parsing to be performed fresh, the CUT will not
     * be cached against the InputSource.
     *
     * @param src the InputSource to parse
     * @return WsWsdl
     * @throws com.tibco.xml.ws.wsdl.WsException if the source is not a valid WSDL document,
     *         or any SAXException or IOException occurs
     */
    public WsWsdl parse(InputSource src) throws WsException {
        // A null flavor selects the plain path: parse errors go straight to m_handler and no
        // target-namespace processing runs.
        return parse(src, null);
    }

    /**
     * Creates a WSDL object against an InputSource.
     * If the InputSource has a SystemId, then relative locations will work.
     * Otherwise a warning is reported.
     * Multiple calls will cause parsing to be performed fresh, the CUT will not
     * be cached against the InputSource.
     *
     * @param src the InputSource to parse
     * @param flavor the flavor context
     * @return WsWsdl
     * @throws com.tibco.xml.ws.wsdl.WsException if the source is not a valid WSDL document,
     *         or any SAXException or IOException occurs
     */
    public WsWsdl parse(InputSource src, TnsFlavorContext flavor) throws WsException {
        // We have to make a determination if this document is a WSDL document.
        // Scan for the first root element
        Wsdl wsdl = null;
        // The flag records whether startDocument was sent, so the finally block sends a matching
        // endDocument only in that case.
        boolean bStartedLocations = false;
        try {
            // Only the root element name is read at this point, before the full parse, so that
            // non-WSDL input can be reported first.
            ExpandedName name = SaxSupport.peekRootElement(src, getEntityResolver(), getErrorHandler());
            if (m_locations!=null){
                bStartedLocations = true;
                m_locations.startDocument(src.getSystemId());
                m_locations.documentElement(name);
            }
            // A wrong root is reported as a fatal error to the handler; parsing goes on only if
            // the handler returns instead of throwing.
            if (!isValidWsdlRoot(name)) {
                getErrorHandler().fatalError(new SAXParseException("Root element '"+name.toString()+"' is not a WSDL instance", null));
            }
            if (src.getSystemId() == null) {
                m_handler.warning(new SAXParseException("InputSource without a SystemId -- relative locations will not work", null));
            }
            XiParser parser = XiParserFactory.newInstance();
            XiNode docNode;
            ErrorCollector ec = null;
            // With a flavor, parse problems go to an ErrorCollector with no delegate, so warnings
            // and errors are kept for the Wsdl and a fatal error is thrown and ends the parse.
            if (flavor != null) {
                ec = new ErrorCollector(null);
                parser.setParserHandlers((EntityResolver)m_resolver,ec);
                docNode = parser.parse(src, flavor.getNamespaceProvider());
            } else {
                parser.setParserHandlers((EntityResolver)m_resolver,m_handler);
                docNode = parser.parse(src);
            }

            XmlCursor4XiNode docCur = new XmlCursor4XiNode(docNode);

            if (docCur.getNodeKind() != XmlNodeKind.DOCUMENT) {
                throw new WsException("Not a valid source");
            }
            // Find first real element
            if (!docCur.hasChildren()) {
                throw new WsException("Empty document");
            }
            if (!docCur.moveToFirstChild()) {
                throw new WsException("Can't move!");
            }
            // Comments, processing instructions and other non-element nodes before the root are
            // skipped; if the siblings run out the loop stops on a non-element and wsdl stays
            // null.
            while (docCur.getNodeKind() != XmlNodeKind.ELEMENT) {
                if (!docCur.moveToFollowingSibling()) {
                    break;
                }
            }
            if (docCur.getNodeKind() == XmlNodeKind.ELEMENT) {
                wsdl = new Wsdl(docCur.getNode(), null);
                wsdl.setFlavorContext(flavor);
                // Target-namespace awareness is switched on only when a flavor context was
                // supplied.
                wsdl.setTargetNamespaceAware(flavor != null);
                wsdl.setParser(this);
            }
            if (wsdl == null) {
                throw new WsException("Could not create WsWsdl");
            }
            if (flavor != null) {
                // Tns parsing is closed first; then all collected warnings are added, followed by
                // all errors, each with its own severity.
                wsdl.doneTnsParsing();
                addErrors(ec.getWarnings(), wsdl, TnsErrorSeverity.WARNING);
                addErrors(ec.getErrors(), wsdl, TnsErrorSeverity.ERROR);
            } else {
                // iterate to build the reference hierarchy
                wsdl.getImports();
                wsdl.getInternalSchemas();
            }
        } catch (SAXException se) {
            throw new WsException(se);
        } catch (IOException ioEx) {
            throw new WsException(ioEx);
        } finally {
            // endDocument runs on success and on failure; if it throws, its WsException replaces
            // any exception already propagating from the try block.
            if (bStartedLocations)
                try {
                    m_locations.endDocument();
                } catch (SAXException e) {
                    throw new WsException(e);
                }
        }
        return wsdl;
    }

    private static void addErrors(Iterator it, Wsdl wsdl, TnsErrorSeverity severity) {
        while (it.hasNext()) {
            SAXException saxX = (SAXException) it.next();
            int ln = -1, cn = -1;
            if (saxX instanceof SAXParseException) {
                ln = ((SAXParseException) saxX).getLineNumber();
                cn = ((SAXParseException) saxX).getColumnNumber();
            }
            wsdl.addError(
                severity,
                "com.tibco.xml.tns.messages.Tns",
                "tns_syntactic",
                new Object[] { saxX.getLocalizedMessage()},
                ln,
                cn);
        }
    }

    /**
     * Errors and warnings are recorded in separate lists, each created on its first entry, and
     * every call is also forwarded to the optional delegate. Fatal errors are never recorded; they
     * go to the delegate or, with none, are thrown.
     */
    static final class ErrorCollector implements ErrorHandler {
        public void warning(SAXParseException exception) throws SAXException {
            warnings = appendEntry(exception, warnings);
            if (delegate != null) {
                delegate.warning(exception);
            }
        }

        public void error(SAXParseException exception) throws SAXException {
            errors = appendEntry(exception, errors);
            if (delegate != null) {
                delegate.error(exception);
            }
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            if (delegate != null) {
                delegate.fatalError(exception);
            } else {
                // Throwing here aborts the XI parse; parse receives it as a SAXException and wraps
                // it in a WsException.
                throw exception;
            }

        }

        private List appendEntry(SAXParseException exception, List entries) {
            if (entries == null) {
                entries = new ArrayList();
            }
            entries.add(exception);
            return entries;
        }

        private List errors, warnings;
        private ErrorHandler delegate;

        /*
         * Constructor.
         * @param delegate the handler to forward to, may be null
         */
        ErrorCollector(ErrorHandler delegate) {
            this.delegate = delegate;
        }

        Iterator getErrors() {
            // An empty iterator stands in for a list that was never created, so callers need no
            // null check.
            return (errors != null) ? errors.iterator() : Iterators.EMPTY;
        }

        Iterator getWarnings() {
            return (warnings != null) ? warnings.iterator() : Iterators.EMPTY;
        }
    }

    /**
     * Test for a legitimate WSDL root element.
     */
    public static boolean isValidWsdlRoot(ExpandedName en) {
        // Both parts must match exactly: the WSDL 1.1 namespace and the local name definitions; a
        // null name throws NullPointerException here.
        return "http://schemas.xmlsoap.org/wsdl/".equals(en.getNamespaceURI())
            && "definitions".equals(en.getLocalName());
    }

    public void write(WsWsdl wsdl, Writer writer) throws WsException, IOException {
        writeWsdl(wsdl, writer, false);
    }

    public void writeFormatted(WsWsdl wsdl, Writer writer) throws WsException, IOException {
        writeWsdl(wsdl, writer, true);
    }

    private void writeWsdl(WsWsdl wsdl, Writer writer, boolean isFormatted) throws WsException, IOException {
        // Only the WsdlNode-based model can be written; a null or other implementation is rejected
        // with its class name, or null, in the message.
        if (wsdl instanceof WsdlNode) {
            XiNode definition = ((WsdlNode) wsdl).getNode();
            // Serialization starts from the root of the node's tree, so the whole document is
            // written, not just the definitions element.
            definition = definition.getRootNode();
            XiSerializer.serialize(definition, writer, "UTF-8", isFormatted);
        } else {
            throw new WsException("Unknown implementation: " + (wsdl == null ? null : wsdl.getClass().getName()));
        }
    }

    // ---------------------------------------------------------------
    // Start of WsFactory implementation
    // ---------------------------------------------------------------

    public LocationHintHandler getLocationHintHandler() {
        return m_locations;
    }

    public ErrorHandler getErrorHandler() {
        return m_handler;
    }

    public EntityResolver getEntityResolver() {
        return m_resolver;
    }

    public NamespaceEntityResolver getNamespaceEntityResolver() {
        return m_NER;
    }

    public SmSchema getSchema(String namespace) {
        // Returns null when no schema model provider has been set.
        return m_SMP != null ? m_SMP.getSchema(namespace) : null;
    }

    public WsMutableWsdl createWsdl(String targetNS, String name) {
        // A new document is started for the target namespace, and the given name becomes its local
        // name.
        Wsdl wsdl = new Wsdl(targetNS);
        wsdl.setLocalName(name);
        return wsdl;
    }

    public WsMutableImport createImport(WsMutableWsdl parent, String ns, String location) {
        // These create methods cast the parent without checking, so a parent from another
        // implementation gives a ClassCastException; only createDocumentation checks first and
        // throws IllegalArgumentException.
        return new ImportImpl((WsdlNode) parent, ns, location);
    }

    public WsMutableDocumentation createDocumentation(WsMutableComponent parent) {
        if (!(parent instanceof WsdlNode)) {
            throw new IllegalArgumentException("Cannot mix implementations");
        }
        return new Documentation((WsdlNode) parent);
    }

    public WsMutableMessage createMessage(WsMutableWsdl parent, String name) {
        return new Message((WsdlNode) parent, name);
    }

    public WsMutableMessagePart createMessagePart(WsMutableMessage parent, String name) {
        return new Part((WsdlNode) parent, name);
    }

    public WsMutablePortType createPortType(WsMutableWsdl parent, String name) {
        return new PortType((WsdlNode) parent, name);
    }

    public WsMutableOperation createOperation(WsMutablePortType parent, String name) {
        return new Operation((WsdlNode) parent, name);
    }

    public WsMutableOperationMessage createOperationMessage(WsMutableOperation parent, String name, WsMessageKind kind) {
        // The implementation constructor takes the kind before the name, the reverse of this
        // method's parameter order.
        return new OperationMessage((WsdlNode) parent, kind, name);
    }

    public WsMutableServiceType createServiceType(WsMutableWsdl parent, String name) {
        return new ServiceType((WsdlNode) parent, name);
    }

    public WsMutablePortTypeReference createPortTypeReference(WsMutableServiceType parent,
            ExpandedName portTypeName) {
        return new PortTypeRef((WsdlNode) parent, portTypeName);
    }

    public WsMutableBinding createBinding(WsMutableWsdl parent, String name) {
        return new Binding((WsdlNode) parent, name);
    }

    public WsMutableOperationReference createOperationReference(WsMutableBinding parent, String name) {
        return new OperationRef((WsdlNode) parent, name);
    }

    public WsMutableOperationMessageReference createOperationMessageReference(WsMutableOperationReference parent,
            String name, WsMessageKind kind) {
        // The same reversed order of kind and name applies to operation message references.
        return new OperationMessageRef((WsdlNode) parent, kind, name);
    }

    public WsMutableService createService(WsMutableWsdl parent, String name) {
        return new Service((WsdlNode) parent, name);
    }

    public WsMutablePort createPort(WsMutableService parent, String name) {
        return new Port((WsdlNode) parent, name);
    }

    // ---------------------------------------------------------------
    // END of WsFactory implementation
    // ---------------------------------------------------------------
} // DefaultFactory

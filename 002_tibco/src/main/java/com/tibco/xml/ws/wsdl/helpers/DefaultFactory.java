package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.sax.SaxSupport;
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
 * Parses WSDL documents into the model in com.tibco.xml.ws.wsdl.impl and builds new components.
 * The create and write methods work only on components of that implementation, which extend
 * WsdlNode.
 */
public class DefaultFactory 
	implements WsFactory,  WsParser
{
	private static DefaultFactory factory = null;
	private DefaultFactory() { }
	/**
	 * Returns one shared instance created on the first call, so handlers and resolvers set on it
	 * are seen by every caller of getInstance. newInstance gives an instance with its own
	 * settings.
	 */
	public static DefaultFactory getInstance() {
		if (factory == null) {
			factory =  new DefaultFactory();
		}
		return factory;
	}
	
	public static DefaultFactory newInstance() {
	    return new DefaultFactory();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// WsParser Implementation
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Add a location hint handler.
	 */
	public void addLocationHintHandler(LocationHintHandler newHandler) {
		// The multicast helper is created on the first add. Until then m_locations stays null and
		// parse sends no location events.
		if (m_locations==null) {
			// Use default
			m_locations = new LocationHintMulticastHelper();
		}
		m_locations.addLocationHintHandler(newHandler);
	}

	/**
	 * Remove a location hint handler.
	 */
	public void removeLocationHintHandler(LocationHintHandler gone) {
		// Removing before any handler was added does nothing.
		if (m_locations!=null) {
			m_locations.removeLocationHintHandler(gone);
		}
	}

	/**
	 * Set the error handler for parsing.
	 * @param handler a new error handler.
	 */
	public void setErrorHandler(ErrorHandler handler) {
		m_handler = handler;
	}
	
	/**
	 * Set the entity resolver.
	 * @param resolver a new resolver
	 */
	public void setEntityResolver(EntityResolver resolver) {
		m_resolver = resolver;
	}
	
	/**
	 * Set the namespace entity resolver.
	 * @param resolver
	 */
	public void setNamespaceEntityResolver(NamespaceEntityResolver resolver) {
		m_NER = resolver;
	}

	/**
	 * Get the namespace entity resolver.
	 */
	public NamespaceEntityResolver getNamespaceEntityResolver() {
		return m_NER;
	}

	/**
	 * Set a new schema model provider.
	 * @param provider a schema model provider.
	 */
	public void setSchemaModelProvider(SchemaModelProvider provider) {
		m_SMP = provider;
	}

	/**
	 * Set the factory used to create new mutable schema components.
	 * @param factory the MutableComponentFactory
	 */
	public void setMutableComponentFactory(MutableComponentFactory factory) {
		m_factory = factory;
	}
	
	/**
	 * Get the factory used to create new mutable schema components.
	 */
	public MutableComponentFactory getMutableComponentFactory() {
		return m_factory;
	}
/**
	 * Get the SMP's View of the schema.
	 * @param ns the namespace of the Schema.
	 * @return the Schema
	 */
	public SmSchema getSchema(String ns) {
		if (m_SMP != null) {
			return m_SMP.getSchema(ns);
		}
		return null;
	}
	
	public com.tibco.xml.ws.wsdl.WsWsdl parse(InputSource is) throws WsException {
	    return parse(is, null);
	}
	
    public com.tibco.xml.ws.wsdl.WsWsdl parse(InputSource is, TnsFlavorContext tnsContext) throws WsException {
		Wsdl rhett = null;
		boolean visitDoc = false;
		try {
			// Figure out doc type, just in case they provide an InputSource
			
			ExpandedName rootName = SaxSupport.peekRootElement(is,getEntityResolver(),getErrorHandler());
			
			// Location handlers are notified only if one was added. visitDoc records that
			// startDocument ran, so the finally block pairs it with endDocument.
			if (m_locations != null) {
				visitDoc = true;
				m_locations.startDocument(is.getSystemId());
				m_locations.documentElement(rootName);
			}

			
			// If the error handler returns instead of throwing, parsing goes on with a non-WSDL
			// root.
			if (!isValidWsdlRoot(rootName)) { 
				getErrorHandler().
				fatalError(
						new SAXParseException
						("Root element '"+rootName.toString()+"' is not a WSDL instance",null)); 
			}
			
			if (is.getSystemId()==null) {
				m_handler.warning(
						new SAXParseException("InputSource without a SystemId -- relative locations will not work",null)); 
			}

	       
	        XiParser parser = XiParserFactory.newInstance();
	        // With a TNS context, warnings and errors are collected by the CollectingErrorHandler.
	        CollectingErrorHandler eh = null;
	        XiNode node = null;
	        // With a TNS context the configured error handler is bypassed. The collector has no
	        // delegate, so warnings and errors are only recorded and are added to the Wsdl after
	        // parsing, while fatal errors still abort.
	        if (tnsContext != null) {
	            eh = new CollectingErrorHandler(null);
	            parser.setParserHandlers(m_resolver, eh);
	            node = parser.parse(is, tnsContext.getNamespaceProvider());
	        } else {
	            parser.setParserHandlers(m_resolver, m_handler);
	            node = parser.parse(is);
	        }
			XmlCursor4XiNode root = new XmlCursor4XiNode(node);
			
			if (root.getNodeKind() != XmlNodeKind.DOCUMENT ) {
				throw new WsException("Not a valid source");
			}
			if (root.hasChildren()) {
				if (!root.moveToFirstChild()) {
					throw new WsException("Can't move!");
				}
			} else {
				throw new WsException("Empty document");
			}
			// Hop to the first Elem.
			while (root.getNodeKind() != XmlNodeKind.ELEMENT) {
				if (!root.moveToFollowingSibling()) {
					break;
				}
			}
			
			if (root.getNodeKind() == XmlNodeKind.ELEMENT) {			
				rhett = new Wsdl(root.getNode(), null);
				rhett.setFlavorContext(tnsContext);
				// Target-namespace awareness is on exactly when a TNS context was given.
				rhett.setTargetNamespaceAware(tnsContext != null);
				
				rhett.setParser(this);
			}
			
			if (rhett==null) {
				throw new WsException("Could not create WsWsdl");
			}
			// The TNS branch does not trigger import or internal-schema loading. doneTnsParsing
			// runs before the collected problems are attached.
			if (tnsContext != null) {
			    rhett.doneTnsParsing();
				// Now add warnings/errors...
				addTnsErrors(eh.warnings(), rhett, TnsErrorSeverity.WARNING);
				addTnsErrors(eh.errors(), rhett, TnsErrorSeverity.ERROR);
			} else {
				// kick off import processing:
				
				rhett.getImports();
				rhett.getInternalSchemas();
			}
		} catch (SAXException se) {
			throw new WsException(se);
		} catch (IOException ioe) {
			throw new WsException(ioe);
		} finally {
			// endDocument runs whenever startDocument did, even when parsing failed. A
			// SAXException from it replaces any exception already leaving the try block.
			if (visitDoc) {
				try {
					m_locations.endDocument();
				} catch (SAXException se) {
					throw new WsException(se);
				}
			}
		}
		return rhett;
	}

	/**
	 * Add in TNS errors to the wsdl so they will be seen by users.
	 */
	private static void addTnsErrors(Iterator iter, Wsdl ww, TnsErrorSeverity severity)  {
		while (iter.hasNext()) {
			SAXException saxe = (SAXException)iter.next();
			// Problems that are not SAXParseException carry no position and are reported at line
			// -1, column -1.
			int line=-1;
			int col=-1;
			if (saxe instanceof SAXParseException) {
				SAXParseException spe = (SAXParseException)saxe;
				line = spe.getLineNumber();
				col = spe.getColumnNumber();
			}
			ww.addError(severity, 
						"com.tibco.xml.tns.messages.Tns",
						"tns_syntactic", 
						new Object[] {saxe.getLocalizedMessage()},
						line,col);
		}
	}
	
	/**
	 * Answer true iff the root element is WSDL's "definitions".
	 * @param rootName the name of the root element.
	 * @return true or false
	 */
	public static boolean isValidWsdlRoot(ExpandedName rootName) {
		// If it is a valid WSDL type.
		if (("http://schemas.xmlsoap.org/wsdl/".equals
				(rootName.getNamespaceURI()))
			&&
				("definitions".equals(rootName.getLocalName()) ) ) {
			// Only the WSDL 1.1 namespace with local name definitions matches; rootName must not
			// be null.
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Write a WsWsdl out to xml.
	 * @param wsdl a WsWsdl to write.
	 * @param writer the writer to provide output to.
	 */
	public void write(WsWsdl wsdl, Writer writer) throws WsException, IOException {
		writeDocument(wsdl,writer,false);
	}
	
	/**
	 * Write a WsWsdl out to formatted xml.
	 * @param wsdl a WsWsdl to write.
	 * @param writer the writer to provide output to.
	 */
	public void writeFormatted(WsWsdl wsdl, Writer writer) throws WsException, IOException {
		writeDocument(wsdl,writer,true);
	}

	///////////////////////////////////////////////////////////////////////////
	// WsFactory Implementation
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Create a WsWsdl from scratch.
	 * @param tns the target namespace to use.
	 * @param id the local name of the WSDL.
	 */
	public WsMutableWsdl createWsdl(String tns, String id) {
		Wsdl wsdl = new Wsdl(tns);
		wsdl.setLocalName(id);
		return wsdl;
	}

	/**
	 * Create a Documentation description.
	 * @param parent the parent component, WSDL or Extension.
	 */
	public WsMutableDocumentation createDocumentation(WsMutableComponent parent) {
		// Only WsdlNode parents are accepted; other implementations get IllegalArgumentException.
		if (parent instanceof WsdlNode) {
			WsdlNode pnode = (WsdlNode)parent;
			return new Documentation(pnode);
		} else {
			throw new IllegalArgumentException("Cannot mix implementations");
		}
	}

	/**
	 * Create an import directive in a WSDL document.
	 * @param parent the parent WSDL document where the directive will be added.
	 * @param targetNamespace the URI for the imported WSDL document.
	 * @param location the hint that specifies where to find the imported document.
	 */
	public WsMutableImport createImport
		(WsMutableWsdl parent, String targetNamespace, String location) {
		// This and the other create methods cast directly, so a parent from another implementation
		// fails with ClassCastException.
		WsdlNode wsdl = (WsdlNode)parent;
		return new ImportImpl(wsdl, targetNamespace, location);
	}

	/**
	 * Create a new message in the given WSDL.
	 */
	public WsMutableMessage createMessage(WsMutableWsdl parent_wsdl,String name) {
		WsdlNode wsdl = (WsdlNode)parent_wsdl;
		return new Message(wsdl, name);
	}

	/**
	 * Add a message part to an existing message.
	 * @param msg the parent message where the part shall be added.
	 * @param name the name of the new part.
	 */
	public WsMutableMessagePart createMessagePart
		(com.tibco.xml.ws.wsdl.build.WsMutableMessage msg, String name)
	{
		WsdlNode message = (WsdlNode)msg;
		return new Part(message, name);
	}

	/**
	 * Create a port type.
	 * @param parent the WsWsdl.
	 * @param name the name.
	 */
	public WsMutablePortType createPortType(WsMutableWsdl parent, String name) {
		WsdlNode wsdl = (WsdlNode)parent;
		return new PortType(wsdl, name);
	}

	/**
	 * Create an operation in a port type
	 * @param pm the parent to which the operation shall be added.
	 * @param name the name of the operation.
	 */
	public WsMutableOperation createOperation
		(WsMutablePortType pm, String name)
	{
		WsdlNode portType = (WsdlNode)pm;
		return new Operation(portType, name);
	}

	/**
	 * Create an operation-message
	 * @param op the parent to which the message shall be added.
	 * @param name the name of the message.
	 * @param kind the type of message to add.
	 */
	public WsMutableOperationMessage createOperationMessage
		(WsMutableOperation op, String name, WsMessageKind kind)
	{
		WsdlNode operation = (WsdlNode)op;
		return new OperationMessage(operation,kind,name);
	}

	/**
	 * Create a service type.
	 * @param parent the WsWsdl.
	 * @param name the name.
	 */
	public WsMutableServiceType createServiceType
		(WsMutableWsdl parent, String name)
	{
		WsdlNode wsdl = (WsdlNode)parent;
		return new ServiceType(wsdl, name);
	}

	/**
	 * Create a portype reference
	 * @param parentService the parent to which the reference shall be added.
	 * @param name the name of the reference.
	 */
	public WsMutablePortTypeReference createPortTypeReference
			(WsMutableServiceType parentService, ExpandedName name) {
		WsdlNode servicetype = (WsdlNode)parentService;
		return new PortTypeRef(servicetype, name);
	}

	/**
	 * Create a binding.
	 * @param parent the parent wsdl.
	 * @param name the name of the binding.
	 */
	public WsMutableBinding createBinding(WsMutableWsdl parent, String name) {
		WsdlNode wsdl = (WsdlNode) parent;
		return new Binding(wsdl, name);
	}

	/**
	 * Create an operation reference.
	 * @param parentBinding the parent binding.
	 * @param name the operation name.
	 */
	public WsMutableOperationReference createOperationReference
		(WsMutableBinding parentBinding, String name)
	{
		WsdlNode binding = (WsdlNode)parentBinding;
		return new OperationRef(binding, name);
	}

	/**
	 * Create an operation message reference.
	 * @param parentOpRef the parent operation reference.
	 * @param name the operation message-reference name.
	 * @param kind the type of message.
	 */
	public WsMutableOperationMessageReference createOperationMessageReference
		(WsMutableOperationReference parentOpRef, String name, WsMessageKind kind)
	{
		WsdlNode operationReference = (WsdlNode)parentOpRef;
		return new OperationMessageRef(operationReference, kind, name);
	}

	/**
	 * Create a service.
	 * @param parent the parent WsWsdl.
	 * @param name the service name.
	 */
	public WsMutableService createService(WsMutableWsdl parent, String name){
		WsdlNode wsdl = (WsdlNode) parent;
		return new Service(wsdl, name);
	}

	/**
	 * Create a port.
	 * @param parent the parent service.
	 * @param name the name of the port.
	 */
	public WsMutablePort createPort(WsMutableService parent, String name) {
		WsdlNode service = (WsdlNode) parent;
		return new Port(service, name);
	}
	
	private void writeDocument(WsWsdl wsdl, Writer writer, boolean formatted) throws WsException, IOException {
		if (wsdl instanceof WsdlNode) {
			XiNode rootElement = ((WsdlNode)wsdl).getNode();
			// Serializes from the document node rather than the definitions element, so nodes
			// beside the root element are written too. The encoding name is fixed at UTF-8
			// whatever charset the Writer uses.
			XiNode documentNode = rootElement.getRootNode();
			XiSerializer.serialize(documentNode, writer, "UTF-8", formatted);
		} else {
			// A null wsdl also lands here and is reported as "null".
			throw new WsException("Unknown implementation: "+((wsdl==null)?null:wsdl.getClass().getName()));
		}
	}
		
	public LocationHintHandler getLocationHintHandler() {
		return m_locations;
	}
	
	/**
	 * Answer the current error handler in use.
	 */
	public ErrorHandler getErrorHandler() {
		return m_handler;
	}
		
	/**
	 * Answer the current entity resolver in use.
	 */
	public EntityResolver getEntityResolver() {
		return m_resolver;
	}
	
	/** The current SAX ErrorHandler in use */
	protected ErrorHandler m_handler = ErrorThrower.INSTANCE_EAT_WARNINGS;
	/** The current SAX EntityResolver in use */
	protected EntityResolver m_resolver;
	/** The current NamespaceEntityResolver in use */
	protected NamespaceEntityResolver m_NER;
	/** The current Schema Model Provider in use */
	protected SchemaModelProvider m_SMP;
	
	/**
	 * Null until addLocationHintHandler is first called.
	 */
	protected LocationHintMulticastHelper m_locations;

	/** The current MutableComponentFactory to create Schema components from */
	protected MutableComponentFactory m_factory;

    /**
     * The purpose of this class is to pull off all the warnings and errors emitted by parsing.
     */
    static final class CollectingErrorHandler implements ErrorHandler {

        /**
         * @param errorHandler The handler to delegate to.
         */
        CollectingErrorHandler(ErrorHandler errorHandler) {
            // A null delegate makes this handler record warnings and errors without passing them
            // on.
            delegate = errorHandler;
        }
        
        public void warning(SAXParseException exception) throws SAXException {
            warnings = append(exception, warnings);
            if (delegate != null) {
                delegate.warning(exception);
            }
        }

        public void error(SAXParseException exception) throws SAXException {
            errors = append(exception, errors);
            if (delegate != null) {
                delegate.error(exception);
            }
        }

        /**
         * Fatal errors are not recorded. With no delegate they are rethrown, which ends the parse.
         */
        public void fatalError(SAXParseException exception) throws SAXException {
            if (delegate != null) {
                delegate.fatalError(exception);
            } else {
         
                throw exception;
            }
        }

        /**
         * Lists are created on first use, so the caller must store the returned list.
         */
        private List append(SAXParseException e, List list) {
            if (list == null) {
                list = new ArrayList();
            }
            list.add(e);
            return list;
        }
        
        /**
         * @return An iterator over all the errors emitted during parsing.
         */
        Iterator errors() {
            // An empty iterator is returned when nothing was recorded.
            return (errors != null)?errors.iterator():com.tibco.util.coll.Iterators.EMPTY;
        }
        
        /**
         * @return An iterator over all the warnings emitted during parsing.
         */
        Iterator warnings() {
            return (warnings != null)?warnings.iterator():com.tibco.util.coll.Iterators.EMPTY;
        }

        /** The handler to delegate to */
        private ErrorHandler delegate = null;
        /** All emitted errors */
        private List errors = null;
        /** All emitted warnings */
        private List warnings = null;
    }

}

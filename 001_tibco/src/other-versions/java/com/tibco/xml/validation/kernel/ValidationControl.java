/*
 * Sits between remark suppliers and the chained remark handler, filtering duplicate missing-schema
 * remarks. It becomes active at the first document boundary event and keeps per-namespace memory
 * of what it has already reported. error and warning apply the filter, while fatalError, info and
 * remark always pass straight through. Boundary events only reset the memory, so the order of
 * calls matters: remarks arriving before the first boundary are never filtered.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.complextype.exceptions.NoSchemaForNamespaceException;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * ValidationControl provides the following functionality:
 *
 * A kernel for performing ErrorCode-specific handling of channel remarks by
 * suppressing duplicate values of ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA.
 *
 * For this error code, once a document boundary has been seen:
 *
 * - The first instance of ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA
 * for a namespace is allowed to proceed to the chained XmlRemarkHandler.
 *
 * - Other instances of ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA with the same
 * namespace as any previous ones are suppressed.
 *
 * - The set of remembered namespace errors is cleared at the start and
 * end of each document on the document boundary channel.
 *
 * - The set of namespace errors is stored in this instance, so separate
 * parse or validation contexts sharing it may suppress each other's
 * remarks for these errors.
 *
 * All other errors are passed through to the chained XmlRemarkHandler.
 */
public class ValidationControl implements ChannelComponent, XmlRemarkHandler,
        XmlRemarkSupplier, DocumentBoundaryHandler {

    /**
     * Each of the three channel names resolves to this same object; any other name makes the
     * channel methods throw IllegalArgumentException.
     */
    public static final String CHANNEL_REMARK_HANDLER = "XmlRemarkHandler";

    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

    public static final String CHANNEL_BOUNDARY_HANDLER = "DocumentBoundaryHandler";


    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_BOUNDARY_HANDLER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_BOUNDARY_HANDLER)) {
            return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        if (channelName.equals(CHANNEL_BOUNDARY_HANDLER)) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_REMARK_HANDLER,
                CHANNEL_REMARK_SUPPLIER,
                CHANNEL_BOUNDARY_HANDLER
        };
    }


    // This is the chained, or "real" remark Handler.
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
    /**
     * False until the first startDocument or endDocument call; once set, it is never cleared.
     */
    private boolean started = false;
    /**
     * Namespaces already reported for the current document. A null namespace is stored like any
     * other, since HashSet accepts null.
     */
    private final Set reportedNamespaces = new HashSet();
    /**
     * Starts true and nothing in this class assigns it, so a missing-schema remark without a
     * NoSchemaForNamespaceException throws.
     */
    private boolean strictMode = true;


    /**
     * Records namespaces, keeping null as a separate flag instead of putting it in the set.
     */
    class NamespaceRecorder {
        private Set namespaces = new HashSet();
        private boolean noNamespaceSeen = false;
        
        public void addNamespace(String namespace) {
            // A null namespace only sets the flag; containsNamespace answers a null query from
            // that flag alone.
            if (namespace != null) {
                namespaces.add(namespace);
            } else {
                noNamespaceSeen = true;
            }
        }

        public boolean containsNamespace(String namespace) {
            if (namespace != null) {
                return namespaces.contains(namespace);
            }
            return noNamespaceSeen;
        }
    }
    
    /**
     * Fatal errors are never filtered, whether or not a boundary has been seen.
     */
    public void fatalError(XmlContext xmlContext, Locator locator, Exception exception,
            String errorCode) throws SAXException {
        this.remarkHandler.fatalError(xmlContext, locator, exception, errorCode);
    }
    
    public void error(XmlContext xmlContext, Locator locator, Exception exception,
            String errorCode) throws SAXException {
        if (started) {
            if (ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA.equals(errorCode)) {
                // Only this exception type carries the namespace used as the suppression key.
                if (exception instanceof NoSchemaForNamespaceException) {
                    String ns = ((NoSchemaForNamespaceException)exception).getNamespaceURI();
                    if ((!reportedNamespaces.contains(ns))) {
                        // The namespace is recorded only after forwarding succeeds. If the chained
                        // handler throws, as the default thrower can, the same namespace is
                        // forwarded again on the next remark.
                        this.remarkHandler.error(xmlContext, locator, exception, errorCode);
                        reportedNamespaces.add(ns);
                    }
                } else if (strictMode) {
                    throw new RuntimeException();
                } else {
                    this.remarkHandler.error(xmlContext, locator, exception, errorCode);
                }
            } else {
                this.remarkHandler.error(xmlContext, locator, exception, errorCode);
            }
        } else {
            // Before the first boundary event, every error is forwarded unfiltered.
            this.remarkHandler.error(xmlContext, locator, exception, errorCode);
        }
    }
    
    public void warning(XmlContext xmlContext, Locator locator, Exception exception,
            String errorCode) throws SAXException {
        // Applies the same filter as error, and shares the same set, so a namespace reported as an
        // error also suppresses later warnings for it, and the other way round.
        if (started) {
            if (ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA.equals(errorCode)) {
                if (exception instanceof NoSchemaForNamespaceException) {
                    String ns = ((NoSchemaForNamespaceException)exception).getNamespaceURI();
                
                    if ((!reportedNamespaces.contains(ns))) {
                        this.remarkHandler.warning(xmlContext, locator, exception, errorCode);
                        reportedNamespaces.add(ns);
                    }
                } else if (strictMode) {
                    throw new RuntimeException();
                } else {
                    this.remarkHandler.warning(xmlContext, locator, exception, errorCode);
                }
            } else {
                this.remarkHandler.warning(xmlContext, locator, exception, errorCode);
            }
        } else {
            this.remarkHandler.warning(xmlContext, locator, exception, errorCode);
        }
    }

    public void info(XmlContext xmlContext, Locator locator, Exception exception,
            String errorCode) throws SAXException {
        // Info and plain remarks are forwarded without any filtering.
        this.remarkHandler.info(xmlContext, locator, exception, errorCode);
    }

    public void remark(XmlContext xmlContext, Locator locator, Exception exception,
            String errorCode) throws SAXException {
        this.remarkHandler.remark(xmlContext, locator, exception, errorCode);
    }

    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        // A null handler restores the throwing default, so remarks are never silently dropped.
        if (xmlRemarkHandler != null) {
            this.remarkHandler = xmlRemarkHandler;
        } else {
            this.remarkHandler = XmlRemarkThrower.getInstance();
        }
    }

	/**
	 * Start and end of a document both reset, so the memory covers one document at a time.
	 */
	public void startDocument() {
		reset();
	}

	public void endDocument() {
		reset();
	}
    
    private void reset() {
		// Marks filtering active and forgets reported namespaces; nothing here sets started back
		// to false.
		this.started = true;
        this.reportedNamespaces.clear();
    }
        
}

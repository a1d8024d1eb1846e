/*
 * Sits between a validator's remarks and a downstream remark handler, passing every remark on
 * except repeated missing-schema reports. startDocument and endDocument both call resetState,
 * which switches filtering on and clears the set of namespaces already reported; until the first
 * such call, errors and warnings go through unfiltered. While filtering, the first missing-schema
 * error or warning for a namespace is forwarded and later ones for that namespace are dropped. A
 * missing-schema code carried by any other exception type is rejected in strict mode. Fatal
 * errors, info and plain remarks always pass straight through.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.complextype.exceptions.NoSchemaForNamespaceException;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Filters validation remarks, reporting a missing schema only once per
 * namespace within a document.
 */
public class ValidationControl
    implements DocumentBoundaryHandler
             , XmlRemarkHandler
             , XmlRemarkSupplier
             , IBlackBox
{
    // /////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////
    public static final String CHANNEL_BOUNDARY_HANDLER = "DocumentBoundaryHandler";
    /**
     * All three channel names resolve to this same object in getChannel; the handler and supplier
     * channels share the remark connection builder type.
     */
    public static final String CHANNEL_REMARK_HANDLER = "XmlRemarkHandler";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

    // /////////////////////////////////////////////////////////////////////////
    // Members
    // /////////////////////////////////////////////////////////////////////////
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();

	/**
	 * When true, a missing-schema code whose exception is not a NoSchemaForNamespaceException
	 * aborts with a bare RuntimeException instead of being forwarded; the field starts true.
	 */
	private boolean strictMode = true;
	
	/**
	 * False until startDocument or endDocument runs resetState; while false, error and warning
	 * forward everything unchanged.
	 */
	private boolean inBoundary = false;

    /**
     * Namespace URIs already reported as missing a schema since the last reset; a null URI is
     * stored like any other value, since HashSet accepts null.
     */
    private final Set seenNamespaces = new HashSet();


    // /////////////////////////////////////////////////////////////////////////
    // Ctor
    // /////////////////////////////////////////////////////////////////////////
    public ValidationControl()
    {
    }


    // /////////////////////////////////////////////////////////////////////////
    // IBlackBox
    // /////////////////////////////////////////////////////////////////////////
    /** From {@link IBlackBox#getChannel(String)} */
    public Object getChannel(String channel)
    {
        // Every supported channel is served by this one object; unknown names raise
        // IllegalArgumentException.
        if (       channel.equals(CHANNEL_BOUNDARY_HANDLER)) { return this;
        } else if (channel.equals(CHANNEL_REMARK_HANDLER)) { return this;
        } else if (channel.equals(CHANNEL_REMARK_SUPPLIER)) { return this;
        } else{
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannel('"
                                               + channel + "')");
        }
    }

    /** From {@link IBlackBox#getChannelType(String)} */
    public String getChannelType(String channel)
    {
        if (       channel.equals(CHANNEL_BOUNDARY_HANDLER))
        {
            return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";

        }else if (       channel.equals(CHANNEL_REMARK_HANDLER))
        {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        } else if (       channel.equals(CHANNEL_REMARK_SUPPLIER))
        {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        } else
        {
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannelType('"
                                               + channel + "')");
        }
    }
    /** From {@link IBlackBox#getChannelMode(String)} */
    public int getChannelMode(String channel)
    {
        if (       channel.equals(CHANNEL_BOUNDARY_HANDLER))
        {
            return 1;
        } else if (channel.equals(CHANNEL_REMARK_HANDLER)) { return 1;
        } else if (channel.equals(CHANNEL_REMARK_SUPPLIER)) { return 0;
        } else{
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannelMode('"
                                               + channel + "')");
        }
    }
    /** From {@link IBlackBox#getChannelNames()} */
    public String [] getChannelNames()
    {
        // The trailing comma is legal Java and adds no element, so the array holds three names.
        return new String[] {
            CHANNEL_REMARK_HANDLER,
            CHANNEL_REMARK_SUPPLIER,
            CHANNEL_BOUNDARY_HANDLER,
        };
    }



    // /////////////////////////////////////////////////////////////////////////
    // XmlRemarkHandler - filtering
    // /////////////////////////////////////////////////////////////////////////
    public void fatalError(XmlContext xc, Locator locator, Exception ex, String errCode)
        throws SAXException
    {
        // Fatal errors bypass filtering and go straight to the current downstream handler.
        remarkHandler.fatalError(xc, locator, ex, errCode);
    }

    public void error(XmlContext xc, Locator locator, Exception ex, String errCode)
        throws SAXException
    {
        // Only the missing-schema code is filtered, and only after resetState has run; any other
        // code, or any code before the first boundary call, is forwarded unchanged.
        if (inBoundary)
        {
            if (ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA.equals(errCode)) {
                if (ex instanceof NoSchemaForNamespaceException) {
                    String ns = ((NoSchemaForNamespaceException)ex).getNamespaceURI();
                    // Example: inside one document, two errors for "urn:a" forward only the first,
                    // an error for "urn:b" is still forwarded, and after the next startDocument
                    // "urn:a" is reported again.
                    if (!seenNamespaces.contains(ns)) {
                        remarkHandler.error(xc, locator, ex, errCode);
                        // The namespace is recorded only after forwarding, so if the downstream
                        // handler throws SAXException it stays unrecorded and its next occurrence
                        // is reported again.
                        seenNamespaces.add(ns);
                    } else {
                        // ignore
                    }
                } else {
                    if (strictMode) {
                        // In strict mode, a RuntimeException with no message ends processing;
                        // otherwise the remark is forwarded unfiltered.
                        throw new RuntimeException();
                    } else {
                        remarkHandler.error(xc, locator, ex, errCode);
                    }
                }
            } else {
                remarkHandler.error(xc, locator, ex, errCode);
            }
        } else {
            remarkHandler.error(xc, locator, ex, errCode);
        }
    }

    public void warning(XmlContext xc, Locator locator, Exception ex, String errCode)
        throws SAXException
    {
        if (inBoundary)
        {
            // Same filtering as error, over the same shared set: a namespace first reported as a
            // warning suppresses later errors for it, and the reverse, until the next reset.
            if (ErrorCode.CONTENT_MODEL_ERROR_MISSING_SCHEMA.equals(errCode)) {
                if (ex instanceof NoSchemaForNamespaceException) {
                    String ns = ((NoSchemaForNamespaceException)ex).getNamespaceURI();
                    if (!seenNamespaces.contains(ns)) {
                        remarkHandler.warning(xc, locator, ex, errCode);
                        seenNamespaces.add(ns);
                    } else {
                        // ignore
                    }
                } else {
                    if (strictMode) {
                        throw new RuntimeException();
                    } else {
                        remarkHandler.warning(xc, locator, ex, errCode);
                    }
                }
            } else {
                remarkHandler.warning(xc, locator, ex, errCode);
            }
        } else {
            remarkHandler.warning(xc, locator, ex, errCode);
        }
    }

    public void info(XmlContext xc, Locator locator, Exception ex, String errCode)
        throws SAXException
    {
        // Info remarks are passed through unfiltered, like remark and fatalError.
        remarkHandler.info(xc, locator, ex, errCode);
    }

    public void remark(XmlContext xc, Locator locator, Exception ex, String errCode)
        throws SAXException
    {
        remarkHandler.remark(xc, locator, ex, errCode);
    }

    public void setXmlRemarkHandler(XmlRemarkHandler handler)
    {
        // A null handler restores the default XmlRemarkThrower instance instead of leaving the
        // field null, so the forwarding methods never need a null check.
        if (handler != null) {
            remarkHandler = handler;
        } else {
            remarkHandler = XmlRemarkThrower.getInstance();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // DocumentBoundaryHandler
    // /////////////////////////////////////////////////////////////////////////
    public void startDocument()
    {
        // The per-document state is reset at both ends, so namespaces reported in one document do
        // not suppress remarks in the next.
        resetState();
    }

    public void endDocument()
    {
        // resetState leaves filtering on after the document ends as well, so remarks arriving
        // between documents are filtered against an emptied set.
        resetState();
    }

    // /////////////////////////////////////////////////////////////////////////
    // Private
    // /////////////////////////////////////////////////////////////////////////
    private void resetState()
    {
        inBoundary = true;
        seenNamespaces.clear();
    }


    // /////////////////////////////////////////////////////////////////////////
    // Inner Class
    // /////////////////////////////////////////////////////////////////////////
    /**
     * A convenient namespace set. Knows how to deal with nulls.
     */
    class NamespaceSet
    {
        private Set namespaces = new HashSet();
        /**
         * Non-null namespaces go into the set, and null is tracked by this flag instead, so
         * containsNamespace(null) answers true once addNamespace(null) has been called.
         */
        private boolean nullSeen = false;
        public void addNamespace(String namespace)
        {
            if (null != namespace)
            {
                namespaces.add(namespace);
            }
            else
            {
                nullSeen = true;
            }
        }

        public boolean containsNamespace(String namespace)
        {
            if (null != namespace)
            {
                return namespaces.contains(namespace);
            }
            else
            {
                return nullSeen;
            }
        }
    }
}

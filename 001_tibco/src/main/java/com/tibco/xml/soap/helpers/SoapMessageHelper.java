/*
 * Converts SOAP messages to and from XML and sends them synchronously. Sending hands the message
 * to a SoapDriver with a ResponseWaiter callback and blocks until the driver reports a reply or an
 * exception. Serializing writes Envelope, an optional Header and Body, declaring namespaces shared
 * by header and body once on the envelope and the rest on their own element. Parsing does the
 * reverse, filling the message's namespace maps, foreign attributes and block lists from a parsed
 * tree, with one parser kept per thread. The isSoap* and attribute helpers accept both the SOAP
 * 1.1 and SOAP 1.2 envelope namespaces.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.io.TimeoutException;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.impl.WriterXmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiFragment;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapConstants;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper routines for applications that send, receive or create SoapMessage objects.
 */
public class SoapMessageHelper implements SoapConstants
{
    /**
     * Returns true if this message has a SOAP fault, false otherwise.
     *
     * @param message the message to check
     */
    public static boolean isFault(SoapMessage message)
    {
        boolean result = false;

        // An empty body gives false. Only the first body block is inspected, so when the first
        // block is an application element the result is false even if a later block is in an
        // envelope namespace.
        if (!message.getSoapBodyBlocks().isEmpty())
        {
            final XmlElement bodyElement = (XmlElement) message.getSoapBodyBlocks().get(0);
            final XmlCursor cursor = bodyElement.getXmlCursor();

            // Any first body element in a SOAP envelope namespace is taken as a fault
            final String ns = cursor.getName().getNamespaceURI();
            if ("http://schemas.xmlsoap.org/soap/envelope/".equals(ns) || "http://www.w3.org/2003/05/soap-envelope".equals(ns)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Sends the given message to the server identified by its transport context,
     * and returns a response if one is received within a timeout period of
     * 50 seconds.
     *
     * @param driver SoapDriver for sending messages
     * @param message message to send
     * @return the response message
     */
    public static SoapMessage sendRequest(SoapDriver driver, SoapMessage message) throws IOException, TimeoutException
    {
        return sendRequest(driver, message, 50000);
    }

    /**
     * Sends the given message to the server identified by its transport context,
     * and returns a response if one is received.
     *
     * @param driver SoapDriver for sending messages
     * @param message message to send
     * @param timeout timeout passed to the driver
     * @return the response message
     */
    public static SoapMessage sendRequest(SoapDriver driver, SoapMessage message, int timeout) throws IOException, TimeoutException
    {
        ResponseWaiter waiter = new ResponseWaiter();
        driver.sendMessage(message, waiter, timeout);
        // Zero means no local time limit, because the timeout was already given to the driver.
        // This call returns once processMessage or processReplyException has run, or after an
        // interrupt.
        waiter.awaitResponse(0);
        // The stored exception is rethrown as its own type when it is a TimeoutException or
        // IOException. Parse errors and anything else are wrapped in an unchecked
        // RuntimeWrapException, so callers never see a SAXException from here.
        if (waiter.getException() != null)
        {
            Exception ex = waiter.getException();
            if (ex instanceof TimeoutException) {
                throw (TimeoutException) ex;
            }
            else if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            else if (ex instanceof SAXException) {
                throw new RuntimeWrapException("response is not well-formed XML", ex);
            }
            else {
                throw new RuntimeWrapException("error processing response", ex);
            }
        }
        return waiter.getMessage();
    }


    /**
     * Implementation of SoapApplication interface, to handle a
     * response asynchronously.
     */
    static class ResponseWaiter implements SoapApplication
    {
        /**
         * Written under this object's lock by the callback methods; either one becoming non-null
         * ends awaitResponse.
         */
        protected SoapMessage message;
        protected Exception exception;

        public SoapMessage getMessage()
        {
            return message;
        }

        public Exception getException()
        {
            return exception;
        }

        public synchronized void awaitResponse(long timeout) throws TimeoutException
        {
            // Returning early covers a reply that arrived before the caller began waiting. Its
            // notifyAll has already happened, so the wait would otherwise never be woken.
            if (exception != null || message != null) {
                return;
            }

            try {
                wait(timeout);
            }
            catch (InterruptedException ex) {
                // continue
            }
            // check, in case of spurious wake-up
            if (exception != null || message != null) {
                return;
            }
            // Reached when the wait ended without a reply, which with a zero timeout happens only
            // on an interrupt or a spurious wake-up; the interrupt is not re-raised.
            throw new TimeoutException("time-out waiting for soap response");
        }

        public synchronized void processMessage(SoapDriver driver, SoapMessage message)
        {
            this.message = message;
            // Wakes the thread blocked in awaitResponse; wait and notifyAll both need this
            // object's monitor, hence the synchronized callbacks.
            notifyAll();
        }

        public synchronized void processReplyException(TransportContext transCtx, Exception ex)
        {
            this.exception = ex;
            notifyAll();
        }
    } // class ResponseWaiter


    ///////////////////////// Serializing support ////////////////////////////

    /**
     * Serializes the message to the given writer as UTF-8.
     *
     * @param message the message to be written
     * @param out the writer to which the serialized message should be output
     */
    public static void writeMessageBody(SoapMessage message, Writer out) throws IOException
    {
        // The string given here is only the name written in the XML declaration; the characters go
        // out in whatever encoding the caller's writer uses.
        writeMessageBody(message, out, "UTF-8");
    }


    /**
     * Serializes the message to the given stream.
     *
     * @param message the message to be written
     * @param out the stream to which the serialized message should be output
     * @param encoding the encoding to use, UTF-8 if null
     */
    public static void writeMessageBody(SoapMessage message, OutputStream out, String encoding) throws IOException
    {
        if (encoding == null) {
            encoding = "UTF-8";
        }
        // The Java encoding name configures the writer. The name written in the XML declaration is
        // derived from it by XMLStreamReader.getXMLEncodingName.
        Writer writer = new BufferedWriter(new OutputStreamWriter(out, encoding));
        writeMessageBody(message, writer, XMLStreamReader.getXMLEncodingName(encoding));
        // Flushing pushes out what BufferedWriter still holds; the underlying stream is left open
        // for the caller.
        writer.flush();
    }

    /**
     * Serializes the message to the given writer.
     *
     * @param message the message to be written
     * @param out the writer to which the serialized message should be output
     * @param encoding the encoding named in the XML declaration
     */
    public static void writeMessageBody(SoapMessage message, Writer out, String encoding) throws IOException
    {
        writeMessageBody(message, new WriterXmlEmitter(out), encoding);
    }

    /**
     * Serializes the message to the given XmlEmitter.
     *
     * @param message the message to be written
     * @param out the emitter to which the serialized message should be output
     * @param encoding the encoding named in the XML declaration
     */
    public static void writeMessageBody(SoapMessage message, XmlEmitter out, String encoding) throws IOException
    {
        // Order matters throughout: for the envelope, header and body, namespaces are declared
        // before openElement and attributes follow it. Each closeElement pairs with the most
        // recent open.
        out.xmlDeclaration("1.0", encoding, false);

        emitEnvelopeNamespaces(message, out);
        out.openElement(ExpandedName.makeName(message.getVersion(), "Envelope"));
        emitEnvelopeAttributes(message, out);

        // Emit SOAP header
        if (!message.getSoapHeaderBlocks().isEmpty()) {
            // A Header element is written only when there is at least one header block, while Body
            // is always written, even with no blocks.
            emitHeaderNamespaces(message, out);
            out.openElement(ExpandedName.makeName(message.getVersion(), "Header"));
            emitHeaderAttributes(message, out);
            for (Iterator iterator = message.getSoapHeaderBlocks().iterator(); iterator.hasNext(); ) {
                XmlElement element = (XmlElement) iterator.next();
                emitXmlElement(element, out);
            }
            out.closeElement();
        }

        // Emit SOAP Body
        emitBodyNamespaces(message, out);
        out.openElement(ExpandedName.makeName(message.getVersion(), "Body"));
        emitBodyAttributes(message, out);
        for (Iterator iterator = message.getSoapBodyBlocks().iterator(); iterator.hasNext(); ) {
            XmlElement element = (XmlElement) iterator.next();
            emitXmlElement(element, out);
        }
        out.closeElement();

        out.closeElement();    // SOAP Envelope
    }

    /**
     * Utility method to declare the namespaces of the attribute names.
     */
    private static void declareNamespaces(Map namespaceMap, XmlEmitter out)
    {
        // Each key is an attribute's ExpandedName. Its namespace URI is declared with a null
        // prefix, one declaration per attribute.
        for (Iterator iterator = namespaceMap.keySet().iterator(); iterator.hasNext(); ) {
            ExpandedName expandedName = (ExpandedName) iterator.next();
            out.declareNamespace(expandedName.getNamespaceURI(), null);
        }
    }

    /**
     * Utility method to write attributes.
     */
    private static void emitAttributes(Map attributeMap, XmlEmitter out)
    {
        for (Iterator iterator = attributeMap.keySet().iterator(); iterator.hasNext(); ) {
            ExpandedName expandedName = (ExpandedName) iterator.next();
            // Values are cast to String, so the attribute maps must hold only String values, which
            // is what copyForeignAttributes puts there.
            out.attribute(expandedName, (String) attributeMap.get(expandedName));
        }
    }

    /**
     * Writes out the SOAP envelope attributes.
     *
     * @param out XmlEmitter to write out to
     */
    private static void emitEnvelopeAttributes(SoapMessage message, XmlEmitter out)
    {
        emitAttributes(message.getEnvelopeAttributes(), out);
    }

    /**
     * Writes out the SOAP header attributes.
     *
     * @param out XmlEmitter to write out to
     */
    private static void emitHeaderAttributes(SoapMessage message, XmlEmitter out)
    {
        emitAttributes(message.getHeaderAttributes(), out);
    }

    /**
     * Writes out the SOAP body attributes.
     *
     * @param out XmlEmitter to write out to
     */
    private static void emitBodyAttributes(SoapMessage message, XmlEmitter out)
    {
        emitAttributes(message.getBodyAttributes(), out);
    }

    /**
     * Writes out the SOAP envelope namespace declarations.
     * The way this works is, we write out the namespaces shared between
     * the header and body.  Then, we write out the namespaces in the header
     * and the body that are distinct.
     *
     * @param out XmlEmitter to write out to
     */
    protected static void emitEnvelopeNamespaces(SoapMessage message, XmlEmitter out)
    {
        // (1) Emit the header and body common namespaces (from the body)
        Map bodyDeclaredNamespaces = message.getBodyDeclaredNamespaces();
        // A prefix goes on the envelope only when header and body map it to the same URI. With
        // body {s→E, a→A} and header {s→E, b→B}, only s is declared here, b goes on Header and a
        // on Body. Map values must be non-null, since equals is called on them.
        for (Iterator iterator = bodyDeclaredNamespaces.keySet().iterator(); iterator.hasNext(); ) {
            String prefix = (String) iterator.next();
            String uri = (String) bodyDeclaredNamespaces.get(prefix);
            Object headerUri = message.getHeaderDeclaredNamespaces().get(prefix);
            if (uri.equals(headerUri)) {
                out.declareNamespace(uri, prefix);
            }
        }

        // (1.5) Emit the namespaces of the envelope attributes
        declareNamespaces(message.getEnvelopeAttributes(), out);
    }

    /**
     * Writes out the SOAP header namespace declarations.
     * The way this works is, we write out the namespaces shared between
     * the header and body.  Then, we write out the namespaces in the header
     * and the body that are distinct.
     *
     * @param out XmlEmitter to write out to
     */
    protected static void emitHeaderNamespaces(SoapMessage message, XmlEmitter out)
    {
        // (2) Emit the header-only namespaces
        Map headerDeclaredNamespaces = message.getHeaderDeclaredNamespaces();
        for (Iterator iterator = headerDeclaredNamespaces.keySet().iterator(); iterator.hasNext(); ) {
            String prefix = (String) iterator.next();
            String uri = (String) headerDeclaredNamespaces.get(prefix);
            Object bodyUri = message.getBodyDeclaredNamespaces().get(prefix);
            // A prefix missing from the body map gives null, which never equals the URI, so it
            // counts as header-only. A prefix bound to different URIs in the two maps is declared
            // on both Header and Body.
            if (!uri.equals(bodyUri)) {
                out.declareNamespace(uri, prefix);
            }
        }

        // (2.5) Emit the namespaces of the header attributes
        declareNamespaces(message.getHeaderAttributes(), out);
    }

    /**
     * Writes out the SOAP body namespace declarations.
     * The way this works is, we write out the namespaces shared between
     * the header and body.  Then, we write out the namespaces in the header
     * and the body that are distinct.
     *
     * @param out XmlEmitter to write out to
     */
    protected static void emitBodyNamespaces(SoapMessage message, XmlEmitter out)
    {
        // (3) Emit the body-only namespaces
        Map bodyDeclaredNamespaces = message.getBodyDeclaredNamespaces();
        for (Iterator iterator = bodyDeclaredNamespaces.keySet().iterator(); iterator.hasNext(); ) {
            String prefix = (String) iterator.next();
            String uri = (String) bodyDeclaredNamespaces.get(prefix);
            Object headerUri = message.getHeaderDeclaredNamespaces().get(prefix);
            // Mirrors the header check: bindings already declared on the envelope are skipped, so
            // shared ones appear only once in the output.
            if (!uri.equals(headerUri)) {
                out.declareNamespace(uri, prefix);
            }
        }

        // (3.5) Emit the namespaces of the body attributes
        declareNamespaces(message.getBodyAttributes(), out);
    }

    /**
     * Writes the given XmlElement (and its children) out to the specified XmlEmitter.
     *
     * @param element element to write
     * @param out XmlEmitter to which the element should be written
     */
    protected static void emitXmlElement(XmlElement element, XmlEmitter out)
    {
        element.emit(out);
    }



    ///////////////////////// Deserializing support ////////////////////////////

    /**
     * Deserializes the contents of the given stream into a pre-parsed message.
     *
     * @param in stream containing a serialized message
     * @param encodingName the encoding name for the in InputStream, if null attempt to auto-detect
     * @param message container for a pre-parsed message.  Any existing headers
     * and body blocks are removed first.
     * @exception SAXException if this is illegal format.
     * @throws IOException an I/O error occurred
     */
    public static void parseMessageBody(InputStream in, String encodingName, SoapMessage message) throws SAXException, IOException
    {
        InputSource source;
        // With no encoding the parser reads raw bytes and works out the encoding itself. With one,
        // an InputStreamReader decodes the bytes before the parser sees them.
        if (encodingName == null) {
            source = new InputSource(in);
        }
        else {
            source = new InputSource(new InputStreamReader(in, encodingName));
        }
        parseMessageBody(source, message);
    }

    /**
     * Deserializes the contents of the given InputSource into a pre-parsed message.
     *
     * @param source source of serialized message
     * @param message container for a pre-parsed message.  Any existing headers
     * and body blocks are removed first.
     * @exception SAXException if this is illegal format.
     * @throws IOException an I/O error occurred
     */
    public static void parseMessageBody(InputSource source, SoapMessage message) throws SAXException, IOException
    {
        // Only the block lists are cleared. The namespace maps and attribute maps keep any entries
        // they already hold and are added to or overwritten below.
        message.getSoapBodyBlocks().clear();
        message.getSoapHeaderBlocks().clear();

        XiNode document = getParser().parse(source);
        XiNode root = document.getFirstChild();
        // Non-element children ahead of the root are skipped. A document with no element at all,
        // or whose root is not Envelope in either SOAP namespace, is rejected with SAXException.
        while (root != null && root.getNodeKind() != XmlNodeKind.ELEMENT) {
            root = root.getNextSibling();    // Find the document element
        }
        if (root == null) {
            throw new SAXException("Invalid document: no root element");
        }
        if (!isSoapEnvelope(root.getName())) {
            throw new SAXException("Invalid document: root element is not a SOAP envelope");
        }

        if (message instanceof DefaultSoapMessage) {
            ((DefaultSoapMessage) message).setParsedMessageNode(root);
        }
        // The version is recorded as the envelope's namespace URI, which writeMessageBody later
        // uses to name Envelope, Header and Body.
        message.setVersion(root.getName().getNamespaceURI());

        // Copy namespaces
        copyNamespaces(root, message.getHeaderDeclaredNamespaces());
        // Envelope declarations go into both maps, so a prefix declared on the envelope is seen as
        // shared when the message is written again and is declared once on Envelope.
        copyNamespaces(root, message.getBodyDeclaredNamespaces());

        // Copy other attributes
        copyForeignAttributes(root, message.getEnvelopeAttributes());

        // Only direct children named Header or Body in either SOAP namespace are processed,
        // whatever version the envelope uses; any other child is ignored. A second Header or Body
        // appends its blocks after the first one's.
        XiNode child = root.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {

                if (isSoapHeader(child.getName())) {
                    // Header and body declarations are added after the envelope's, so a prefix
                    // redeclared on Header or Body replaces the envelope binding in that map.
                    copyNamespaces(child, message.getHeaderDeclaredNamespaces());
                    copyForeignAttributes(child, message.getHeaderAttributes());
                    moveChildElements(child, message.getSoapHeaderBlocks());
                }
                else if (isSoapBody(child.getName())) {
                    copyNamespaces(child, message.getBodyDeclaredNamespaces());
                    copyForeignAttributes(child, message.getBodyAttributes());
                    moveChildElements(child, message.getSoapBodyBlocks());

                }

            }
            child = child.getNextSibling();
        }
    }

    private static ThreadLocal parserThreadLocal;
    static {
        // Each thread gets its own parser, created by XiParserFactory on that thread's first
        // getParser call and reused for every later parse on the same thread.
        parserThreadLocal = new ThreadLocal() {
            protected Object initialValue()
            {
                return XiParserFactory.newInstance();
            }
        };
    }
    private static XiParser getParser()
    {
        return (XiParser) parserThreadLocal.get();
    }

    public static boolean isSoapEnvelope(ExpandedName expandedName)
    {
        // Matches only the exact local name Envelope in the SOAP 1.1 or SOAP 1.2 envelope
        // namespace; isSoapBody and isSoapHeader apply the same test with Body and Header.
        boolean result = false;
        if ("http://schemas.xmlsoap.org/soap/envelope/".equals(expandedName.getNamespaceURI()) &&
                "Envelope".equals(expandedName.getLocalName())) {
            result = true;
        }
        else if ("http://www.w3.org/2003/05/soap-envelope".equals(expandedName.getNamespaceURI()) &&
                "Envelope".equals(expandedName.getLocalName())) {
            result = true;
        }
        return result;
    }    
    
    public static boolean isSoapBody(ExpandedName expandedName)
    {
        boolean result = false;
        if ("http://schemas.xmlsoap.org/soap/envelope/".equals(expandedName.getNamespaceURI()) &&
                "Body".equals(expandedName.getLocalName())) {
            result = true;
        }
        else if ("http://www.w3.org/2003/05/soap-envelope".equals(expandedName.getNamespaceURI()) &&
                "Body".equals(expandedName.getLocalName())) {
            result = true;
        }
        return result;
    }

    public static boolean isSoapHeader(ExpandedName expandedName)
    {
        boolean result = false;
        if ("http://schemas.xmlsoap.org/soap/envelope/".equals(expandedName.getNamespaceURI()) &&
                "Header".equals(expandedName.getLocalName())) {
            result = true;
        }
        else if ("http://www.w3.org/2003/05/soap-envelope".equals(expandedName.getNamespaceURI()) &&
                "Header".equals(expandedName.getLocalName())) {
            result = true;
        }
        return result;
    }

    private static void copyForeignAttributes(XiNode sourceElement, Map attributeMap)
    {
        for (Iterator iterator = sourceElement.getAttributes(); iterator.hasNext(); ) {
            XiNode attribute = (XiNode) iterator.next();
            ExpandedName attrName = attribute.getName();

            String namespaceUri = attrName.getNamespaceURI();
            // For example, on a SOAP 1.1 Body an unqualified id and an envelope-namespace
            // encodingStyle are both dropped. An attribute in any third namespace is stored under
            // its ExpandedName with its string value.
            if (NoNamespace.isNoNamespaceURI(namespaceUri) ||
                    namespaceUri.equals(sourceElement.getName().getNamespaceURI())) {
                continue;       // Only attributes from other namespaces are kept
            }

            attributeMap.put(attrName, attribute.getStringValue());
        }
    }

    private static void moveChildElements(XiNode sourceElement, List outBlocks)
    {
        XiNode childNode = sourceElement.getFirstChild();
        while (childNode != null) {
            // The next sibling is read before removeChild so the walk can go on after the current
            // node is detached from the tree.
            XiNode next = childNode.getNextSibling();
            if (childNode.getNodeKind() == XmlNodeKind.ELEMENT) {
                // Each element block is copied as a standalone fragment, wrapped as a
                // XinXmlElement and removed from the parsed tree; text and other non-element
                // children stay where they are.
                XiNode fragment = XiFragment.copyAsFragment(childNode);
                sourceElement.removeChild(childNode);
                outBlocks.add(new XinXmlElement(fragment));
            }
            childNode = next;
        }
    }

    private static void copyNamespaces(XiNode sourceElement, Map nsMap)
    {
        if (!sourceElement.hasNamespaces()) {
            return;
        }
        XiNode ns = sourceElement.getFirstNamespace();
        while (ns != null) {
            // Keys are prefixes and values are URIs; a later put for the same prefix overwrites
            // the earlier one.
            nsMap.put(ns.getPrefix(), ns.getStringValue());
            ns = ns.getNextSibling();
        }
    }

    public static String getTransportUrl(SoapMessage message)
    {
        // Needs a transport context with a URI set; the result is that URI's external string form.
        return message.getTransportContext().getTransportUri().toExternalForm();
    }

    public static String getTransportSoapAction(SoapMessage message)
    {
        return message.getTransportContext().getSoapAction();
    }

    public static String getHeaderRole(XmlCursor cursor)
    {
        // The SOAP 1.1 actor attribute wins when present; otherwise the SOAP 1.2 role is used, and
        // null means neither is set.
        String role = cursor.getAttributeStringValue(ExpandedName.makeName("http://schemas.xmlsoap.org/soap/envelope/", "actor"));
        if (role == null) {
            role = cursor.getAttributeStringValue(ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "role"));
        }
        return role;
    }

    public static boolean getMustUnderstand(XmlCursor cursor)
    {
        String mustUnderstand = cursor.getAttributeStringValue(ExpandedName.makeName("http://schemas.xmlsoap.org/soap/envelope/", "mustUnderstand"));
        if (mustUnderstand == null) {
            mustUnderstand = cursor.getAttributeStringValue(ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "mustUnderstand"));
        }
        if (mustUnderstand == null) {
            return false;
        }
        else {

            // Only the exact strings 1 and true count, so 0, false, TRUE or a missing attribute
            // all give false. The SOAP 1.1 attribute is checked before the SOAP 1.2 one.
            return mustUnderstand.equals("1") || mustUnderstand.equals("true");
        }
    }
}

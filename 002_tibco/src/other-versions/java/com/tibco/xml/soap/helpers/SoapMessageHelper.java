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
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A static helper class to send SOAP requests, and to write and parse messages.
 */
public class SoapMessageHelper implements SoapConstants
{
    /**
     * Using this SoapMessageHelper class, determine if a given SOAP
     * message is a Fault.
     * @param msg The message to test.
     * @return whether the given message is a SOAP Fault.
     */
    static public boolean isFault(SoapMessage msg) {
        boolean isFault = false;
        // An empty body gives false. Only the namespace of the first body block is examined.
        if (!msg.getSoapBodyBlocks().isEmpty())
        {
            String ns = ((XmlElement)msg.getSoapBodyBlocks().get(0)).getXmlCursor().getName().getNamespaceURI();
            if ("http://schemas.xmlsoap.org/soap/envelope/".equals(ns) ||
                "http://www.w3.org/2003/05/soap-envelope".equals(ns))
                isFault = true;
        }
        return isFault;
    }

    /**
     * Sends a request over the given SoapDriver, returns the reply.
     * @param driver the SoapDriver to send the message with.
     * @param msg the message to send.
     * @return the response SOAP message.
     * @exception IOException indicates problems sending the message.
     * @exception TimeoutException indicates there was no reply from the server.
     */
    static public SoapMessage sendRequest(SoapDriver driver, SoapMessage msg)
        throws IOException, TimeoutException
    {
        // Default limit of 50000 ms, that is 50 seconds.
        return sendRequest(driver,msg,50000);
    }
    
    /**
     * Sends a request over the given SoapDriver, returns the reply.
     * @param driver the SoapDriver to send the message with.
     * @param msg the message to send.
     * @param timeout the number of milliseconds to wait for a response
     * @return the response SOAP message.
     * @exception IOException indicates problems sending the message.
     * @exception TimeoutException indicates there was no reply from the server.
     */
    static public SoapMessage sendRequest(SoapDriver driver, SoapMessage msg,int timeout)
        throws IOException,TimeoutException
    {
        ResponseWaiter waiter = new ResponseWaiter();
        driver.sendMessage(msg,waiter,timeout);
        // The wait has no limit of its own (0 means wait until notified), so the only time limit
        // is the one handed to the driver on the line above.
        waiter.awaitResponse(0);
        // An error takes precedence over any response. TimeoutException and IOException pass
        // through unchanged, and every other exception is wrapped unchecked.
        if (waiter.getError() != null) {
            Exception e = waiter.getError();
            if (e instanceof TimeoutException) throw (TimeoutException)e;
            if (e instanceof IOException) throw (IOException)e;
            if (e instanceof SAXException) throw new RuntimeWrapException("response is not well-formed XML",e);
            throw new RuntimeWrapException("error processing response",e);
        }
        return waiter.getResponse();
    }

    /**
     * Receives the driver's callback for one request and hands it to the thread blocked in
     * awaitResponse. A later callback overwrites the stored response or error.
     */
    static class ResponseWaiter implements SoapApplication {
        public SoapMessage getResponse() {
            return response;
        }
        public Exception getError() {
            return error;
        }
        public synchronized void awaitResponse(long timeout) throws TimeoutException {
            // Checked under the monitor before waiting, so a reply delivered before this method is
            // entered is not missed; its notifyAll would already have fired with nobody waiting.
            if (error != null || response != null) return;
            try {
                wait(timeout);
            }
            catch (InterruptedException e) {
            }
            // Reached after a notify or an interrupt. If nothing was stored, both are reported as
            // a time-out.
            if (error != null || response != null) return;
            throw new TimeoutException("time-out waiting for soap response");
        }
        /**
         * Written only while holding the monitor. sendRequest reads them after awaitResponse has
         * released it, which makes the writes visible to that thread.
         */
        protected SoapMessage response;
        protected Exception error;

        public synchronized void processMessage(SoapDriver sd, SoapMessage msg)
        {
            response = msg;
            notifyAll();
        }
        public synchronized void processReplyException(TransportContext sd, Exception e)
        {
            error = e;
            notifyAll();
        }
    }


    //--------------------------------------------------------------------------
    // Writing SOAP messages.
    //--------------------------------------------------------------------------

    /**
     * Write a SOAP message to a writer - default parameters.
     * @param msg the message to write.
     * @param w the Writer to write the message to.
     */
    static public void writeMessageBody(SoapMessage msg, Writer w)
    	throws IOException
    {
    	// "UTF-8" only names the encoding in the declaration. The Writer's own encoding must match
    	// it.
    	writeMessageBody(msg,w,"UTF-8");
    }

    /**
     * Write a SOAP message to a OuputStream.
     * @param msg the message to write.
     * @param os the OutputStream to write the message to.
     * @param encoding the identifier for the character encoding to use.
     */
    static public void writeMessageBody(SoapMessage msg,OutputStream os,String encoding)
        throws IOException
    {
        if (encoding == null) encoding = "UTF-8";
        // The stream writer takes a Java charset name, while the declaration gets the XML name for
        // it.
        Writer w = new BufferedWriter(new OutputStreamWriter(os,encoding));
        writeMessageBody(msg, w, XMLStreamReader.getXMLEncodingName(encoding));
        // The flush pushes the buffered text to os. The stream is left open for the caller.
        w.flush();
    }

    /**
    * Write a SOAP message to a writer.
    * @param msg the message to write.
    * @param w the Writer to write the message to.
    * @param encoding the identifier for the character encoding to use.
    */
    static public void writeMessageBody(SoapMessage msg,Writer w,String encoding)
        throws IOException
    {
        writeMessageBody(msg, new WriterXmlEmitter(w), encoding);
    }


    /**
    * Write a SOAP message to a XmlEmitter.
    * @param msg the message to write.
    * @param emitter the XmlEmitter to write the message to.
    * @param encoding the identifier for the character encoding to use.
    */
    static public void writeMessageBody(SoapMessage msg, XmlEmitter emitter, String encoding)
        throws IOException
    {
        // Each of Envelope, Header and Body follows the same order: namespaces are declared before
        // openElement, and attributes are emitted after it.
        emitter.xmlDeclaration("1.0", encoding, false);

        emitEnvelopeNamespaces(msg,emitter);
        emitter.openElement(ExpandedName.makeName(msg.getVersion(),"Envelope"));
        emitEnvelopeAttributes(msg, emitter);

        // With no header blocks, Header is omitted entirely, including its attributes and
        // namespaces. Body is always written, even when empty.
        if (!msg.getSoapHeaderBlocks().isEmpty())
        {
            emitHeaderNamespaces(msg,emitter);
            emitter.openElement(ExpandedName.makeName(msg.getVersion(),"Header"));
            emitHeaderAttributes(msg, emitter);

            Iterator i = msg.getSoapHeaderBlocks().iterator();
            while (i.hasNext())
                emitXmlElement((XmlElement)i.next(), emitter);

            emitter.closeElement();
        }

        emitBodyNamespaces(msg,emitter);
        emitter.openElement(ExpandedName.makeName(msg.getVersion(),"Body"));
        emitBodyAttributes(msg, emitter);

        Iterator i = msg.getSoapBodyBlocks().iterator();
        while (i.hasNext()) {
            XmlElement elt = (XmlElement)i.next();
            emitXmlElement(elt,emitter);
        }
        // Closes Body; the next line closes Envelope.
        emitter.closeElement();

        emitter.closeElement();
    }

    /**
     * Declares the namespaces of a set of attribute names on the emitter.
     * @param map A map whose ExpandedName keys give the namespaces to declare.
     * @param emitter the XmlEmitter to write the artifacts to.
     */
    static private void declareNamespaces(Map map, XmlEmitter emitter)
    {
        Iterator i = map.keySet().iterator();
        while (i.hasNext())
            emitter.declareNamespace(((ExpandedName)i.next()).getNamespaceURI(), null);
    }

    /**
     * Adds a set of attribute artifacts to the emitter.
     * @param attrs A map of ExpandedName-value pairs.
     * @param emitter the XmlEmitter to write the artifacts to.
     */
    static private void emitAttributes(Map attrs, XmlEmitter emitter)
    {
        Iterator i = attrs.keySet().iterator();
        while (i.hasNext())
        {
            ExpandedName attrName = (ExpandedName) i.next();
            emitter.attribute(attrName,(String)attrs.get(attrName));
        }
    }

    static private void emitEnvelopeAttributes(SoapMessage msg, XmlEmitter emitter)
    {
        emitAttributes(msg.getEnvelopeAttributes(), emitter);
    }

    static private void emitHeaderAttributes(SoapMessage msg, XmlEmitter emitter)
    {
        emitAttributes(msg.getHeaderAttributes(), emitter);
    }
    static private void emitBodyAttributes(SoapMessage msg, XmlEmitter emitter)
    {
        emitAttributes(msg.getBodyAttributes(), emitter);
    }

    /**
     * Inserts the appropriate namespace artifacts into the outgoing
     * SOAP envelope, based on contents of the document.
     */
    static protected void emitEnvelopeNamespaces(SoapMessage msg,XmlEmitter emitter)
    {
        //For these maps, the keys are the namespace prefixes, and
        //the values are the namespace URIs.

        // If there are prefixes which are common to both the header and body,
        // declare them on the envelope.
        Map bodynspaces = msg.getBodyDeclaredNamespaces();
        // A prefix bound to the same URI in both the header and body maps is declared once here,
        // on the envelope. The header and body methods skip exactly these prefixes. For example,
        // body {s=urn:a, b=urn:b} and header {s=urn:a, h=urn:h} put s on Envelope, h on Header and
        // b on Body.
        Iterator i = bodynspaces.keySet().iterator();
        while (i.hasNext())
        {
            String prefix = (String)i.next();
            String uri = (String)bodynspaces.get(prefix);
            String hdrprefix = (String)msg.getHeaderDeclaredNamespaces().get(prefix);
            // hdrprefix holds the header's URI for this prefix, or null when the header lacks it.
            // A prefix bound to different URIs in header and body is declared separately on each.
            if (uri.equals(hdrprefix))
                emitter.declareNamespace(uri, prefix);
        }

        //Declare the namespaces of the envelope attributes.
        declareNamespaces(msg.getEnvelopeAttributes(), emitter);
    }


    /**
     * Inserts the appropriate namespace artifacts into the outgoing
     * SOAP header, based on contents of the document.
     */
    static protected void emitHeaderNamespaces(SoapMessage msg,XmlEmitter emitter)
    {
        //For these maps, the keys are the namespace prefixes, and
        //the values are the namespace URIs.

        // Write header namespaces which aren't common to the body.
        Map hdrnspaces = msg.getHeaderDeclaredNamespaces();
        Iterator i = hdrnspaces.keySet().iterator();
        while (i.hasNext())
        {
            String prefix = (String)i.next();
            String uri = (String)hdrnspaces.get(prefix);
            String bodyuri = (String)msg.getBodyDeclaredNamespaces().get(prefix);
            if (!uri.equals(bodyuri))
                emitter.declareNamespace(uri, prefix);
        }

        //Declare the namespaces of the header attributes.
        declareNamespaces(msg.getHeaderAttributes(), emitter);
    }

    /**
     * Inserts the appropriate namespace artifacts into the outgoing
     * SOAP body, based on contents of the document.
     */
    static protected void emitBodyNamespaces(SoapMessage msg,XmlEmitter emitter)
    {
        //For these maps, the keys are the namespace prefixes, and
        //the values are the namespace URIs.
        
        //Write body namespaces which aren't common to the header.
        Map bodynspaces = msg.getBodyDeclaredNamespaces();
        Iterator i = bodynspaces.keySet().iterator();
        while (i.hasNext())
        {
            String prefix = (String)i.next();
            String uri = (String)bodynspaces.get(prefix);
            String hdrprefix = (String)msg.getHeaderDeclaredNamespaces().get(prefix);
            if (!uri.equals(hdrprefix))
                emitter.declareNamespace(uri, prefix);
        }

        //Declare the namespaces of the body attributes.
        declareNamespaces(msg.getBodyAttributes(), emitter);
    }

    /**
     * Write a SOAP element.
     */
    static protected void emitXmlElement(XmlElement e, XmlEmitter emitter)
    {
        e.emit(emitter);
    }


    // -------------------------------------------------------------------------
    // Parsing SOAP messages.
    //--------------------------------------------------------------------------

    /**
     * Parses a SOAP message from the given InputStream.
     * @param in The InputStream to read from.
     * @param encoding The character encoding specified by the message.
     */
    static public void parseMessageBody(InputStream in,String encoding, SoapMessage msg)
        throws SAXException,IOException
    {
        InputSource src;
        if (encoding == null)
            src = new InputSource(in);
        else
            src = new InputSource(new XMLStreamReader(in,encoding));
    
        parseMessageBody(src, msg);
    }

    /**
     * Parses a SOAP message from the given InputSource.
     * @param src The SAX InputSource to read from.
     */
    static public void parseMessageBody(InputSource src, SoapMessage msg)
        throws SAXException,IOException
    {
        // It the message had any header or body xml blocks, then clear
        // them before starting the parse.
        msg.getSoapBodyBlocks().clear();
        msg.getSoapHeaderBlocks().clear();

        // Comments and processing instructions before the root are skipped. A document with no
        // element at all is rejected.
        XiNode n = getParser().parse(src).getFirstChild();
        while (n != null && n.getNodeKind() != XmlNodeKind.ELEMENT)
            n = n.getNextSibling();

        if (n == null)
            throw new SAXException("Invalid document: no root element");
        // A root that is not a SOAP envelope returns normally, leaving the message with no blocks.
        if (isSoapEnvelope(n.getName())) {
            if (msg instanceof DefaultSoapMessage)
                ((DefaultSoapMessage)msg).setParsedMessageNode(n);

            // The envelope namespace becomes the version, which writing uses as the namespace of
            // Envelope, Header and Body.
            msg.setVersion(n.getName().getNamespaceURI());
            // Envelope declarations are copied into both maps, so on writing they land on the
            // envelope through the shared-prefix rule.
            copyNamespaces(n, msg.getHeaderDeclaredNamespaces());
            copyNamespaces(n, msg.getBodyDeclaredNamespaces());
            copyForeignAttributes(n, msg.getEnvelopeAttributes());

            boolean foundBody = false;
            for (XiNode m = n.getFirstChild();m != null;m = m.getNextSibling())
            {
                if (m.getNodeKind() != XmlNodeKind.ELEMENT) continue;
                // Several Header elements are merged in document order, but a second Body is
                // rejected. Other envelope children are ignored.
                if (isSoapHeader(m.getName())) {
                    copyNamespaces(m, msg.getHeaderDeclaredNamespaces());
                    copyForeignAttributes(m, msg.getHeaderAttributes());
                    moveElementChildren(m, msg.getSoapHeaderBlocks());
                }
                else if (isSoapBody(m.getName())) {
                    if (foundBody) throw new SAXException("Invalid SOAP message: envelope contains multiple body elements");
                    foundBody = true;
                    copyNamespaces(m, msg.getBodyDeclaredNamespaces());
                    copyForeignAttributes(m, msg.getBodyAttributes());
                    moveElementChildren(m, msg.getSoapBodyBlocks());
                }
            }
            return;
        }
    }

    /**
     * Each thread gets its own parser, created on first use, so concurrent parses never share an
     * instance.
     */
    static private ThreadLocal parserLocal = new ThreadLocal() {
        protected Object initialValue() {
            return XiParserFactory.newInstance();
        }
    };

    static private XiParser getParser()
    {
        return (XiParser) parserLocal.get();
    }

    static public boolean isSoapEnvelope(ExpandedName n)
    {
        boolean ret = false;
        if ("http://schemas.xmlsoap.org/soap/envelope/".equals(n.getNamespaceURI()) && "Envelope".equals(n.getLocalName()))
            ret = true;
        else if ("http://www.w3.org/2003/05/soap-envelope".equals(n.getNamespaceURI()) && "Envelope".equals(n.getLocalName()))
            ret = true;
        return ret;
    }

    static public boolean isSoapBody(ExpandedName n)
    {
        boolean ret = false;
        if ("http://schemas.xmlsoap.org/soap/envelope/".equals(n.getNamespaceURI()) && "Body".equals(n.getLocalName()))
            ret = true;
        else if ("http://www.w3.org/2003/05/soap-envelope".equals(n.getNamespaceURI()) && "Body".equals(n.getLocalName()))
            ret = true;
        return ret;
    }

    static public boolean isSoapHeader(ExpandedName n)
    {
        boolean ret = false;
        if ("http://schemas.xmlsoap.org/soap/envelope/".equals(n.getNamespaceURI()) && "Header".equals(n.getLocalName()))
            ret = true;
        else if ("http://www.w3.org/2003/05/soap-envelope".equals(n.getNamespaceURI()) && "Header".equals(n.getLocalName()))
            ret = true;
        return ret;
    }

    static private void copyForeignAttributes(XiNode source,Map atts)
    {
        for (Iterator i = source.getAttributes();i.hasNext();) {
            XiNode attr = (XiNode)i.next();
            ExpandedName attrName = attr.getName();
            String attrUri = attrName.getNamespaceURI();
            // Keeps only qualified attributes whose namespace differs from the element's own, so
            // unqualified and SOAP-namespace attributes are dropped. Equal names overwrite.
            if (!NoNamespace.isNoNamespaceURI(attrUri) &&
                !attrUri.equals(source.getName().getNamespaceURI()))
                atts.put(attrName,attr.getStringValue());

        }
    }

    /**
     * Move an element's child elements, each copied into its own fragment, to a list.
     */
    static private void moveElementChildren(XiNode source,List dest)
    {
        XiNode n = source.getFirstChild();
        while (n != null) {
            // The sibling is fetched before removeChild, because n is detached from the tree
            // afterwards. Non-element children such as whitespace stay in source.
            XiNode next = n.getNextSibling();
            if (n.getNodeKind() == XmlNodeKind.ELEMENT) {
                // copy the child into its own fragment.
                XiNode newParent = XiFragment.copyAsFragment(n);
                source.removeChild(n);
                dest.add(new XinXmlElement(newParent));
            }
            n = next;
        }
    }

    /**
     * Copy an element's namespace definitions to a map of prefix/namespace pairs.
     */
    static private void copyNamespaces(XiNode source,Map dest)
    {
        // Later copies overwrite earlier entries with the same prefix. A Header or Body
        // declaration therefore replaces the one copied from the envelope.
        if (!source.hasNamespaces()) return;
        XiNode ns = source.getFirstNamespace();
        while (ns != null) {
            dest.put(ns.getPrefix(),ns.getStringValue());
            ns = ns.getNextSibling();
        }
    }

    static public String getTransportUrl(SoapMessage msg)
    {
        return msg.getTransportContext().getTransportUri().toExternalForm();
    }

    static public String getTransportSoapAction(SoapMessage msg)
    {
        return msg.getTransportContext().getSoapAction();
    }

    static public String getHeaderRole(XmlCursor headerBlock)
    {
        // The 2003/05 namespace is tried only when the first lookup gives null. The result is null
        // when neither attribute is present.
        String role = headerBlock.getAttributeStringValue(ExpandedName.makeName("http://schemas.xmlsoap.org/soap/envelope/", "actor"));
        if (role == null)
            role = headerBlock.getAttributeStringValue(ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "role"));
        return role;
    }

    static public boolean getMustUnderstand(XmlCursor headerBlock)
    {
        String mu = headerBlock.getAttributeStringValue(ExpandedName.makeName("http://schemas.xmlsoap.org/soap/envelope/", "mustUnderstand"));
        if (mu == null)
            mu = headerBlock.getAttributeStringValue(ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "mustUnderstand"));
        // Only the exact strings "1" and "true" count as true. Absent, "0", "false" and any other
        // value give false.
        if (mu == null)
            return false;
        else if (mu.equals("1") || mu.equals("true"))
            return true;
        else return false;
    }
}

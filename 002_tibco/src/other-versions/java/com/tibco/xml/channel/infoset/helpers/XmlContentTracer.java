package com.tibco.xml.channel.infoset.helpers;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.PrintStream;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Traces the event stream to a print stream before passing each event on, and
 * prints the stack trace of exceptions thrown further down the pipe to help
 * isolate problems in channel flows.
 */
public class XmlContentTracer implements XmlContentFilter {

    /**
     * A filter that traces the events before passing them to the terminator.
     */
    public XmlContentTracer(){
        // Events are printed to System.out and then dropped by the shared termination handler.
        this(XmlContentTermination.SINGLETON, System.out);
    }

    /**
     * A filter that traces the events before passing them to the terminator.
     * @param out the stream for trace output.
     */
    public XmlContentTracer(PrintStream out){
        this(XmlContentTermination.SINGLETON, out);
    }

    /**
     * A filter that traces the events before passing them on.
     * @param handler the content handler the events are to be forwarded on to.
     */
    public XmlContentTracer(XmlContentHandler handler){
        this(handler, System.out);
    }

    /**
     * A filter that traces the events before passing them on.
     * @param handler the content handler the events are to be forwarded on to.
     * @param out the stream for trace output.
     */
    public XmlContentTracer(XmlContentHandler handler, PrintStream out){
        // A null handler is replaced by the termination singleton, so the forwarding calls below
        // never need a null check.
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = XmlContentTermination.SINGLETON;
        }
        // A null stream falls back to System.out rather than failing on the first event.
        if (out == null){
            out = System.out;
        }
        this.out = out;
    }
    
    /**
     * Pass on and trace processing. 
     */
    public void setDocumentLocator(Locator locator) {
        out.println("");
        out.println("{XmlContentTracer}setDocumentLocator:");
        out.println("-------------------------------------");
        handler.setDocumentLocator(locator);
    }
    
    /**
     * Pass on and trace processing. 
     */
    public void startDocument() throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}startDocument:");
        out.println("--------------------------------");
        handler.startDocument();
    }
    
    /**
     * Pass on and trace processing. 
     */
    public void endDocument() throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}endDocument:");
        out.println("------------------------------");
        handler.endDocument();
    }
    
    /**
     * quote() keeps a null prefix apart from a literal one: null prints as null, while the string
     * "null" prints as 'null'.
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}prefixMapping:");
        out.println("--------------------------------");
        out.println("prefix="+quote(prefix));
        out.println("uri   ="+quote(uri));
        handler.prefixMapping(prefix,uri);
    }

    /**
     * Pass on and trace processing. 
     */
    public void startElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}startElement:");
        out.println("-------------------------------");
        traceNode(XmlNodeKind.ELEMENT,name,AtomSequence.EMPTY,decl,type);
        // Only startElement and the two text methods catch here. printStackTrace writes to
        // standard error, not to the trace stream. The same exception is rethrown unchanged, so
        // callers see exactly what the handler threw.
        try {
            handler.startElement(name,decl,type);
        } catch (SAXException se) {
            se.printStackTrace();
            throw se;
        } catch (RuntimeException re) {
            re.printStackTrace();
            throw re;
        }
    }

    /**
     * Pass on and trace processing. 
     */
    public void endElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}endElement:");
        out.println("-----------------------------");
        traceNode(XmlNodeKind.ELEMENT,name,AtomSequence.EMPTY,decl,type);
        handler.endElement(name,decl,type);
    }

    /**
     * Pass on and trace processing. 
     */
    public void attribute(ExpandedName name, String value, SmAttribute attrDecl) throws SAXException {
        // The string is wrapped in XsString only for display; the handler still receives the
        // original string. With no declaration, the traced type falls back to untyped-atomic.
        traceNode(XmlNodeKind.ATTRIBUTE,name, new XsString(value), attrDecl,
                (attrDecl != null) ? attrDecl.getType() : XSDL.UNTYPED_ATOMIC);
        handler.attribute(name,value,attrDecl);
    }

    /**
     * Pass on and trace processing. 
     */
    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) throws SAXException {
        traceNode(XmlNodeKind.ATTRIBUTE,name,value, attrDecl, (attrDecl != null) ? attrDecl.getType() : XSDL.UNTYPED_ATOMIC);
        handler.attribute(name,value,attrDecl);
    }
    
    /**
     * Pass on and trace processing. 
     */
    public void text(String data, boolean reserved) throws SAXException {
        out.println("");
        out.println("text(String data, boolean reserved):");
        out.println("------------------------------------");
        // Text events have no name or declaration, so nulls are passed; traceNode prints them as
        // "()".
        traceNode(XmlNodeKind.TEXT, null, new XmlUntypedAtomicValue(data),null, null);
        try {
            handler.text(data,reserved);
        } catch (SAXException se) {
            se.printStackTrace();
            throw se;
        } catch (RuntimeException re) {
            re.printStackTrace();
            throw re;
        }
    };
    
    /**
     * Pass on and trace processing. 
     */
    public void text(XmlTypedValue data, boolean reserved) throws SAXException {
        out.println("");
        out.println("text(XmlTypedValue data, boolean reserved):");
        out.println("-------------------------------------------");
        traceNode(XmlNodeKind.TEXT, null, data, null, null);
        try {
            handler.text(data,reserved);
        } catch (SAXException se) {
            se.printStackTrace();
            throw se;
        } catch (RuntimeException re) {
            re.printStackTrace();
            throw re;
        }
    };

    /**
     * Pass on and trace processing. 
     */
    public void ignorableWhitespace(String data, boolean reserved) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}ignorableWhitespace:");
        out.println("--------------------------------------");
        out.println("value="+data);
        handler.ignorableWhitespace(data,reserved);
    }
    
    /**
     * Pass on and trace processing. 
     */
    public void processingInstruction(String target, String data) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}processingInstruction(target=\""+target+"\", data=\""+data+"\")");
        handler.processingInstruction(target,data);
    }

    /**
     * Pass on and trace processing. 
     */
    public void comment(String value) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}comment(value=\""+value+"\")");
        handler.comment(value);
    }
    
    /**
     * Pass on and trace processing. 
     */
    public void skippedEntity(String name) throws SAXException {
        // Unlike the other events, no blank separator line is printed before this one.
        out.println("{XmlContentTracer}skippedEntity(name="+name+")");
        handler.skippedEntity(name);
    }

    /**
     * Sets the content handler for the input to the handler.
     * @param handler
     */
    public void setXmlContentHandler(XmlContentHandler handler) {
        // Null means the same thing as in the constructor: later events are traced and then
        // discarded.
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = XmlContentTermination.SINGLETON;   
        }
    }
    
    /**
     * Trace the dm:node state.
     * 
     * @param nodeKind
     * @param qname
     * @param typedValue
     * @param decl
     * @param type
     */
    private void traceNode(XmlNodeKind nodeKind, ExpandedName qname, XmlTypedValue typedValue, SmDataComponent decl, SmType type) {
        // A null type omits the dm:type line entirely, whereas a null name or declaration prints
        // "()".
        out.println("");
        out.println("    dm:node-kind  : "+nodeKind);        
        if (qname != null)
            out.println("    dm:node-name  : "+qname);
        else
            out.println("    dm:node-name  : ()");
        out.println("    dm:typed-value: "+XmlTypedValueSupport.getDisplayString(typedValue));
        out.println("    dm:decl       : "+decl);
        if (decl!=null)
                out.println("    dm:decl.type  : "+decl.getType());
        else 
            out.println("    dm:decl.type  : ()");
        if (type!=null)
            out.println("    dm:type       : "+type);
    }
    
    /**
     * Surrounds the passed string will single quotations. If the 
     * passed string is null, null is returned.
     * 
     * @param string to quote.
     * @return quoted string.
     */
    private static String quote(String s) {
        if (s==null)
            return s;
        else
            return '\''+s+'\'';
    }
    
    /**
     * The stream is fixed at construction; the handler can be swapped later through
     * setXmlContentHandler.
     */
    private final PrintStream out;

    private XmlContentHandler handler;
}

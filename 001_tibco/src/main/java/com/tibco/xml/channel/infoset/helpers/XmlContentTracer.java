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
 * Filter that prints every event to a PrintStream and then passes it unchanged to the wrapped
 * handler. The trace is printed before forwarding, so an event still shows in the output when the
 * downstream handler fails on it.
 */
public class XmlContentTracer implements XmlContentFilter {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public XmlContentTracer() {
        // With no arguments, events are printed to System.out and end at the termination
        // singleton.
        this(XmlContentTermination.SINGLETON, System.out );
    }

    public XmlContentTracer(PrintStream out) {
        this(XmlContentTermination.SINGLETON, out );
    }

    public XmlContentTracer(XmlContentHandler handler) {
        this(handler, System.out );
    }

    /**
     * A null handler becomes the termination singleton and a null stream becomes System.out. As a
     * result, no event method has to null-check either field.
     */
    public XmlContentTracer(XmlContentHandler handler, PrintStream out) {
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = XmlContentTermination.SINGLETON;
        }
        if (out == null) {
            out = System.out;
        }
        this.out = out;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Supplier API
    ////////////////////////////////////////////////////////////////////////////

    /**
     * supplies a {@link Locator} for this infoset.<br/>
     * This method originates from the ContentHandler interface of
     * SAX2, and has exactly the same semanticas.
     * The {@link Locator Locator's} use is predefined in
     * {@link ContentHandler}. Additionally its use is subject to the
     * API contracts of each specific component.
     * @see ContentHandler
     * @param locator The Locator to supply.
     */
    public void setDocumentLocator(Locator locator) {
        // Each event block starts with an empty line so that consecutive events stay apart in the
        // output.
        out.println("");
        out.println("{XmlContentTracer}setDocumentLocator:");
        out.println("-------------------------------------");
        this.handler.setDocumentLocator( locator );
    }

    /**
     * outgoing event: signals the start of a document.
     * This method corresponds to the SAX-2 method {@link ContentHandler#startDocument()}.
     * @throws SAXException
     */
    public void startDocument() throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}startDocument:");
        out.println("--------------------------------");
        handler.startDocument();
    }


    /**
     * outgoing event: signals the end of a document.
     * This method corresponds to the SAX-2 method {@link ContentHandler#endDocument()}.
     * @throws SAXException
     */
    public void endDocument() throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}endDocument:");
        out.println("------------------------------");
        handler.endDocument();
    }


    /**
     * outgoing event: signals the start of a startPrefixMapping.
     * This method corresponds to the SAX-2 method {@link ContentHandler#startPrefixMapping(String, String)}.
     * @throws SAXException
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}prefixMapping:");
        out.println("--------------------------------");
        out.println("prefix=" + quote(prefix));
        out.println("uri   =" + quote(uri));
        handler.prefixMapping(prefix, uri);
    }


    /**
     * outgoing event: signals the start of an element.
     * This method corresponds to the SAX-2 method {@link ContentHandler#startElement(String, String, String, Attributes)}.
     * @throws SAXException
     */
    public void startElement(ExpandedName name, SmElement element, SmType type ) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}startElement:");
        out.println("-------------------------------");
        printNodeInfo( XmlNodeKind.ELEMENT, name, AtomSequence.EMPTY, element, type );
        // A downstream failure has its stack trace printed to System.err and is then rethrown
        // unchanged, so the caller still sees it. Only startElement and the two text methods do
        // this.
        try {
            handler.startElement(name, element, type );
        } catch ( SAXException e ) {
            e.printStackTrace();
            throw e;
        } catch ( RuntimeException e ) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * outgoing event: signals the end of an element.
     * This method corresponds to the SAX-2 method {@link ContentHandler#endElement(String, String, String)}.
     * @throws SAXException
     */
    public void endElement(ExpandedName name, SmElement element, SmType type ) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}endElement:");
        out.println("-----------------------------");
        printNodeInfo(
                XmlNodeKind.ELEMENT,
                name,
                AtomSequence.EMPTY,
                element,
                type );
        handler.endElement(name, element, type );
    }

    /**
     * Unlike the other events, attribute events print no header line, only the node info. Without
     * a declaration, the type is shown as untyped atomic.
     */
    public void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException {
        printNodeInfo(
                XmlNodeKind.ATTRIBUTE,
                name,
                new XsString(value),
                attribute,
                attribute != null ? attribute.getType() : XSDL.UNTYPED_ATOMIC );
        handler.attribute(name, value, attribute);
    }

    public void attribute(ExpandedName name, XmlTypedValue typedValue, SmAttribute attribute) throws SAXException {
        printNodeInfo(
                XmlNodeKind.ATTRIBUTE,
                name,
                typedValue,
                attribute,
                attribute != null ? attribute.getType() : XSDL.UNTYPED_ATOMIC );
        handler.attribute(name, typedValue, attribute);
    }

    /**
     * outgoing event: signals the occurence of text value.
     * This method corresponds to the SAX-2 method {@link ContentHandler#characters(char[], int, int)}.
     * @throws SAXException
     */
    public void text(String value, boolean ignorable ) throws SAXException {
        out.println("");
        out.println("text(String data, boolean reserved):");
        out.println("------------------------------------");
        // Text has no name, declaration or type. The output therefore shows "()" for the name and
        // for the declaration type, and omits the dm:type line.
        printNodeInfo( XmlNodeKind.TEXT, null, new XmlUntypedAtomicValue(value), null, null );
        try {
            handler.text(value, ignorable );
        } catch ( SAXException e ) {
            e.printStackTrace();
            throw e;
        } catch ( RuntimeException e ) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * outgoing event: signals the occurence of a text value, expressed as {@link XmlTypedValue}.
     * This method corresponds to the SAX-2 method {@link ContentHandler#characters(char[], int, int)}.
     * @throws SAXException
     */
    public void text(XmlTypedValue data, boolean ignorable ) throws SAXException {
        out.println("");
        out.println("text(XmlTypedValue data, boolean reserved):");
        out.println("-------------------------------------------");
        printNodeInfo( XmlNodeKind.TEXT, null, data, null, null );
        try {
            handler.text(data, ignorable );
        } catch ( SAXException e ) {
            e.printStackTrace();
            throw e;
        } catch ( RuntimeException e ) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * outgoing event: signals the occurence a white-space of insignificant or ignorable nature.<br>
     * This method corresponds to the SAX-2 method {@link ContentHandler#ignorableWhitespace(char[], int, int)}.
     * @throws SAXException
     */
    public void ignorableWhitespace(String value, boolean ignorable ) throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}ignorableWhitespace:");
        out.println("--------------------------------------");
        out.println("value=" + value);
        handler.ignorableWhitespace(value, ignorable );
    }

    /**
     * signals a Processing Instruction (PI) event.<br>
     * This method corresponds to the SAX-2 method {@link ContentHandler#processingInstruction(String, String)}.
     * @throws SAXException
     */
    public void processingInstruction(
            String target,
            String data )
    throws SAXException {
        out.println("");
        // Target and data are printed inside double quotes exactly as given, with no escaping.
        out.println("{XmlContentTracer}processingInstruction(target=\"" + target + "\", data=\"" + data +"\")");
        handler.processingInstruction(target, data);
    }


    //////////////////////////////////////////////////////////////////////////////
    // XmlLexicalContentHandler Methods.
    //////////////////////////////////////////////////////////////////////////////

    /**
     * outgoing event: signals a comment.<br>
     * This method corresponds to the SAX-2 method {@link org.xml.sax.ext.LexicalHandler#comment(char[], int, int)}.
     * @throws SAXException
     */
    public void comment(String value)
    throws SAXException {
        out.println("");
        out.println("{XmlContentTracer}comment(value=\"" + value +"\")");
       handler.comment(value);
    }


    /**
     * signals an event whereby an entity is skipped.<br>
     * This method corresponds to the SAX-2 method {@link ContentHandler#skippedEntity(String)}.
     * @param name The name of the skipped entity.
     * @exception SAXException The application may raise an exception.
     */
    public void skippedEntity(String name) throws SAXException {
        // Unlike the other events, this one is printed without a leading empty line.
        out.println("{XmlContentTracer}skippedEntity(name=" + name +")");
        handler.skippedEntity(name);
    }

    /**
     * Follows the same null rule as the constructor. The handler can be replaced at any time,
     * while the output stream is fixed at construction.
     */
    public void setXmlContentHandler(XmlContentHandler handler) {
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = XmlContentTermination.SINGLETON;
        }
    }

    /**
     * Prints one event in data-model accessor form. A null name prints as "()". A null declaration
     * prints as "null" on the dm:decl line and as "()" on the dm:decl.type line. The dm:type line
     * is left out when the type is null.
     */
    private void printNodeInfo(
            XmlNodeKind kind,
            ExpandedName name,
            XmlTypedValue typedValue,
            SmDataComponent decl,
            SmType dmType ) {
        out.println("");
        out.println("    dm:node-kind  : " + kind );
        if ( name != null ) {
            out.println("    dm:node-name  : " + name );
        } else {
            out.println("    dm:node-name  : ()");
        }

        out.println("    dm:typed-value: " + XmlTypedValueSupport.getDisplayString(typedValue));

        out.println("    dm:decl       : " + decl );
        if (decl != null) {
            out.println("    dm:decl.type  : " + decl.getType() );
        } else {
            out.println("    dm:decl.type  : ()");
        }

        if (dmType != null ) {
            out.println("    dm:type       : " + dmType );
        }
    }


    /**
     * Wraps a value in single quotes, so xs becomes 'xs'. Null is returned as is and therefore
     * prints as null without quotes, which keeps an absent prefix apart from an empty one ('').
     */
    private static String quote(String s) {
        if(s==null) {
            return s;
        }
        StringBuffer buf = new StringBuffer();
        buf.append('\'');
        buf.append(s);
        buf.append('\'');
        return buf.toString();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////

    private XmlContentHandler handler;
    private final PrintStream out;

}

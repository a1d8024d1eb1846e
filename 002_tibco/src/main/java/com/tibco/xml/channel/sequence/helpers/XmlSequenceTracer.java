/*
 * Prints a banner for each XML sequence event to a PrintStream, then forwards the same event
 * unchanged to the next handler, so it can sit between any producer and consumer to show event
 * order. The downstream handler is the one given, or XmlSequenceTermination.SINGLETON by default,
 * and setXmlSequenceHandler can replace it later, turning null back into that terminator. Once
 * setDocumentLocator has run, banners built by traceEvent add the locator's line and column.
 * Several forwards catch SAXException and RuntimeException only to print the stack trace and
 * rethrow, so a failure appears next to the trace of the event that caused it.
 */
package com.tibco.xml.channel.sequence.helpers;

import com.tibco.xml.channel.infoset.FragmentContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceFilter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import java.io.PrintStream;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Pass-through filter to trace the xml sequence events to a stream.
 */
public class XmlSequenceTracer implements XmlSequenceFilter {
    /**
     * Destination of all trace output; System.out unless the three-argument constructor supplies
     * another stream.
     */
    private final PrintStream out;
    /**
     * Next stage of the chain; every event is passed here after it is printed. Not final because
     * setXmlSequenceHandler may replace it.
     */
    private XmlSequenceHandler handler;
    /**
     * Null until setDocumentLocator runs; traceEvent omits the position line while it is null.
     */
    private Locator locator = null;

    public XmlSequenceTracer() {
        this.handler = XmlSequenceTermination.SINGLETON;
        this.out = System.out;
    }

    /**
     * Stores the handler as given; unlike setXmlSequenceHandler, this constructor does not replace
     * null with the terminator.
     */
    public XmlSequenceTracer(XmlSequenceHandler handler) {
        this.handler = handler;
        this.out = System.out;
    }

    public XmlSequenceTracer(XmlSequenceHandler handler, PrintStream out) {
        this.handler = handler;
        this.out = out;
    }

    public void setDocumentLocator(Locator l) {
        // Traced before the locator is stored, so this banner never carries a position; later
        // traceEvent banners do.
        traceEvent("setDocumentLocator");
        this.locator = l;
        handler.setDocumentLocator(l);
    }
    private void traceEvent(String eventName) {
        out.println("");
        out.println("{XmlSequenceTracer}"+eventName);
        out.println("--------------------------------------");
        if (locator != null) {
            out.println("("+locator.getLineNumber()+","+locator.getColumnNumber()+")");
        }
    }

    public void startSequence() throws SAXException {
        traceEvent("startSequence");
        handler.startSequence();
    }

    public void endSequence() throws SAXException {
        traceEvent("endSequence");
        handler.endSequence();
    }

    public void startFragment() throws SAXException {
        traceEvent("startFragment");
        // Fragment boundaries are forwarded only to an FragmentContentHandler. For any other
        // handler they are traced and dropped.
        if (handler instanceof FragmentContentHandler) {
            ((FragmentContentHandler)handler).startFragment();
        }
    }

    /**
     * Builds its own banner instead of calling traceEvent, so no position is shown; like
     * startFragment, it forwards only to a FragmentContentHandler.
     */
    public void endFragment() throws SAXException {
        out.println("");
        out.println("{XmlSequenceTracer}endFragment:");
        out.println("-------------------------------");
        if (handler instanceof FragmentContentHandler) {
            ((FragmentContentHandler)handler).endFragment();
        }
    }

    public void startDocument() throws SAXException {
        traceEvent("startDocument");
        handler.startDocument();
    }

    /**
     * Uses its own banner, so no locator position is printed for the end of the document.
     */
    public void endDocument() throws SAXException {
        out.println("");
        out.println("{XmlSequenceTracer}endDocument:");
        out.println("-------------------------------");
        handler.endDocument();
    }

    /**
     * Both values go through quote, so an empty prefix prints as '' while null prints as null,
     * which tells an empty default prefix apart from a missing one.
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
        out.println("");
        out.println("{XmlSequenceTracer}prefixMapping:");
        out.println("---------------------------------");
        out.println("prefix="+quote(prefix));
        out.println("uri   ="+quote(uri));
        handler.prefixMapping(prefix, uri);
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        traceEvent("startElement");
        out.println("name="+name.toString());
        // Downstream errors are printed and then rethrown unchanged, so callers still see the
        // original exception type.
        try {
            handler.startElement(name, element, type);
        } catch (SAXException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        traceEvent("endElement");
        out.println("name="+name.toString());
        handler.endElement(name, element, type);
    }

    public void attribute(ExpandedName name, XmlTypedValue typedValue, SmAttribute attribute) throws SAXException {
        traceEvent("attribute");
        out.println("name ="+name.toString());
        out.println("value="+XmlTypedValueSupport.getDisplayString(typedValue));
        handler.attribute(name, typedValue, attribute);
    }

    /**
     * Unlike prefixMapping, values are printed unquoted, so an empty prefix shows as a blank and a
     * null prefix as null.
     */
    public void namespace(String prefix, String uri) throws SAXException {
        traceEvent("namespace");
        out.println("prefix ="+prefix);
        out.println("uri    ="+uri);
        handler.namespace(prefix, uri);
    }

    public void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException {
        // Wraps the string in an untyped atomic value and reuses the typed overload, so both forms
        // print the same banner and downstream always receives the typed attribute call.
        attribute(name, new XmlUntypedAtomicValue(value), attribute);
    }

    public void text(String characters, boolean isCDATA) throws SAXException {
        traceEvent("text(String)");
        out.println("value="+quote(characters));
        // An empty text event is flagged by printing the stack trace of an exception that is never
        // thrown, which shows the call path that produced it; the event is still forwarded.
        if (characters.length() == 0) {
            new IllegalArgumentException("Text node is the empty-string").printStackTrace();
        }
        try {
            handler.text(characters, isCDATA);
        } catch (SAXException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void text(XmlTypedValue typedValue, boolean isCDATA) throws SAXException {
        traceEvent("text(XmlTypedValue)");
        out.println("value="+XmlTypedValueSupport.getDisplayString(typedValue));
        try {
            handler.text(typedValue, isCDATA);
        } catch (SAXException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void atom(XmlAtomicValue text) throws SAXException {
        traceEvent("atom");
        out.println("atom ="+XmlTypedValueSupport.getDisplayString(text));
        try {
            handler.atom(text);
        } catch (SAXException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void element(ExpandedName name, SmElement element, SmType type, XmlTypedValue typedValue, boolean isCDATA) throws SAXException {
        traceEvent("element");
        out.println("name="+name.toString());
        out.println("value="+XmlTypedValueSupport.getDisplayString(typedValue));
        try {
            handler.element(name, element, type, typedValue, isCDATA);
        } catch (SAXException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        out.println("");
        // Printed on one line with both values in double quotes; a null target or data appears as
        // null inside the quotes.
        out.println("{XmlSequenceTracer}processingInstruction(target=\""+target+"\", data=\""+data+"\")");
        handler.processingInstruction(target, data);
    }

    public void comment(String data) throws SAXException {
        out.println("");
        out.println("{XmlSequenceTracer}comment(value=\""+data+"\")");
        handler.comment(data);
    }

    public void ignorableWhitespace(String characters, boolean isCDATA) throws SAXException {
        traceEvent("ignorableWhitespace");
        // Wrapped in << >> so leading and trailing whitespace stays visible, e.g. two spaces print
        // as <<  >>.
        out.println("value=<<"+characters+">>");
        try {
            handler.ignorableWhitespace(characters, isCDATA);
        } catch (SAXException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Custom banner without a locator position, but downstream errors are still printed and
     * rethrown like the text events.
     */
    public void skippedEntity(String name) throws SAXException {
        out.println("");
        out.println("{XmlSequenceTracer}skippedEntity:");
        out.println("---------------------------------");
        out.println("name="+name);
        try {
            handler.skippedEntity(name);
        } catch (SAXException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    // XmlSequenceFilter methods

    public void setXmlSequenceHandler(XmlSequenceHandler handler) {
        // Null restores the discarding terminator rather than leaving no handler, so later
        // forwards always have a target.
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = XmlSequenceTermination.SINGLETON;
        }
    }

    /**
     * Wraps a non-null value in single quotes, e.g. abc becomes 'abc'; null is returned as is, and
     * string concatenation prints it as null.
     */
    private String quote(String value) {
        if (value == null) {
            return value;
        } else {
            StringBuffer buf = new StringBuffer("'");
            buf.append(value).append("'");
            return buf.toString();
        }
    }
}

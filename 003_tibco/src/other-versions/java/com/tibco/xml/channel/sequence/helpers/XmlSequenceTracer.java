/*
 * Prints a labelled block for each type-augmented SAX event to a PrintStream, then forwards the
 * same call unchanged to the next handler, acting as a pass-through filter between a supplier and
 * its handler. Most events print through trace, which adds a header and, once setDocumentLocator
 * has supplied a Locator, the current line and column. Several forwarding calls catch SAXException
 * and RuntimeException only to print the stack trace before rethrowing, so downstream failures
 * appear in the log beside the event that caused them.
 */
package com.tibco.xml.channel.sequence.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandlerFragment;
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
 * Logs the XmlSequenceHandler events to a PrintStream (System.out by
 * default), formatting the data in the events.
 * 
 * 
 */
public class XmlSequenceTracer implements XmlSequenceFilter {
	/**
	 * Downstream handler that receives every event; setXmlSequenceHandler replaces it and maps
	 * null to the terminating handler.
	 */
	private XmlSequenceHandler next;
	
	/**
	 * Destination of all trace output; System.out unless the three-argument constructor is used.
	 */
	private final PrintStream out;
	
	public XmlSequenceTracer() {
		this.next = XmlSequenceTermination.SINGLETON;
		this.out = System.out;
	}

	public XmlSequenceTracer(XmlSequenceHandler next) {
		this.next = next;
		this.out = System.out;
	}

	public XmlSequenceTracer(XmlSequenceHandler next, PrintStream out) {
		this.next = next;
		this.out = out;
	}

	
	private Locator locator = null;
	
	public void setDocumentLocator(Locator locator) { 
		trace("setDocumentLocator");
		// trace runs before this assignment, so the setDocumentLocator block itself shows the
		// previous locator's position, if any; the locator is also passed on so the downstream
		// handler receives it.
		this.locator = locator;
		this.next.setDocumentLocator(locator);
	}

	private void trace(String heading) {
		out.println("");
		out.println("{XmlSequenceTracer}" + heading);
		out.println("--------------------------------------");
		if (locator != null) {
			out.println(
					"(" + 
					locator.getLineNumber() + "," + locator.getColumnNumber()+ 
					")");
		}
	}
	
	public void startSequence() throws SAXException {
		trace("startSequence");
		this.next.startSequence();
	}

	public void endSequence() throws SAXException {
		trace("endSequence");
		this.next.endSequence();
	}
	
	public void startFragment() throws SAXException {
		trace("startFragment");
		// next is typed as a handler that already includes the fragment interface, so this test is
		// false only when next is null, and then the call is skipped rather than forwarded.
		if (this.next instanceof XmlContentHandlerFragment) this.next.startFragment();		
    }

    /**
     * Prints its header directly instead of through trace, so no locator position is shown;
     * endDocument, prefixMapping, processingInstruction, comment and skippedEntity do the same.
     */
    public void endFragment() throws SAXException {
		out.println("");
		out.println("{XmlSequenceTracer}endFragment:");
		out.println("-------------------------------");
		if (this.next instanceof XmlContentHandlerFragment) this.next.endFragment();		
    }

	public void startDocument() throws SAXException {
		trace("startDocument");
		this.next.startDocument();
	}

	public void endDocument() throws SAXException {
		out.println("");
		out.println("{XmlSequenceTracer}endDocument:");
		out.println("-------------------------------");
		this.next.endDocument();
	}

	public void prefixMapping(String prefix, String uri) throws SAXException {
		out.println("");
		out.println("{XmlSequenceTracer}prefixMapping:");
		out.println("---------------------------------");
		out.println("prefix=" + quote(prefix));
		out.println("uri   =" + quote(uri));
		this.next.prefixMapping(prefix, uri);
	}

	public void startElement(ExpandedName element, SmElement elem, SmType type) throws SAXException {
		trace("startElement");
		out.println("name=" + element.toString());
		try {
		// If the downstream call fails, the stack trace is printed here and the same exception is
		// rethrown, so callers still see the original error.
		this.next.startElement(element, elem, type);
		}
		catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void endElement(ExpandedName element, SmElement elem, SmType type) throws SAXException {
		trace("endElement");
		out.println("name=" + element.toString());
		this.next.endElement(element, elem, type);
	}

	public void attribute(ExpandedName element, XmlTypedValue value, SmAttribute attribute) throws SAXException {
		trace("attribute");
		out.println("name =" + element.toString());
		out.println("value=" + XmlTypedValueSupport.getDisplayString(value));
		this.next.attribute(element, value, attribute);
	}

	public void namespace(String prefix, String uri) throws SAXException {
		trace("namespace");
		out.println("prefix =" + prefix);
		out.println("uri    =" + uri);
		this.next.namespace(prefix, uri);
	}

	/**
	 * Wraps the string as an untyped atomic value and delegates to the typed overload, so the
	 * event is printed once as an attribute and next receives the typed form.
	 */
	public void attribute(ExpandedName element, String value, SmAttribute attribute) throws SAXException {
		attribute(element, new XmlUntypedAtomicValue(value), attribute);
	}

	public void text(String value, boolean needsEvent) throws SAXException {
		trace("text(String)");
		out.println("value=" + quote(value));
		// An empty text string is reported by printing the stack trace of an exception that is
		// never thrown, so processing continues and the text is still forwarded.
		if (value.length() == 0) {
			new IllegalArgumentException("Text node is the empty-string").printStackTrace();
		}
		try {
		this.next.text(value, needsEvent);
		}
		catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void text(XmlTypedValue value, boolean needsEvent) throws SAXException {
		trace("text(XmlTypedValue)");
		out.println("value=" + XmlTypedValueSupport.getDisplayString(value));
		try {
		this.next.text(value, needsEvent);
		}
		catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}


	public void atom(XmlAtomicValue v) throws SAXException {
		trace("atom");
		out.println("atom =" + XmlTypedValueSupport.getDisplayString(v));
		try {
		this.next.atom(v);
		}
		catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	
	public void element(ExpandedName elementName, SmElement element, SmType type, XmlTypedValue value, boolean needsCopy) throws SAXException {
		trace("element");
		out.println("name=" + elementName.toString());		
		out.println("value=" + XmlTypedValueSupport.getDisplayString(value));
		try { 
		this.next.element(elementName, element, type, value, needsCopy);
		}
		catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

    public void processingInstruction(String target, String data) throws SAXException
    {
		out.println("");
		out.println("{XmlSequenceTracer}processingInstruction(target=\"" + target + "\", data=\"" + data + "\")");
        this.next.processingInstruction(target, data);
    }

	public void comment(String value) throws SAXException {
		out.println("");
		out.println("{XmlSequenceTracer}comment(value=\"" + value + "\")");
    	this.next.comment(value);
    }

	public void ignorableWhitespace(String value, boolean needsEvent)
            throws SAXException {
    	trace("ignorableWhitespace");
    	// The << >> delimiters make leading and trailing whitespace visible in the log.
    	out.println("value=<<" + value + ">>");
    	try {
        this.next.ignorableWhitespace(value, needsEvent);
    	}
		catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
    }

    public void skippedEntity(String name) throws SAXException {
		out.println("");
		out.println("{XmlSequenceTracer}skippedEntity:");
		out.println("---------------------------------");
		out.println("name=" + name);
    	try {
        this.next.skippedEntity(name);
    	}
		catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
    }

	/**
	 * Null is replaced with the terminating handler, so next is non-null after this call and later
	 * events are discarded.
	 */
	public void setXmlSequenceHandler(XmlSequenceHandler h) {
        if (h!=null) {
            this.next = h;
        } else {
            this.next = XmlSequenceTermination.SINGLETON;
        }
	}	

	/**
	 * Wraps a value in single quotes, so "ab" prints as 'ab'; null is returned as is and prints as
	 * null without quotes, which keeps a missing prefix distinct from the text "null".
	 */
	private String quote(String s) {
		if (s == null) return s;
		return "'" + s + "'";
	}
}

/*
 * Sits between an event producer and a downstream XmlSequenceHandler, printing a labelled trace of
 * each callback to a PrintStream and then forwarding the same call with the same arguments to the
 * next handler. A constructor fixes the downstream handler, and setNext can replace it later; the
 * no-argument constructor forwards to the shared no-op handler. The last Locator received through
 * setDocumentLocator is kept so that later traces can show the source position. Several callbacks
 * print any exception thrown downstream and rethrow it unchanged, so tracing never hides a
 * failure.
 */
package com.tibco.xml.channel.sequence.handlers;

import com.tibco.xml.channel.infoset.FragmentContentHandler;
import com.tibco.xml.channel.sequence.ChainedSequenceHandler;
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
 * Convenience class that acts as a tracer of incoming events and forwards
 * them to the next handler.
 */
public class TracingSequenceHandler implements ChainedSequenceHandler {

	/**
	 * Downstream receiver of every forwarded call; setNext swaps in the no-op handler for null,
	 * but the constructors store whatever they are given.
	 */
	private XmlSequenceHandler next;

	/**
	 * Destination of all trace output; the constructors without a stream use System.out.
	 */
	private final PrintStream out;

	// handles a remote system.out kind of stream..
	public TracingSequenceHandler(XmlSequenceHandler next, PrintStream out) {
		this.next = next;
		this.out = out;
	}

	public TracingSequenceHandler(XmlSequenceHandler next) {
		this.next = next;
		this.out = System.out;
	}

	/**
	 * easiest is to have this forward to the bit bucket (or the next one..)
	 */
	public TracingSequenceHandler() {
		this.next = NoOpSequenceHandler.getInstance();
		this.out = System.out;
	}

	/**
	 * Stays null until setDocumentLocator runs, so traces printed before then carry no position.
	 */
	private Locator locator = null;

	public void setDocumentLocator(Locator locator) {
		// The trace is printed before the locator is stored, so this particular trace never shows
		// a position.
		trace("setDocumentLocator");
		this.locator = locator;
		this.next.setDocumentLocator(locator);
	}

	/**
	 * Calls println on the out stream. Some meat around output is employed
	 * 
	 * @param callbackName
	 */
	private void trace(String callbackName) {
		out.println("");
		out.println(new StringBuffer("{XmlSequenceTracer}").append(callbackName)
				.toString());
		out.println("--------------------------------------");
		if (locator != null) {
			out.println(new StringBuffer("(").append(
					locator.getLineNumber()).append(",").append(
					locator.getColumnNumber()).append(")").toString());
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
		// XmlSequenceHandler already extends FragmentContentHandler, so this test is false only
		// when next is null, and then the call is skipped instead of failing.
		if (this.next instanceof FragmentContentHandler) {
			this.next.startFragment();
		}
	}

	public void endFragment() throws SAXException {
		// Prints its own header without calling trace, so no locator position is shown here;
		// endDocument does the same.
		out.println("");
		out.println("{XmlSequenceTracer}endFragment:");
		out.println("-------------------------------");
		if (this.next instanceof FragmentContentHandler) {
			this.next.endFragment();
		}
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

	public void prefixMapping(String prefix, String namespace)
			throws SAXException {
		out.println("");
		out.println("{XmlSequenceTracer}prefixMapping:");
		out.println("---------------------------------");
		// quote wraps non-null values in single quotes, so an empty prefix shows as '' and "p" as
		// 'p'; a null value comes back as null and StringBuffer prints it as null.
		out.println(new StringBuffer("prefix=").append(quote(prefix)).toString());
		out.println(new StringBuffer("uri   =").append(quote(namespace)).toString());
		this.next.prefixMapping(prefix, namespace);
	}

	public void startElement(ExpandedName elementName, SmElement elementDecl, SmType typeDecl)
			throws SAXException {
		trace("startElement");
		out.println(new StringBuffer("name=").append(elementName
				.toString()).toString());
		// Prints the stack trace of a downstream failure at this point, then rethrows the same
		// exception so the caller still sees it.
		try {
			this.next.startElement(elementName, elementDecl, typeDecl);
		} catch (SAXException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void endElement(ExpandedName elementName, SmElement elementDecl, SmType typeDecl)
			throws SAXException {
		trace("endElement");
		out.println(new StringBuffer("name=").append(elementName
				.toString()).toString());
		this.next.endElement(elementName, elementDecl, typeDecl);
	}

	public void attribute(ExpandedName attrName, XmlTypedValue value, SmAttribute attribute)
			throws SAXException {
		trace("attribute");
		out.println(new StringBuffer("name =").append(attrName
				.toString()).toString());
		out.println(new StringBuffer("value=").append(
				XmlTypedValueSupport.getDisplayString(value)).toString());
		this.next.attribute(attrName, value, attribute);
	}

	public void namespace(String prefix, String namespace) throws SAXException {
		trace("namespace");
		// Unlike prefixMapping, the values are printed without quotes, so an empty prefix leaves
		// nothing after the equals sign.
		out.println(new StringBuffer("prefix =").append(prefix)
				.toString());
		out.println(new StringBuffer("uri    =").append(namespace)
				.toString());
		this.next.namespace(prefix, namespace);
	}

    public void attribute(ExpandedName attributeName, String value, SmAttribute attribute)
    		throws SAXException {
    	// Wraps the string in an XmlUntypedAtomicValue and delegates to the typed overload, so the
    	// event is traced once under "attribute" and next only ever receives the typed form.
    	attribute(attributeName, new XmlUntypedAtomicValue(value), attribute);
    }

	public void text(String value, boolean cdata) throws SAXException {
		trace("text(String)");
		out.println(new StringBuffer("value=").append(quote(value))
				.toString());
		// An empty text value only gets a printed stack trace from an exception that is never
		// thrown; the call is still forwarded.
		if (value.length() == 0) {
			new IllegalArgumentException(
					"Text node is the empty-string").printStackTrace();
		}
		try {
			this.next.text(value, cdata);
		} catch (SAXException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void text(XmlTypedValue value, boolean cdata) throws SAXException {
		trace("text(XmlTypedValue)");
		out.println(new StringBuffer("value=").append(
				XmlTypedValueSupport.getDisplayString(value)).toString());
		try {
			this.next.text(value, cdata);
		} catch (SAXException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void atom(XmlAtomicValue value) throws SAXException {
		trace("atom");
		out.println(new StringBuffer("atom =").append(
				XmlTypedValueSupport.getDisplayString(value)).toString());
		try {
			this.next.atom(value);
		} catch (SAXException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void element(ExpandedName name, SmElement elementDecl, SmType typeDecl, XmlTypedValue value, boolean isEmpty)
			throws SAXException {
		trace("element");
		out.println(new StringBuffer("name=").append(name.toString())
				.toString());
		out.println(new StringBuffer("value=").append(
				XmlTypedValueSupport.getDisplayString(value)).toString());
		try {
			this.next.element(name, elementDecl, typeDecl, value, isEmpty);
		} catch (SAXException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		out.println("");
		// Processing instructions and comments print a single header line with their arguments
		// inline and no dashed rule or locator position.
		out.println(new StringBuffer("{XmlSequenceTracer}").append("processingInstruction(target=\"").append(target).append("\", data=\"").append(data).append("\")").toString());
		this.next.processingInstruction(target, data);
	}
	public void comment(String comment) throws SAXException {
		out.println("");
		out.println(new StringBuffer("{XmlSequenceTracer}").append("comment(value=\"").append(comment).append("\")").toString());
		this.next.comment(comment);
	}
	
	public void ignorableWhitespace(String ignorableWhitespace, boolean cdata)
			throws SAXException {
		trace("ignorableWhitespace");
		// The << and >> markers make the whitespace characters visible between them in the output.
		out.println(new StringBuffer("value=<<").append(
				ignorableWhitespace).append(">>").toString());
		try {
			this.next.ignorableWhitespace(ignorableWhitespace, cdata);
		} catch (SAXException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void skippedEntity(String name) throws SAXException {
		out.println("");
		out.println("{XmlSequenceTracer}skippedEntity:");
		out.println("---------------------------------");
		out.println(new StringBuffer("name=").append(name).toString());
		try {
			this.next.skippedEntity(name);
		} catch (SAXException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void setNext(XmlSequenceHandler newNext) {
		// A null argument is replaced by the no-op singleton, so after setNext no callback will
		// meet a null next handler.
		if (newNext != null) {
			this.next = newNext;
		} else {
			this.next = NoOpSequenceHandler.getInstance();
		}
	}

	private String quote(String str) {
		// Returns null unchanged instead of quoting it; callers append the result to a
		// StringBuffer, which then prints null.
		if (str == null) {
			return str;
		}
		StringBuffer buff = new StringBuffer("'");
		buff.append(str);
		buff.append("'");
		return buff.toString();
	}

}

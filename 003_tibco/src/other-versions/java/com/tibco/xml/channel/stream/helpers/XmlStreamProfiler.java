/*
 * Counts the node events passing through an XML stream and prints a summary to standard output
 * when the document ends. Every event is forwarded unchanged to a downstream handler when one has
 * been set. startDocument resets all counters, so a summary covers only the document it follows.
 * The cursor stored by setDocumentCursor is shared state that startElement walks to count
 * namespaces, so it must be supplied before the first element event. The same object serves as
 * both the handler and the supplier channel through the four channel lookup methods.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.SAXException;


/**
 * XmlStreamProfiler Class gathers basic stream information.
 */
public class XmlStreamProfiler
	implements
		XmlStreamHandler,
		XmlStreamSupplier,
		IBlackBox
{


	/**
	* XmlStreamProfiler Channel Object
	* Handle to XML Profiler Xml Stream Handler and Supplier Interfaces
	*/
	public Object getChannel(String ref) {
	// Both channel names resolve to this same instance, because the profiler receives events and
	// also feeds the next stage; any other name, including one differing only in case, throws.
	if (ref.equals(CHANNEL_STREAM_HANDLER)) {
			return this;
	}
	
	if (ref.equals(CHANNEL_STREAM_SUPPLIER)) {
			return this;
	}
	
	throw new IllegalArgumentException(this.getClass().getName()+".getChannel('"+ref+"')");
	}
	/**
	* XmlStreamProfiler Channel Types
	* XML Profiler Xml Stream Handler and Supplier Interface
	*/
	public String getChannelType(String ref) {
	if (ref.equals(CHANNEL_STREAM_HANDLER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
	}
	
	if (ref.equals(CHANNEL_STREAM_SUPPLIER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
	}
	
	throw new IllegalArgumentException(this.getClass().getName()+".getChannelType('"+ref+"')");
	}
	/**
	* XmlStreamProfiler Channel Modes
	* XML Profiler Xml Stream Handler and Supplier Interface
	*/
	public int getChannelMode(String ref) {
	// The handler channel reports mode 1 and the supplier channel mode 0, and callers read these
	// per name, so the two branches must stay distinct.
	if (ref.equals(CHANNEL_STREAM_HANDLER)) {
			return 1;
	}
	
	if (ref.equals(CHANNEL_STREAM_SUPPLIER)) {
			return 0;
	}
	
	throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+ref+"')");
	}
	/**
	* XmlStreamProfiler Channel Names
	* XML Profiler Xml Stream Handler and Supplier Interface Channel Names
	*/
	public String[] getChannelNames() {
	return new String[]{CHANNEL_STREAM_HANDLER,CHANNEL_STREAM_SUPPLIER};
	}
	
	// Events that arrive from upstream
	
	/**
	 * C'tor
	 */
	public  XmlStreamProfiler() {
	}
	
	public void setDocumentLocator(org.xml.sax.Locator locator) {
		if (next != null) {
			next.setDocumentLocator(locator);
		}
	}
	
	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
		if (next != null) {
			next.setDocumentCursor(cursor);
		}
	}
	
	public void processingInstruction() throws SAXException {
		processingInstructions++;
	
		if (next != null) {
			next.processingInstruction();
		}
	}
	
	/**
	 * documents is assigned 1 rather than incremented, so each summary reports one document and
	 * all other totals restart from zero here.
	 */
	public void startDocument() throws SAXException {
		documents = 1;
		elements = 0;
		attributes = 0;
		namespaces = 0;
		texts = 0;
		processingInstructions = 0;
		comments = 0;
	
		if (next != null) {
			next.startDocument();
		}
	} 
	
	public void endDocument() throws SAXException {
		System.out.println("");
		System.out.println("Summary:");
		System.out.println("--------");
		System.out.println("Documents  :   "+documents);
		System.out.println("Elements   :   "+elements);
		System.out.println("Attributes :   "+attributes);
		System.out.println("Namespaces :   "+namespaces);
		System.out.println("Text       :   "+texts);
		System.out.println("PIs        :   "+processingInstructions);
		System.out.println("Comments   :   "+comments);
		System.out.println("               ======");
		// The total is the sum of the seven counters: one document with 3 elements, 2 attributes,
		// 1 namespace, 4 texts and no PIs or comments prints 1+3+2+1+4 = 11.
		System.out.println("Total Nodes:   "+(documents + elements + attributes + namespaces + texts + processingInstructions + comments));
		
		if (next != null) {
			next.endDocument();
		}
	}

	public void startElement() throws SAXException {
		elements++;
		
		// count namespaces that are in scope
		if (cursor.moveToFirstNamespace()) {
			do {
				namespaces++;
			} while (cursor.moveToNextNamespace());
			if (!cursor.moveToParent()) {
				throw new RuntimeException();
			}
		}
		if (next != null) {
			next.startElement();
		}
	} 
	
	public void attribute() throws SAXException {
		attributes++;
		if (next != null) {
			next.attribute();
		}
	} 
	
	public void text() throws SAXException {
		texts++;
	
		if (next != null) {
			next.text();
		}
	} 

	/**
	 * End events are not counted, so the element total reflects start events only.
	 */
	public void endElement() throws SAXException {
	
		if (next != null) {
			next.endElement();
		}
	} 
	
	public void comment() throws SAXException {
		comments++;
	
		if (next != null) {
			next.comment();
		}
	} 

	/**
	 * Until this is called, events are still counted but are not forwarded anywhere.
	 */
	public void setXmlStreamHandler(XmlStreamHandler next) {
		this.next = next;
	}
	
	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	
	private XmlStreamHandler next = null;
	/**
	 * Set only by setDocumentCursor and read only by startElement.
	 */
	private XmlCursor cursor = null;
	
	private int documents;
	private int elements;
	private int attributes;
	private int namespaces;
	private int texts;
	private int processingInstructions;
	private int comments;

}

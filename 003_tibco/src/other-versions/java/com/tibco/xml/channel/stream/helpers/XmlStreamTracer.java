/*
 * Prints a debug description of each XML stream event to standard output, then passes the event to
 * the next handler. The no-argument constructor chains to an XmlStreamTermination that discards
 * events, so a tracer built that way only prints; the other constructor or setXmlStreamHandler
 * places it inside a pipeline. The cursor received through setDocumentCursor is what every event
 * handler reads via printCurrentNode, so it must be set before any event other than
 * setDocumentLocator. Document and element start and end events get a headed banner, while text,
 * attribute, comment and PI events print only a blank separator line before the node details.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.SAXException;

/**
 *  XmlStreamTracer Class prints debugging information regarding stream contents
 */
public class XmlStreamTracer
	implements
		XmlStreamFilter,
		IBlackBox
{

	/**
	 * C'tor
	 */
	public  XmlStreamTracer() {
		// Ends the chain with a no-op sink so that forwarding always has a target, even without a
		// downstream stage.
		this.next = new XmlStreamTermination();
	}

	/**
	 * out may be null; each forwarding method checks next before calling it.
	 */
	public  XmlStreamTracer(XmlStreamHandler out) {
		this.next = out;
	}

	/**
	* XmlStreamTracer Channel Object
	* Handle to XML Debugger Xml Stream Handler and Supplier Interfaces
	*/
	public Object getChannel(String ref) {
	// Both channel names return this instance, because the tracer is both the handler it receives
	// on and the supplier for the next stage.
	if (ref.equals(CHANNEL_STREAM_HANDLER)) {
			return this;
	}
	
	if (ref.equals(CHANNEL_STREAM_SUPPLIER)) {
			return this;
	}
	
	throw new IllegalArgumentException(this.getClass().getName()+".getChannel('"+ref+"')");
	}
	/**
	* XmlStreamTracer Channel Types
	* XML Debugger Xml Stream Handler and Supplier Interface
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
	* XmlStreamTracer Channel Modes
	* XML Debugger Xml Stream Handler and Supplier Interface
	*/
	public int getChannelMode(String ref) {
	// Mode 1 belongs to the handler channel and mode 0 to the supplier channel; any other name
	// throws.
	if (ref.equals(CHANNEL_STREAM_HANDLER)) {
			return 1;
	}
	
	if (ref.equals(CHANNEL_STREAM_SUPPLIER)) {
			return 0;
	}
	
	throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+ref+"')");
	}
	/**
	* XmlStreamTracer Channel Names
	* XML Debugger Xml Stream Handler and Supplier Interface Channel Names
	*/
	public String[] getChannelNames() {
	return new String[]{CHANNEL_STREAM_HANDLER,CHANNEL_STREAM_SUPPLIER};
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
	
	/**
	 * No banner is printed here; the node-kind line from printNodeInfo identifies the event as a
	 * PI.
	 */
	public void processingInstruction() throws SAXException {
		System.out.println("");
		printCurrentNode();
	
		if (next != null) {
			next.processingInstruction();
		}
	}
	
	public void startDocument() throws SAXException {
		System.out.println("");
		System.out.println("{XmlStreamTracer}startDocument:");
		System.out.println("-------------------------------");
		
		printCurrentNode();
	
		if (next != null) {
			next.startDocument();
		}
	} 
	
	public void endDocument() throws SAXException {
		System.out.println("");
		System.out.println("{XmlStreamTracer}endDocument:");
		System.out.println("-----------------------------");
		
		printCurrentNode();
		
		if (next != null) {
			next.endDocument();
		}
	}

	public void startElement() throws SAXException {
		System.out.println("");
		System.out.println("{XmlStreamTracer}startElement:");
		System.out.println("------------------------------");
		
		printCurrentNode();
	
		if (next != null) {
			next.startElement();
		}
	} 
	
	public void attribute() throws SAXException {
		System.out.println("");
		printCurrentNode();
	
		if (next != null) {
			next.attribute();
		}
	} 
	
	public void text() throws SAXException {
		System.out.println("");
		printCurrentNode();
	
		if (next != null) {
			next.text();
		}
	} 

	public void endElement() throws SAXException {
	
		System.out.println("");
		System.out.println("{XmlStreamTracer}endElement:");
		System.out.println("----------------------------");
		
		// The node is read from the cursor as it stands when the end event arrives, so what prints
		// depends on where the upstream stage has positioned it.
		printCurrentNode();
		
		if (next != null) {
			next.endElement();
		}
	} 
	
	public void comment() throws SAXException {
		System.out.println("");
		printCurrentNode();
	
		if (next != null) {
			next.comment();
		}
	} 


	public void setXmlStreamHandler(XmlStreamHandler next) {
		this.next = next;
	}

	private void printNodeInfo() {
	
		// The kind line is always printed; the name line is skipped whenever getName returns null.
		System.out.println("dm:node-kind()     =\""+cursor.getNodeKind()+"\"");
		
		ExpandedName e = cursor.getName();
		if (e != null) {
			System.out.println("dm:node-name()     ="+XmlTypedValueSupport.getDisplayString(e));
		}
	
		// No value line is printed for element and document nodes. Other kinds show the quoted
		// lexical string when isLexical holds, for example a text node ab printing
		// dm:string-value()  ='ab', and otherwise the display string of the typed value.
		if (cursor.getNodeKind() != XmlNodeKind.ELEMENT && cursor.getNodeKind() != XmlNodeKind.DOCUMENT) {
			// if lexical representation print string value else typed value
	
			if (cursor.isLexical()) {
				System.out.println("dm:string-value()  ="+quote(cursor.getStringValue()));
			} else {
				System.out.println("dm:typed-value()   ="+XmlTypedValueSupport.getDisplayString(cursor.getTypedValue()));
			}
		}
	
		// Schema declaration and type are printed only for elements and attributes.
		if (cursor.getNodeKind() == XmlNodeKind.ELEMENT || cursor.getNodeKind() == XmlNodeKind.ATTRIBUTE) {
			System.out.println("dm:declaration()   ="+cursor.getDeclaration());
			System.out.println("dm:type()          ="+cursor.getType());
		}
	
		// The path is rebuilt from the cursor on every event, with a null first argument and false
		// as the flag.
		System.out.println("dm:x-path()        ="+XmlCursorSupport.getStandardXPath(null, cursor, false));
	}

	private void printCurrentNode() {
		printNodeInfo();
	}

	/**
	 * A null value is returned as is and prints as an unquoted null, which keeps it distinct from
	 * an empty string, printed as ''.
	 */
	private String quote(String string) {
		if (string == null) {
			return string;
		}
		return "'"+string+"'";
	}

	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	
	/**
	 * Set by setDocumentCursor and shared by every print call; it stays null until that call.
	 */
	private XmlCursor cursor = null;
	private XmlStreamHandler next = null;
}

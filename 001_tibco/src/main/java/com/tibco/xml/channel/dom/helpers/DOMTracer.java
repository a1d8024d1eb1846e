/*
 * Echoes each DOM document given to process to standard output as markup text, then forwards the
 * same Document and type to every registered DOMHandler in the order they were added. The one
 * object is both its input channel, as a DOMHandler, and its output channel, as a DOMSupplier, so
 * getChannel returns itself for either name. The handler list is the only state. addDOMHandler and
 * removeDOMHandler change it, and each process call reads it. The recursive appendNode builds the
 * whole text in one buffer, which is then printed once.
 */
package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Prints each processed Document to standard output, then passes it on
 * to all registered DOM handlers.
 */
public class DOMTracer implements ChannelComponent, DOMHandler, DOMSupplier {
	/**
	 * Any other channel name makes getChannel, getChannelType and getChannelMode throw
	 * IllegalArgumentException.
	 */
	public static final String CHANNEL_INPUT = "DOMHandler";
	public static final String CHANNEL_OUTPUT = "DOMSupplier";
	
	/**
	 * Handlers are called in the order added. A handler added twice is called twice per document,
	 * and removeDOMHandler drops only its first occurrence.
	 */
	private List/* <DOMHandler> */ handlers = new ArrayList/* <DOMHandler> */();

	public DOMTracer() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName) {
		// Both names return this object, since it implements DOMHandler and DOMSupplier itself.
		if (channelName.equals(CHANNEL_INPUT)) {
			return this;
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return this;
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannel('" + channelName + "')");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
	 */
	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannelType('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName) {
		// 1 marks an input channel, 0 an output channel
		if (channelName.equals(CHANNEL_INPUT)) {
			return 1;
		}
		if (channelName.equals(CHANNEL_OUTPUT)) {
			return 0;
		}
		throw new IllegalArgumentException(this.getClass().getName()
				+ ".getChannelMode('" + channelName + "')");
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
	 */
	public String[] getChannelNames() {
		return new String[]{CHANNEL_INPUT, CHANNEL_OUTPUT};
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMHandler#process(org.w3c.dom.Document, java.lang.String)
	 */
	public void process(final Document doc, final String type) throws SAXException {
		// The empty line separates this trace from earlier console output, and the label marks
		// where it begins.
		System.out.println("");
		System.out.println("{DOMTracer}process()");
		StringBuffer xml = new StringBuffer();
		final Element docElement = doc.getDocumentElement();
		int depth = 0;
		// Only the document element's subtree is written, so document-level siblings of it, such
		// as a leading comment, are not printed.
		appendNode(docElement, depth, xml);
		System.out.println(xml.toString());

		// The size is read once before the loop, so a handler added while the loop runs is not
		// called for this document. An exception from one handler stops the ones after it.
		int count = handlers.size();
		for (int i = 0; i < count; i++) {
			DOMHandler handler = (DOMHandler) handlers.get(i);
			handler.process(doc, type);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMSupplier#addDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void addDOMHandler(DOMHandler handler) {
		handlers.add(handler);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMSupplier#removeDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void removeDOMHandler(DOMHandler handler) {
		handlers.remove(handler);
	}
	
	/**
	 * Utility method to append <code>node</code> and, for elements, its
	 * children to <code>xml</code>. Elements, text, CDATA sections, comments
	 * and processing instructions are written; other nodes are skipped.
	 * @param node a (sub-)tree of the node to be appended to <code>xml</code>
	 * @param indent nesting level of <code>node</code>; no indentation is
	 * currently written
	 * @param xml the buffer to append to
	 */
	private static void appendNode(final Node node, final int indent, final StringBuffer xml) {
		final String indentSpaces = "";
		
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE: {
				final Element element = (Element) node;
				XmlCursor4DOM xc = new XmlCursor4DOM(element);
				// The tag text comes from the cursor's qualified name and is reused unchanged for
				// the end tag.
				String tag = xc.getName().getQName(xc, XmlNodeKind.ELEMENT).toString();
	
	            final NamedNodeMap theAttributeList = element.getAttributes();
	            String attributes = "";
	            // Attributes are joined with single spaces in the map's order, each written as
	            // name="value" with the value as given. For x=1 and y=2 the start tag becomes <e
	            // x="1" y="2">.
	            for ( int loopIndex = 0; loopIndex < theAttributeList.getLength(); loopIndex++ ) {
	            	Node attribute = theAttributeList.item( loopIndex );
	            	String qname = attribute.getNodeName();
	            	String value = attribute.getNodeValue();
	            	
	            	if (attributes.length() > 0) {
						attributes += " ";
	            	}
	            	attributes += qname + "=" + "\"" + value + "\"";
	            }
	            
	            String begtag;
                if (attributes.length() > 0) {
					begtag = tag + " " + attributes;
				} else {
					begtag = tag;
				}

				xml.append(indentSpaces + "<" + begtag + ">");
                
				final NodeList children = node.getChildNodes();
				// Children are appended depth first between the start and end tags. An element
				// with no children still gets both tags, e.g. <b></b>, never a self-closing tag.
				for (int j = 0; j < children.getLength(); j++) {
					// Print children recursively
					final Node child = children.item(j);
					appendNode(child, indent + 1, xml);
				}

				String endtag = tag;
				xml.append(indentSpaces + "</" + endtag + ">");
				break;
			}
	
	        case Node.CDATA_SECTION_NODE: {
	        	final CDATASection textNode = (CDATASection) node;
				String string = textNode.getNodeValue();
				xml.append(indentSpaces + "<![CDATA[" + string + "]]>");
	            break;
			}

			case Node.TEXT_NODE: {
				final Text textNode = (Text) node;
				String string = textNode.getNodeValue();
				xml.append(indentSpaces + string);
	            break;
			}
	
			case Node.COMMENT_NODE: {
				final Comment commentNode = (Comment) node;
				String string = commentNode.getNodeValue();
				// A space is added on each side of the comment text, so a comment holding x prints
				// as <!-- x -->.
				xml.append(indentSpaces + "<!-- " + string + " -->");
	            break;
			}

			case Node.PROCESSING_INSTRUCTION_NODE: {
				final ProcessingInstruction pi = (ProcessingInstruction) node;
				// Target and data are always separated by one space, so a processing instruction
				// with empty data prints as <?t ?>.
				xml.append(indentSpaces + "<?" + pi.getTarget() + " " + pi.getData() + "?>");
				break;
			}
	
			default: {
				// Structural information like <!DOCTYPE> and <!ENTITY> are ignored
			}
		}
	}

}

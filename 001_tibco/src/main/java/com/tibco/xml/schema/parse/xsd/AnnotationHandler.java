/*
 * Parses an xsd:annotation element into a MutableAnnotation whose node holds a rebuilt copy of the
 * element. start creates the annotation and stores a snapshot of the driver's namespace context on
 * it. It declares that snapshot's local prefixes on the node, rebuilds the annotation element with
 * its attributes, and registers the annotation as the current component. Nested elements then go
 * to one XmlFragmentBuilder rooted at that element, while comments and processing instructions at
 * this level are appended to it directly, so start must run before the other callbacks.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A xsd:annotation parser
 */
 
class AnnotationHandler extends XsdComponentHandler {
    /**
     * Rebuilt annotation element that receives child markup, comments and processing instructions;
     * null until start runs.
     */
    private XiNode annotationNode;

    private XmlFragmentBuilder childHandler;
	
	public void start(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	    MutableAnnotation annotation = newAnnotation(attributes);

			NamespaceContext nctx = getDriver().getNamespaceContext().snapshot();
			annotation.setNamespaceContext(nctx);
			XiNode node = (XiNode)annotation.getNode();
			try {
				// Each local prefix of the snapshot is declared on the node; a prefix that cannot
				// be resolved is rethrown unchecked as RuntimeWrapException.
				Iterator prefixes = nctx.getLocalPrefixes();
				while (prefixes.hasNext()) {
					String p = (String)prefixes.next();
					node.setNamespace(p, nctx.getNamespaceURIForPrefix(p));
				}
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				throw new RuntimeWrapException(e);
			}	    
	    // The element name uses the SAX URI passed through NoNamespace.normalizeSAX, and each
	    // attribute below is copied with the same normalisation applied to its own URI.
	    XiNode element = node.appendElement(ExpandedName.makeName(NoNamespace.normalizeSAX(uri), localName));
	    for (int i = 0; i < attributes.getLength(); i++) {
	        element.setAttributeStringValue(
	            ExpandedName.makeName(
	                NoNamespace.normalizeSAX(attributes.getURI(i)), 
	                attributes.getLocalName(i)),
	            attributes.getValue(i)
	        );
	    }
	    annotationNode = node.appendChild(element);
	    
	    setCurrentComponent(annotation);
	    // One builder serves every child element, so all nested markup is written under
	    // annotationNode.
	    childHandler = new XmlFragmentBuilder(annotationNode);
	}    
	
	public ShallowContentHandler startChild(
	    String uri,
	    String localName,
	    String qName,
	    Attributes attributes) throws SAXException {
		// The child's name and attributes are not examined here; before start this returns null.
		return childHandler;
	}
	
	public void comment(char[] ch, int start, int length) {
		appendComment(annotationNode, ch, start, length);
	}
	
	public void processingInstruction(String target, String data) {
		appendProcessingInstruction(annotationNode, target, data);
	}
	
	/**
	 * Creates the instruction with the target node's own factory and appends it as the node's last
	 * child.
	 */
	static void appendProcessingInstruction(XiNode node, String target, String data) {
		node.appendChild(node.getNodeFactory().createProcessingInstruction(target, data));		
	}
	
	static void appendComment(XiNode node, char[] ch, int start, int length) {
		// Only the slice start..start+length of the SAX buffer becomes the text, e.g. start 2 and
		// length 3 over "ab-x-" give "-x-".
		node.appendChild(node.getNodeFactory().createComment(new String(ch, start, length)));
	}
}

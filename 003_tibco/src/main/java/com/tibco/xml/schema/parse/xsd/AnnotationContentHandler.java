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
 * Handler for <annotation>. This code grabs all foreign and extrinsic
 * annotations.
 */
class AnnotationContentHandler
    extends XSDLSchemaContentHandler
{
     /**
      * The parent element to grab all children.
      */
     private XiNode element;

    /**
     * Handler for the raw content inside the annotation element.
     */
    private RawContentHandler contentHandler;


    public void
    start(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Create an Annotation and append the annotation element to its node.
        final MutableAnnotation ma = createAnnotation(attributes);
        // The PNC for any annotation is *always* its own.
        final NamespaceContext pnc = getDriver().getNamespaceContext().snapshot();
        ma.setNamespaceContext(pnc);
        final XiNode parentNode = (XiNode) ma.getNode();
        // Add own prefix/Namespaces.
        try {
            Iterator prefixes = pnc.getLocalPrefixes();
            while (prefixes.hasNext()) {
                String prefix = (String) prefixes.next();
                String ns = pnc.getNamespaceURIForPrefix(prefix);
                parentNode.setNamespace(prefix, ns);
            }
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // Can't happen because we got it from the prefixes.
            throw new RuntimeWrapException(e);
        }
        XiNode annot = parentNode.appendElement(
                ExpandedName.makeName(NoNamespace.normalizeSAX(uri), localName));
        // Every attribute is copied, including those in other namespaces. Empty URIs are
        // normalized via normalizeSAX.
        for (int i = 0; i < attributes.getLength(); i++) {
            annot.setAttributeStringValue(
                    ExpandedName.makeName(
                            NoNamespace.normalizeSAX(attributes.getURI(i)),
                            attributes.getLocalName(i)
                            ),
                    attributes.getValue(i)
                    );
        }
        // Children, comments and PIs of the annotation are all attached under this node.
        element = parentNode.appendChild(annot);
        setComponent(ma);
        // One raw handler per annotation. It is returned for every child.
        contentHandler = new RawContentHandler(element);
    }


    public ShallowContentHandler
    startChild(String uri, String localName, String qName, Attributes atts)
            throws SAXException {

        // Every child, whatever its namespace, goes to the raw handler, so the whole content is
        // kept as nodes.
        return contentHandler;
    }


    /**
     * Appends the comment to the annotation element.
     */
    public void
    comment(char[] ch, int start, int length) {
        appendComment(element, ch, start, length);
    }


    /**
     * Appends the processing instruction to the annotation element.
     */
    public void
    processingInstruction(String target, String data) {
        appendProcessingInstruction(element, target, data);
    }


    static void
    appendProcessingInstruction(XiNode annot, String target, String data) {
        annot.appendChild(
            annot.getNodeFactory().createProcessingInstruction(target, data));
    }


    static void
    appendComment(XiNode annot, char[] ch, int start, int length) {
        annot.appendChild(
            annot.getNodeFactory().createComment(new String(ch, start, length)));
    }
}

/*
 * Binds a DOM document to a named variable. The document is either parsed from a url attribute or
 * created empty with a root element named by a root attribute. Both names are resolved as
 * qualified names against the instruction element's namespace bindings, and url takes priority
 * when both are present.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;
import com.tibco.xml.xmlscript.XplConstants;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DocumentLoadInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException, SAXException 
    {
        XmlNode xdNode = new XmlCursor4DOM(element);
        String name = xdNode.getAttributeStringValue(XplConstants.NAME_ATTRIBUTE);
        if(name == null || name.length() <= 0) {
            throw new MissingAttributeException(XplConstants.NAME_ATTRIBUTE, element);
        }
        // The resolved namespace URI and local name become the key under which the document is
        // stored in the variable scope.
        ExpandedName expandedName = new QName(name).getExpandedName(xdNode);
        String url = xdNode.getAttributeStringValue(XplConstants.URL);
        DocumentBuilderFactory documentBuilderFactory = SaxSupport.getDocumentBuilderFactory();
        // Namespace-aware building keeps namespace URIs on the loaded elements and attributes.
        documentBuilderFactory.setNamespaceAware(true);
        try {
            // Do not resolve external entities of the loaded document
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document;
            if(url != null && url.length() > 0) {
                try {
                    // The url string is passed to the parser as a URI. Read failures are rewrapped
                    // as SAXException, and parse errors propagate as SAXException directly.
                    document = documentBuilder.parse(url);
                } catch (IOException e) {
                    throw new SAXException(e);
                }
            } else {
                String root = xdNode.getAttributeStringValue(XplConstants.ROOT);
                if(root != null && root.length() != 0) {
                    document = documentBuilder.newDocument();
                    QName rootName = new QName(root);
                    ExpandedName rootExpandedName = rootName.getExpandedName(xdNode);
                    String prefix = rootName.getPrefix();
                    String namespaceURI = rootExpandedName.getNamespaceURI();
                    final Element rootElement;
                    // For a root such as p:doc, where p is bound to a namespace, the element gets
                    // that qualified name and an explicit xmlns:p attribute carrying the namespace
                    // URI.
                    if(namespaceURI != null && namespaceURI.length() > 0) {
                        rootElement = document.createElementNS(namespaceURI, root);
                        rootElement.setAttribute(
                            new StringBuffer().append("xmlns:").append(prefix).toString(),
                            namespaceURI
                        );
                    } else {
                        // A root name that resolves to no namespace is created with a null
                        // namespace URI.
                        rootElement = document.createElementNS(null, root);
                    }
                    document.appendChild(rootElement);
                } else {
                    // With neither url nor root there is nothing to load, so the instruction
                    // fails.
                    throw new MissingAttributeException(XplConstants.ROOT, element);
                }
            }
            variableScope.setNode(
                expandedName.getNamespaceURI(), 
                expandedName.getLocalName(), 
                document
            );
        } catch(ParserConfigurationException e) {
            // Factory configuration failures, including a rejected feature, surface as an
            // unchecked RuntimeException that carries only the message.
            throw new RuntimeException(e.getMessage());
        }
    }
}

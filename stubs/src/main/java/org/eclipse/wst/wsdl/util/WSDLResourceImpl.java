/*
 * Stand-in for the WSDL model of Eclipse WST (org.eclipse.wst.wsdl), which no registry serves:
 * only the members the mapper calls. WSDLResourceImpl loads a WSDL file through EMF into a
 * Definition with its messages, their parts and the schemas of its types section.
 */
package org.eclipse.wst.wsdl.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.wst.wsdl.Types;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.eclipse.xsd.util.XSDConstants;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An EMF resource holding one WSDL document. Its contents are the Definition and the inline
 * schemas of the types section; register it for the "wsdl" extension in the resource set.
 */
public class WSDLResourceImpl extends ResourceImpl {

    public static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

    private Definition definition;

    public WSDLResourceImpl(URI uri) {
        super(uri);
    }

    public Definition getDefinition() {
        return definition;
    }

    /**
     * Only the inline schemas of the types section and the messages with their parts are read.
     * WST's WSDLResourceImpl also loads port types, bindings, services and wsdl:import elements. A
     * Definition built here therefore holds no operations and no imported content.
     */
    @Override
    protected void doLoad(InputStream in, Map<?, ?> options) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("cannot parse WSDL " + getURI() + ": " + e.getMessage(), e);
        }
        String tns = root.getAttribute("targetNamespace");
        definition = new Definition(tns.isEmpty() ? null : tns, getURI().toString());
        NamedNodeMap attrs = root.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI())) {
                definition.addNamespace(a.getPrefix() == null ? "" : a.getLocalName(), a.getValue());
            }
        }
        getContents().add(definition);
        for (Element e = firstChild(root); e != null; e = nextSibling(e)) {
            if (WSDL_NS.equals(e.getNamespaceURI()) && "types".equals(e.getLocalName())) {
                Types types = new Types();
                definition.setETypes(types);
                for (Element s = firstChild(e); s != null; s = nextSibling(s)) {
                    if (XSDConstants.isSchemaForSchemaNamespace(s.getNamespaceURI()) && "schema".equals(s.getLocalName())) {
                        XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
                        schema.setSchemaLocation(getURI().toString());
                        getContents().add(schema);
                        schema.setElement(s);
                        types.getSchemas().add(schema);
                    }
                }
            }
        }
        for (Element e = firstChild(root); e != null; e = nextSibling(e)) {
            if (WSDL_NS.equals(e.getNamespaceURI()) && "message".equals(e.getLocalName())) {
                Message message = new Message(definition, new QName(tns, e.getAttribute("name")));
                definition.getEMessages().add(message);
                for (Element p = firstChild(e); p != null; p = nextSibling(p)) {
                    if (WSDL_NS.equals(p.getNamespaceURI()) && "part".equals(p.getLocalName())) {
                        message.getEParts().add(new Part(message, p.getAttribute("name"),
                                resolveElement(qName(p, "element")), resolveType(qName(p, "type"))));
                    }
                }
            }
        }
    }

    /** The value of a QName-valued attribute, or null when the attribute is absent. */
    private static QName qName(Element e, String attribute) {
        String value = e.getAttribute(attribute);
        if (value.isEmpty()) {
            return null;
        }
        int colon = value.indexOf(':');
        String prefix = colon < 0 ? null : value.substring(0, colon);
        return new QName(e.lookupNamespaceURI(prefix), value.substring(colon + 1));
    }

    /** Element declared in the types section; an unresolved placeholder when none declares it. */
    private XSDElementDeclaration resolveElement(QName name) {
        if (name == null) {
            return null;
        }
        XSDElementDeclaration found = null;
        for (XSDSchema schema : schemas()) {
            found = schema.resolveElementDeclaration(emptyToNull(name.getNamespaceURI()), name.getLocalPart());
            if (found.getContainer() != null) {
                break;
            }
        }
        return found;
    }

    /** Type declared in the types section or built into XML Schema. */
    private XSDTypeDefinition resolveType(QName name) {
        if (name == null) {
            return null;
        }
        XSDTypeDefinition found = null;
        for (XSDSchema schema : schemas()) {
            found = schema.resolveTypeDefinition(emptyToNull(name.getNamespaceURI()), name.getLocalPart());
            if (found.getContainer() != null) {
                return found;
            }
        }
        if (XSDConstants.isSchemaForSchemaNamespace(name.getNamespaceURI())) {
            return XSDSchemaImpl.getSchemaForSchema(name.getNamespaceURI()).resolveTypeDefinition(name.getLocalPart());
        }
        return found;
    }

    private java.util.List<XSDSchema> schemas() {
        Types types = definition.getETypes();
        return types == null ? java.util.Collections.<XSDSchema>emptyList() : types.getSchemas();
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static Element firstChild(Node n) {
        return element(n.getFirstChild());
    }

    private static Element nextSibling(Node n) {
        return element(n.getNextSibling());
    }

    private static Element element(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}

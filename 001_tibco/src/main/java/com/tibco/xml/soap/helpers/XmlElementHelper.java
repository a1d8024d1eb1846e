package com.tibco.xml.soap.helpers;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.impl.data.XinXmlElement;

import java.util.Map;

/**
 * Helper class for manipulating instances of XmlElement.
 */
public class XmlElementHelper {
    /**
     * Create an xml document.
     * @return The new document.
     */
    public static XmlElement createXmlElement() {
        return new XinXmlElement();
    }
    
    /**
     * Create an xml document.
     * @param namespaceEnv The namespace environment.
     * @return The new document.
     */
    public static XmlElement createXmlElement(Map namespaceEnv) {
        return new XinXmlElement(namespaceEnv);
    }
    

    /**
     * @param xmlEmitter
     * @param namespace
     */
    public static void ensureNamespaceDeclared(XmlEmitter xmlEmitter, String namespace) {
        // A non-null namespace is declared with a null prefix argument.
        if (namespace!=null) {
            xmlEmitter.declareNamespace (namespace, null);
        } else {
            //No namspace, so declare default namespace as none.
            try {
                // With no namespace, the default namespace is reset to none only if one is
                // currently bound, so unqualified content does not inherit it. If the empty prefix
                // is not bound at all, the exception is swallowed and nothing is declared.
                if (xmlEmitter.getNamespaceURIForPrefix("") != null) {
                    xmlEmitter.declareNamespace(null, "");
                }
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                //Empty namespace must be bound, even if its as empty default.
            }
        }
    }

    /**
     * @param xmlEmitter
     * @param ns
     */
    public static void ensureNamespaceDeclared(XmlEmitter xmlEmitter, ExpandedName ns) {
        // A null namespace URI in ns takes the no-namespace branch of the overload above.
        ensureNamespaceDeclared(xmlEmitter, ns.getNamespaceURI());
    }

    // Do not instantiate
    private XmlElementHelper() {}
}

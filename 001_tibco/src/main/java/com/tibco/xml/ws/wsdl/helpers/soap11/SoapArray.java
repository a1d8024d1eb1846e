/*
 * Recognises SOAP-encoded array types and extracts the element type name they declare.
 * isTypeSoapArray walks a schema type's base-type chain looking for the SOAP encoding Array type.
 * getSoapArrayTypeExpandedName reads the WSDL arrayType metadata on the type's arrayType or
 * itemType attribute, strips the dimension brackets, and resolves the prefix through that
 * metadata's namespace context. Both methods are static and share no state.
 */
package com.tibco.xml.ws.wsdl.helpers.soap11;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

/**
 * Helper methods for SOAP-encoded array types.
 *
 */
public class SoapArray {

    private SoapArray()
    {
        /* utility class, no instances */
    }


    /**
     * Tests whether the supplied type is derived (fully or partially) from SOAP's Array.
     *
     * @param type
     * @return boolean
     */
    public static boolean isTypeSoapArray(SmType type)
    {
        if (type == null) return false;

        boolean array_derived = false;
        // Climbs from the type through its base types and stops at the first native type or a null
        // base, so native types are never tested.
        for (SmType tt = type; (tt != null) && (tt.isNative() == false); tt = tt.getBaseType())
        {
            // A match needs both the SOAP 1.1 encoding namespace and the local name Array.
            if (SmSupport.equalStrings(tt.getNamespace(), "http://schemas.xmlsoap.org/soap/encoding/") &&
                    SmSupport.equalStrings(tt.getName(), "Array"))
            {
                array_derived = true;
                break;
            }
        }
        return array_derived;
    }


    public static ExpandedName getSoapArrayTypeExpandedName(SmType type)
    {
        if (type == null)
        {
            return null;
        }

        ExpandedName arrayElemTypeName = null;

        if ((type != null) || isTypeSoapArray(type))
        {
            // The SOAP 1.1 arrayType attribute is looked up first, and the itemType attribute in
            // the other encoding namespace is only a fallback.
            SmAttribute attr = SmSupport.getAttributeInContext(type, "http://schemas.xmlsoap.org/soap/encoding/", "arrayType");
            if (attr == null)
            {
                attr = SmSupport.getAttributeInContext(type, "http://www.w3.org/2002/12/soap-encoding", "itemType");
            }
            if (attr != null)
            {
                // The element type string lives in the WSDL arrayType metadata on the attribute,
                // not in the attribute's own value.
                SmMetaForeignAttribute wsdlmeta = SmSupport.getMetaForeignAttribute(attr, "http://schemas.xmlsoap.org/wsdl/", "arrayType");
                if (wsdlmeta != null)
                {
                    //Value could be "p1:Card[]" or "p1:Card[2][3]" or "p1:Card"
                    //We strip off any []s first
                    String arrayTypeVal = wsdlmeta.getValue();
                    // Only the first bracket matters, so "p1:Card[2][3]" becomes "p1:Card".
                    int i = arrayTypeVal.indexOf('[');
                    if (i >= 0)
                    {
                        //We're only interested in the part before '['.
                        arrayTypeVal = arrayTypeVal.substring(0, i);
                    }
                    String prefix = QName.normalizePrefix(QName.getPrefix(arrayTypeVal));
                    String localName = QName.getLocalName(arrayTypeVal);
                    String namespaceUri = null;
                    NamespaceContext namespaceContext = wsdlmeta.getNamespaceContext();
                    if (namespaceContext != null)
                    {
                        try
                        {
                            // Without a namespace context, or when the prefix is unknown, the
                            // resulting name has a null namespace.
                            namespaceUri = namespaceContext.getNamespaceURIForPrefix(prefix);
                        }
                        catch (PrefixToNamespaceResolver.PrefixNotFoundException e)
                        {
                            // Unknown prefix: the namespaceUri stays null.
                        }
                    }

                    // An empty local name, as from "p1:" or "[]", leaves the result null.
                    if (localName != null && localName.length() > 0)
                    {
                        arrayElemTypeName = ExpandedName.makeName(namespaceUri, localName);
                    }
                }
            }
        }

        return arrayElemTypeName;
    }

}

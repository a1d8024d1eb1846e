package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.conversion.helpers.DefaultReferenceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

/**
 * A subclass of DefaultReferenceManager that cares about which SOAP
 * implementation is being used.
 */
public class SoapEncodingReferenceManager extends DefaultReferenceManager {
    
    /**
     * The name of the SOAP-ENC commonAttributes group of attributes
     */
    public static final String SOAP_ENCODING_COMMON_ATTRIBUTES = "commonAttributes";

    /**
     * The name of the WSDL 1.1 (SOAP 1.1) href attribute
     */
    public static final String SOAP_ENCODING_HREF = "href";

    /**
     * The name of the SOAP 1.2 ref attribute
     */
    public static final String SOAP_ENCODING_12_REF = "ref";

    /**
     * The name of the WSDL 1.1 (SOAP 1.1) id attribute
     */
    public static final String SOAP_ENCODING_ID = "id";
    
    
    /**
     * The name of the wsdl/soap array element.
     */
    public static final String SOAP_ENCODING_ARRAY_LOCAL_NAME = "Array";

    /**
     * The name of the wsdl/soap array position attribute.
     */
    public static final String SOAP_ENCODING_POSITION_LOCAL_NAME = "position";

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.helpers.DefaultReferenceManager#isIdReference(com.tibco.xml.schema.SmType)
     */
    public boolean isIdReference(SmType type)
    {
        // The superclass decides first. Base types are walked only when it answers no.
        boolean isIdReference = super.isIdReference(type);
        
        // Walk the base types looking for the SOAP-ENC href definition
        if (!isIdReference && type!=null)
        {
            // The walk starts at the base type, so a type that is itself SOAP-ENC href matches
            // only through the superclass. Only the SOAP 1.1 encoding namespace is checked. The
            // loop ends at the first match or when the base chain ends in null.
            SmType parent = type.getBaseType();
            while (!isIdReference && parent!=null)
            {
                if (SmSupport.equalStrings(parent.getNamespace(), "http://schemas.xmlsoap.org/soap/encoding/")
                 && SmSupport.equalStrings(parent.getName(), SOAP_ENCODING_HREF))
                {
                    isIdReference = true;
                }
                else
                {
                    parent = parent.getBaseType();
                }
            }
        }
        return isIdReference;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.helpers.DefaultReferenceManager#isId(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isId(ExpandedName propName) {
        // A null name gives false. The local name is compared ignoring case, and an unqualified
        // name counts as well as either SOAP encoding namespace. For example, an unqualified "ID"
        // returns true.
        boolean isId = false;
        if (propName != null) {
            // Check for SOAP 1.1
            if (propName.getNamespaceURI() == null ||
                    propName.getNamespaceURI().equals("http://schemas.xmlsoap.org/soap/encoding/")) {
                isId = SoapEncodingReferenceManager.SOAP_ENCODING_ID.equalsIgnoreCase(propName.getLocalName());
            }
            if (!isId) {
                // Check for SOAP 1.2
                if (propName.getNamespaceURI() == null ||
                        propName.getNamespaceURI().equals("http://www.w3.org/2003/05/soap-encoding")) {
                    isId = SoapEncodingReferenceManager.SOAP_ENCODING_ID.equalsIgnoreCase(propName.getLocalName());
                }
            }
        }
        return isId;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.helpers.DefaultReferenceManager#isIdReference(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isIdReference(ExpandedName propName) {
        // SOAP 1.1 references use href and SOAP 1.2 uses ref, each compared ignoring case. An
        // unqualified name may be either, so a bare "HREF" or "ref" is true, while href in the 1.2
        // namespace is false.
        boolean isIdRef = false;
        if (propName != null) {
            // Check for SOAP 1.1
            if (propName.getNamespaceURI() == null ||
                    propName.getNamespaceURI().equals("http://schemas.xmlsoap.org/soap/encoding/")) {
                isIdRef = SoapEncodingReferenceManager.SOAP_ENCODING_HREF.equalsIgnoreCase(propName.getLocalName());
            }
            if (!isIdRef) {
                // Check for SOAP 1.2
                if (propName.getNamespaceURI() == null ||
                        propName.getNamespaceURI().equals("http://www.w3.org/2003/05/soap-encoding")) {
                    isIdRef = SoapEncodingReferenceManager.SOAP_ENCODING_12_REF.equalsIgnoreCase(propName.getLocalName());
                }
            }
        }
        return isIdRef;
    }
}

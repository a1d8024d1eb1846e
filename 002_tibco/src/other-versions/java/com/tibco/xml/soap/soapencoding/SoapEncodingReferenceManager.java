package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.conversion.helpers.DefaultReferenceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

/**
 * Holds references for forwards and backwards references.
 * 
 * 
 */
public class SoapEncodingReferenceManager extends DefaultReferenceManager {
    
    
    /**
     * @param type -
     *            The SMT arg, indicating the currently visited type
     * @return boolean
     */
    public boolean isIdReference( SmType type ) {
        
        // If the superclass already answers true, the base type chain is not walked.
        boolean isIDREF = super.isIdReference( type );
        
        // A null type returns the superclass result unchanged.
        if( ( isIDREF == false ) & ( type != null ) ) {
            // The walk starts at the base type, not the type itself. It ends at the first match or
            // when a base type is null.
            SmType bt = type.getBaseType();
            while( ( isIDREF == false ) && ( bt != null ) ) {
                // Only base types in the SOAP 1.1 encoding namespace are examined further.
                if( SmSupport.equalStrings( bt.getNamespace(),
                        "http://schemas.xmlsoap.org/soap/encoding/" ) ) {
                    if( SmSupport.equalStrings( bt.getNamespace(), SOAP_ENCODING_HREF ) ) {
                        isIDREF = true;
                    }
                }
                bt = bt.getBaseType();
            }
        }
        return isIDREF;
    }
    
    /**
     * Helper to allow implementers a hook.
     * 
     * @return true if the given name is an id with no namespace or a SOAP
     *         encoding namespace.
     */
    public boolean isId( ExpandedName name ) {
        // A null name gives false. Local names match ignoring case, so "ID" counts as an id. A
        // name with no namespace is accepted under either SOAP encoding namespace.
        boolean result = false;
        if( name != null ) {
            if( name.getNamespaceURI() == null
                    || name.getNamespaceURI().equals( "http://schemas.xmlsoap.org/soap/encoding/" ) ) {
                result = SOAP_ENCODING_ID.equalsIgnoreCase( name.getLocalName() );
            }
            if( !result ) {
                if( name.getNamespaceURI() == null
                        || name.getNamespaceURI().equals( "http://www.w3.org/2003/05/soap-encoding" ) ) {
                    result = SOAP_ENCODING_ID.equalsIgnoreCase( name.getLocalName() );
                }
            }
        }
        return result;
    }
    
    /**
     * Helper to allow implementers a hook.
     * 
     * @return true if the given name is an href (SOAP 1.1 encoding or no
     *         namespace) or a ref (SOAP 1.2 encoding or no namespace).
     */
    public boolean isIdReference( ExpandedName name ) {
        // SOAP 1.1 uses "href" and SOAP 1.2 uses "ref". An unqualified "ref" fails the first check
        // and passes the second, so it counts as a reference. A SOAP 1.1 qualified "ref" does not.
        boolean result = false;
        if( name != null ) {
            if( name.getNamespaceURI() == null
                    || name.getNamespaceURI().equals( "http://schemas.xmlsoap.org/soap/encoding/" ) ) {
                result = SOAP_ENCODING_HREF.equalsIgnoreCase( name.getLocalName() );
            }
            if( !result ) {
                if( name.getNamespaceURI() == null
                        || name.getNamespaceURI().equals( "http://www.w3.org/2003/05/soap-encoding" ) ) {
                    result = SOAP_ENCODING_12_REF.equalsIgnoreCase( name.getLocalName() );
                }
            }
        }
        return result;
    }
    
    public static final String SOAP_ENCODING_COMMON_ATTRIBUTES = "commonAttributes";
    public static final String SOAP_ENCODING_HREF = "href";
    public static final String SOAP_ENCODING_12_REF = "ref";
    public static final String SOAP_ENCODING_ID = "id";
    public static final String SOAP_ENCODING_ARRAY_LOCAL_NAME = "Array";
    public static final String SOAP_ENCODING_POSITION_LOCAL_NAME = "position";
}

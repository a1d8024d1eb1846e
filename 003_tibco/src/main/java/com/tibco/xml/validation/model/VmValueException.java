/*
 * Exception for a typed value that fails a value-space facet. It keeps the failing facet and the
 * value, and getArguments returns them in that order for message formatting.
 */
package com.tibco.xml.validation.model;

import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmTypeFacet;

public class VmValueException extends LocaleIndependentException
{

    private SmTypeFacet m_facet;
    private XmlTypedValue m_value;

    
    /**
     * Both arguments are stored as given and neither is checked, so either may be null.
     */
    public VmValueException(SmTypeFacet facet, XmlTypedValue value)
    {
        super();
        m_facet = facet;
        m_value = value;
    }


    public SmTypeFacet getFacet()
    {
        return m_facet;
    }

    public XmlTypedValue getValue()
    {
        return m_value;
    }

    public String getPatternKey() 
    {
    	return "need_to_determine_name_of_pattern_key";
    }
    
    public Object[] getArguments() 
    {
    	return new Object[]{m_facet,m_value};
    }
    
    public String getResourceBundleBaseName() 
    {
    	return "need_to_determine_name_of_resource_bundle";
    }
}

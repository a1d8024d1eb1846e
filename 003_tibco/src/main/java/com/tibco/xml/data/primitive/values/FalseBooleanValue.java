/*
 * Serializes false as "0" when XMLCFG_PRESERVE_LEXICAL_VALUE is set and as "false" otherwise.
 * castAsString always returns "false", and toString always returns "0".
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;

/**
 * The value of <code>false</code>.  
 */
final class FalseBooleanValue
    extends FalseBooleanBase
{
    @Override
    public String castAsString()
    {
        return "false";
    }

    @Override
    public String getLegacySerializedForm(SerializationContext context)
    {
        return XMLCFG_PRESERVE_LEXICAL_VALUE ? "0" : "false";
    }

    @Override 
    public String getSerializedForm(NamespaceToPrefixResolver resolver) 
    {
    	return XMLCFG_PRESERVE_LEXICAL_VALUE ? "0" : "false";
    }

    @Override
    public String getSerializedForm(SerializationContext context)
    {
        return XMLCFG_PRESERVE_LEXICAL_VALUE ? "0" : "false";
    }

    @Override
    public String toString()
    {
        // Ignores the flag and always gives the numeric form.
        return "0";
    }
}

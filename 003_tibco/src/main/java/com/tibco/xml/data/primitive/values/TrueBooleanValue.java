/*
 * Serializes true as "1" when XMLCFG_PRESERVE_LEXICAL_VALUE is set and as "true" otherwise.
 * castAsString always returns "true", and toString always returns "1", mirroring the false value.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;

/**
 * The value of <code>true</code>.
 */
final class TrueBooleanValue
    extends BooleanValueBase
{
    @Override
    public String castAsString()
    {
        return "true";
    }

    @Override
    public String getLegacySerializedForm(SerializationContext context)
    {
        return XMLCFG_PRESERVE_LEXICAL_VALUE ? "1" : "true";
    }

    @Override
    public String getSerializedForm(NamespaceToPrefixResolver resolver) 
    {
    	return XMLCFG_PRESERVE_LEXICAL_VALUE ? "1" : "true";
    }

    @Override
    public String getSerializedForm(SerializationContext context)
    {
    	return XMLCFG_PRESERVE_LEXICAL_VALUE ? "1" : "true";
    }

    @Override
    public String toString()
    {
    	// Ignores the flag and always gives the numeric form.
    	return "1";
    }
}

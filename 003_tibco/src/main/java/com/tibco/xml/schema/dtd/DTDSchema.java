/*
 * A DefaultSchema whose clone returns this same instance, not a copy.
 */
package com.tibco.xml.schema.dtd;

import com.tibco.xml.schema.impl.DefaultSchema;

public class DTDSchema extends DefaultSchema
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone()
	{
		return this;
	}


}

package com.tibco.xml.validation.schema;

import com.tibco.xml.schema.impl.DefaultSchemaSpace;

/**
 * Schema space that adds nothing to the default schema space.
 */
public class CachedSchemaSpace extends DefaultSchemaSpace {}

/*
 * Carries a schema model provider as a JAXP Source so it can go wherever a Source is accepted. The
 * provider is fixed at construction, while the system id stays null until set and can be changed
 * at any time.
 */
package com.tibco.xml.trax;

import com.tibco.xml.schema.channel.SchemaModelProvider;

import javax.xml.transform.Source;

/**
 * Source for a {@link SchemaModelProvider}.
 */
public class SchemaModelProviderSource implements Source {

	// -------------------------------------------------------------------------
	// Members
   
	private   String                  systemId            ; 
	private   final SchemaModelProvider schemaModelProvider;

	// -------------------------------------------------------------------------
	// Construction

	public SchemaModelProviderSource(SchemaModelProvider schemaModelProvider)
	{
		this.schemaModelProvider = schemaModelProvider;
	}
	
	// -------------------------------------------------------------------------
	// Public API
	
	public String getSystemId() {return systemId;}
	public void   setSystemId(String systemId) {this.systemId = systemId;}

	public SchemaModelProvider getSchemaModelProvider() { return schemaModelProvider; }

}

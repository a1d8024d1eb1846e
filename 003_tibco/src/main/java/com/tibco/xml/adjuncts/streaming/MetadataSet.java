/*
 * Holds one metadata set: the metadata namespace, the data namespace it targets, a schema that
 * stays null until setSchema is called, and the associations added in order.
 */
package com.tibco.xml.adjuncts.streaming;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an instance of metadata for a given data namespace
 */
public class MetadataSet {
	
	private String metadataNamespace; 
	private String targetNamespace; 
	private MetadataSchema schema;

	public String getMetadataNamespace() { return metadataNamespace; }
	public String getTargetNamespace() { return targetNamespace; }
	public MetadataSchema getSchema() { return schema; }
	
	/**
	 * Iterates the live list, so associations added later also appear in a fresh iterator.
	 */
	public Iterator getAssociations() { return associations.iterator(); }
	private List associations = new ArrayList();
	
	public MetadataSet(String metadataNS,String targetNS) {
		metadataNamespace = metadataNS;
		targetNamespace = targetNS;
	}
	
	public void setSchema(MetadataSchema schema) {
		this.schema = schema;
	}
	
	public void addAssociation(MetadataAssociation assoc) {
		associations.add(assoc);
	}
	
}

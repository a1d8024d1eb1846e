package com.tibco.xml.xmodel.schema;

/**
 * Kinds of entities for indexer:
 * 		
 * <br> ANY_ENAME 
 * <br> 	"'any' extended name"
 * <br> ELEMENT 
 * <br> "element declaration or reference"
 * <br>  
 * <br> ATTRIBUTE, 
 * <br> "attribute declaration or reference",
 * <br> 
 * <br>	NAMESPACE
 * <br> 	"fully qualified physical ns name",
 * <br>  TYPE 
 * <br> "simple or complex type",
 */

public enum EntityType {
	/**
	 * Declaration order fixes ordinal() and the enum's natural ordering, so inserting or
	 * reordering constants changes both.
	 */
	ANY_ENAME
	, ELEMENT
	, ATTRIBUTE
	, NAMESPACE
	, MESSAGE	// Message name
	, PART		// Part name
	, TYPE
	, VARIABLE
	}

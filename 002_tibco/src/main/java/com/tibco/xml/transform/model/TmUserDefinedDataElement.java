package com.tibco.xml.transform.model;

/**
 * A user data element. These do nothing except allow data to be included at the top level.
 * This is useful for meta data.
 */

public interface TmUserDefinedDataElement extends TmTopLevelElement {}

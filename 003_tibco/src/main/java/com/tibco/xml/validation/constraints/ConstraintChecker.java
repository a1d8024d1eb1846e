package com.tibco.xml.validation.constraints;

import com.tibco.xml.adjuncts.streaming.MetadataNamespaceHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;

/**
 * A constraint checker is used to do additional validation against a schema namespace.
 * 
 */
public interface ConstraintChecker extends MetadataNamespaceHandler, XmlRemarkSupplier {
}

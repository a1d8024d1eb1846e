package com.tibco.xml.validation.constraints;

import com.tibco.xml.adjunct4.MetadataHandlerFactory;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;

/**
 * A ConstraintChecker checks document-scoped
 * constraints for validation.
 * 
 */

public interface ConstraintChecker extends MetadataHandlerFactory,XmlRemarkSupplier {

}

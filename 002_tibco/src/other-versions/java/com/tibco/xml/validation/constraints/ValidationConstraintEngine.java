package com.tibco.xml.validation.constraints;

import com.tibco.xml.adjuncts.streaming.MetadataEngine;
import com.tibco.xml.adjuncts.streaming.MetadataNamespaceHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;

public class ValidationConstraintEngine extends MetadataEngine implements XmlRemarkSupplier {
    
    private XmlRemarkHandler remarkHandler;

	public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
		this.remarkHandler = xmlRemarkHandler;
	}
	
	/**
	 * Creates the handler for the passed namespace as a ConstraintChecker and, if one
	 * was created, hands our remark handler to it.
	 */
	@Override
	protected MetadataNamespaceHandler createMetadataHandler(String namespace) throws InstantiationException, IllegalAccessException {
		// The cast assumes that every handler the base engine creates is a ConstraintChecker. Any
		// other handler type fails here with a ClassCastException.
		ConstraintChecker checker = (ConstraintChecker) super.createMetadataHandler(namespace);
		if (checker != null) {
			// The checker receives the handler held at this moment. A later setXmlRemarkHandler
			// call does not reach checkers that were already created.
			checker.setXmlRemarkHandler(remarkHandler);
		}
		return checker;
	}

}

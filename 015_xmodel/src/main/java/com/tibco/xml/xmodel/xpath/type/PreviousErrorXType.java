/*
 * Stands for the result of an earlier type error so analysis can continue: every axis, node test
 * and name test returns this same instance. Any two instances compare equal and share one hash,
 * whatever their messages. The optional message appears only in the formatted text and through
 * getUserMessage.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * XType standing for an earlier type error, with an optional message.
 * Every axis and test on it yields itself.
 */
class PreviousErrorXType extends AbstractXType 
{
	/**
	 * Shared instance without a message, for callers that have no text to attach.
	 */
	static final PreviousErrorXType INSTANCE = new PreviousErrorXType();
	
	private PreviousErrorXType() {
		super(EMPTY_CONTEXT);
	}
	
	private String message;
	
	public PreviousErrorXType(String message) {
		super(EMPTY_CONTEXT);
		this.message = message;
	}

	public XType nodeTest() {
		return this;
	}
	public XType childAxis() {
		return this;
	}
	public XType descendantAxis() {
		return this;
	}
	public XType attributeAxis() {
		return this;
	}
	public XType textTest() {
		return this;
	}
	public XType commentTest() {
		return this;
	}
	public XType processingInstructionTest(String target) {
		return this;
	}

	public String formatAsSequenceType(INamespaceResolver resolver) {
		if (message != null) {
			// The message is placed between quotes as given, without escaping.
			return "previous-error(\"" + message + "\")";			
		}
		return "previous-error";
	}
	@Override
	public int getTypeCode() {
		return 1;
	}

	public XType nameTest(MyExpandedName name) {
		return this;
	}
	
	@Override
	public boolean willDisplayNode() {
		return true;
	}
	
	public boolean equalsType(XType type) {
		// Only the type code is checked, so messages never affect equality.
		if (type.getTypeCode() != 1) {
			return false;
		}
		return true;
	}
	
	public int hashCode() {
		return 899;
	}
	
	public String getUserMessage() {
		return message;
	}
}

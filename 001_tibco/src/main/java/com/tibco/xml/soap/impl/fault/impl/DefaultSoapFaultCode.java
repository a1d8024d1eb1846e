package com.tibco.xml.soap.impl.fault.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFaultCode;

/**
 * Fixed once built: both setters are private and only the constructor calls them, so the value and
 * its subcode chain do not change afterwards.
 */
public class DefaultSoapFaultCode implements SoapFaultCode {

	private  ExpandedName value;
	private  SoapFaultCode subcode;

	/**
	 * Method getValue.
	 * @return ExpandedName
	 */
	public ExpandedName getValue() {
		return value;
	}

	/**
	 * Method getSubcode.
	 * @return SoapFaultCode
	 */
	public SoapFaultCode getSubcode() {
		return subcode;
	}

	/**
	 * Method setValue.
	 * @param value The value to set
	 */
	private void setValue(ExpandedName value) {
		this.value = value;
	}

	/**
	 * Method setSubcode.
	 * @param subcode The subcode to set
	 */
	private void setSubcode(SoapFaultCode subcode) {
		this.subcode = subcode;
	}

	/**
	 * Constructor DefaultSoapFaultCode.
	 */
	public DefaultSoapFaultCode(ExpandedName value, SoapFaultCode subcode) {
		setValue(value);
		setSubcode(subcode);
	}

}

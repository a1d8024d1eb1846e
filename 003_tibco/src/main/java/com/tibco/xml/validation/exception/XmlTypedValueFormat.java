package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A format for typed values passed as message arguments.
 */
public class XmlTypedValueFormat extends Format {

	private XmlTypedValueFormat() {}

	/**
	 * The format holds no state, so one shared instance serves all callers.
	 */
	public static final XmlTypedValueFormat INSTANCE = new XmlTypedValueFormat();
	
	/**
	 * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
	 */
	public Object parseObject(String source, ParsePosition pos) {
		// Parsing is not supported. Returning null with pos unmoved makes
		// Format.parseObject(String) throw ParseException.
		return null;
	}

	/**
	 * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// Any object that is not an XmlTypedValue throws ClassCastException here. The field
		// position is ignored.
		XmlTypedValue value = (XmlTypedValue) obj;
		if (value.isSingleton()) {
			//a singleton value is appended as its single atom
			XmlTypedValueSupport.append(value.getAtom(0), toAppendTo);
			return toAppendTo;
		} else {
			//otherwise the display string of the whole value is used
			return toAppendTo.append(XmlTypedValueSupport.getDisplayString(value));
		}
	}

}

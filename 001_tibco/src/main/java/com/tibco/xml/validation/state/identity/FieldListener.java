/*
 * Callbacks a path matcher uses to report path starts, ends and values.
 */
package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.XmlTypedValue;

interface FieldListener {

	void onValue(XmlTypedValue value);

	void onStart();
	void onEndValue(XmlTypedValue value);
	void onEnd();
}

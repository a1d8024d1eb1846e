package com.tibco.xml.binding;

import com.tibco.xml.channel.remark.RemarkHandler;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.ExprFocus;

/**
 * This interface acts as an API between a binding and the environment.
 */


public interface XmlBindingContext extends ExprFocus, VariableProvider, RemarkHandler {

	/**
	 * Traces a sequence under the given label.
	 */
	public XmlSequence trace(XmlSequence result, String label);

	/**
	 * Emits a sequence as a message.
	 */
	void message(XmlSequence result, boolean terminate);

}

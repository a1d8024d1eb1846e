package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mapperui.exports.IMapperControl;

/**
 * A mapper control whose input is an EMF adapter; EMapperFactory creates the two
 * implementations, the full mapper control and the XPath builder.
 */
public interface IEMapperControl extends IMapperControl {

	/**
	 * Sets the adapter as input; a null adapter clears the input.
	 */
	public void setInput(EMapperInputOutputAdapter adapter);

	/**
	 * Sets the adapter as input, restoring the given tree state.
	 */
	public void setInput(EMapperInputOutputAdapter adapter, Object context);
}

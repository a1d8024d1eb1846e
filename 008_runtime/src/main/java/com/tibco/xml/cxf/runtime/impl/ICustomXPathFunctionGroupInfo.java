package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;

import java.util.List;

/**
 * Holds information of an XPath function group and the functions belonging to it.
 */
public interface ICustomXPathFunctionGroupInfo {

	public XPathFunctionGroup getCustomXPathFunctionGroup();

	public void setCustomXPathFunctionGroup(XPathFunctionGroup v);

	public List<XPathFunction> getCustomXPathFunctions();

	/**
	 * add and remove change the function list that getCustomXPathFunctions returns for this group.
	 */
	public void addCustomXPathFunction(XPathFunction v);

	public void removeCustomXPathFunction(XPathFunction v);

}

package com.tibco.xml.tns.parse;

import com.tibco.xml.tns.TargetNamespaceProvider;

/**
 * Members of the Object Graph which implement this interface participate in the resolution
 * of QNames in the schema definition.
 */
public interface TnsResolvable {

	/**
	 * Lets resolveAndCheck run again. TnsErrorContainerImpl drops its resolution-stage errors
	 * here.
	 */
	public void unresolve();

	public boolean isResolved();

	public void resolveAndCheck(TargetNamespaceProvider namespaceProvider);

}

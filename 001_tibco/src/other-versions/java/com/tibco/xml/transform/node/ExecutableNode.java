package com.tibco.xml.transform.node;

/**
 * A named node with configuration that can be executed.
 */
public interface ExecutableNode extends BaseNodeB, NamedItem,
		ConfigProvider, ValueNode {

	/**
	 * Takes no arguments and returns nothing.
	 */
	public abstract void execute();

}

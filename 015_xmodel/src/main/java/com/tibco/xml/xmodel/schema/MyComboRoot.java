/*
 * Element named comboRoot that sets no type, so its first getType call creates a default MyType.
 */
package com.tibco.xml.xmodel.schema;

public class MyComboRoot extends MyElement
{
	private static MyExpandedName expandedName = new MyExpandedName("comboRoot");

	public MyComboRoot() {
		mExpandedName = expandedName;
		}
}

/*
 * Element that gives a bare IType an IElement wrapper, named dummyElementForType unless the caller
 * passes a name.
 */
package com.tibco.xml.xmodel.schema;

public class DummyElementForType  extends MyElement
{
	private static MyExpandedName expandedName = new MyExpandedName("dummyElementForType");
	
	public DummyElementForType(IType type) {
		super(expandedName, type);
	}

	public DummyElementForType(MyExpandedName name, IType type) {
		super(name, type);
	}

}

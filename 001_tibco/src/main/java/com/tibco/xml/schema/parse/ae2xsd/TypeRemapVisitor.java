/*
 * Walks schema components with the default visitor. Each data component whose type lies in the AE
 * base namespace and has a local name keyed in typeMap gets the mapped type instead, and then the
 * default visit continues.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableDataComponent;

import java.util.Map;

public class TypeRemapVisitor extends SmVisitor.Default {
	
	/**
	 * @see com.tibco.xml.schema.SmVisitor.Default#visitDataComponent(com.tibco.xml.schema.SmDataComponent)
	 */
	public void visitDataComponent(SmDataComponent aDataComponent) throws SmException {
		SmComponent type = aDataComponent.getType();
		
		// A type outside AEBASE_NS keeps its place even when its name is a key in typeMap.
		if (AEConstants.AEBASE_NS.equals(type.getNamespace()) && typeMap.containsKey(type.getName())) {
			((MutableDataComponent) aDataComponent).setType((SmType) typeMap.get(type.getName()));
		}
		super.visitDataComponent(aDataComponent);
	}
	
	private Map typeMap;

	public TypeRemapVisitor(Map typeMap) {
		this.typeMap = typeMap;
	}
}

/*
 * Resolves components from its own fragments first and, only when that finds nothing, from an
 * optional fallback namespace; visitors are forwarded to each entry of its namespace list in
 * order.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.tns.parse.helpers.TnsFragmentedNamespaceImpl;

import java.util.ArrayList;
import java.util.List;

public class UeberSchemaNamespace extends TnsFragmentedNamespaceImpl implements SmNamespace {
    
	private List namespaces = new ArrayList();
	private SmNamespace fallbackNamespace = null;
	
	public String getNamespace() {
	    // A no-namespace URI is reported as null.
	    if (NoNamespace.isNoNamespaceURI(getNamespaceURI())) { return null; }
		return getNamespaceURI();
	}
	
	public SmComponent getComponent(int kind, String name) {
		SmComponent ret = (SmComponent)getComponent(name, kind);
		if (ret != null) {
			return ret;
		} else if (fallbackNamespace != null) {
		    return fallbackNamespace.getComponent(kind, name);
		}
		return null;
	}

	/**
	 * @see SmVisitorHost#accept(SmVisitor)
	 */
	public void accept(SmVisitor v) throws SmException {
		for(int i=0;i<namespaces.size();i++) {
			((SmNamespace)namespaces.get(i)).accept(v);
		}
	}
	
    public UeberSchemaNamespace(SmNamespace fallbackNamespace) {
        super();
        this.fallbackNamespace = fallbackNamespace;
    }
	
    public UeberSchemaNamespace() {
        this(null);
    }
}

package com.tibco.xml.binding;

import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * An environment that supports transform/query execution
 */
public interface XmlBindingEnv {

    /**
     * Returns the {@link FunctionGroup} of this environment.
     */
    public FunctionGroup getFunctionGroup();
    
    /**
     * Returns the {@link SmNamespaceProvider} of this environment.
     */
    public  SmNamespaceProvider getNamespaceProvider();

    /**
     * Returns the XML resolver of this environment.
     */
    public XmlResolver getXmlResolver();

}

package com.tibco.xml.xquery.expr;

import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;

/**
 * Expression contextual information for compiler analysis.
 */
public interface ExprContext2 {
    
    /**
     * @return the input type.
     */
    public SmSequenceType getInputType();
    
    /**
     * @return the item type.
     */
    public SmSequenceType getItemType();

    /**
     * @return the current group type.
     */
    public SmSequenceType getCurrentGroup();
    
    /**
     * @return Returns the function descriptor for this environment.
     */
    public FunctionResolver getFunctionResolver();
    
    /**
     * @return Returns the prefix resolver for this environment.
     */
    public PrefixToNamespaceResolver getPrefixResolver();
    
    /**
     * @return Returns the XML convention object for this environment.
     */
    public XmlConvention getConvention();
    
    /** 
     * @return Returns the component provider for this environment.
     */
    public SmComponentProviderEx getComponentProvider();

    /**
     * @return Returns the VariableTypeProvider for this environment.
     */
    public VariableTypeProvider getVariables();
    
    /**
     * @return Returns the context name for prints.
     */
    public String getContextName();
    
    /**
     * In ExprContextImpl this is always false, and with* copies keep it.
     */
    public boolean isVoid();

    /**
     * ExprContextImpl fixes this at 1 for every context and its copies.
     */
    public int getLevel();
    
    /**
     * ExprContextImpl fixes this at 0 for every context and its copies.
     */
    public int getDepth();

}

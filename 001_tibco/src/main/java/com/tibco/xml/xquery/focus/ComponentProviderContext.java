/*
 * Decorates an ExprContext2 so that schema component lookups go first to a supplied provider and
 * then to the wrapped context's own provider, combined in a CompositeComponentProvider. All other
 * queries except isVoid, getLevel and getDepth are forwarded live to the wrapped context. Those
 * three values are copied once in the constructor and never refreshed. Both constructor arguments
 * must be non-null, or the constructor throws NullPointerException.
 */
package com.tibco.xml.xquery.focus;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.FunctionResolver;

class ComponentProviderContext implements ExprContext2 {

    private final ExprContext2 context;
    private final SmComponentProviderEx componentProvider;
    private final boolean flag;
    private final int position;
    private final int last;
    /**
     * Cached Class objects for the constructor's NullPointerException messages, loaded through
     * classForName on first use and reused on every later failure.
     */
    private static Class namespaceProviderClass;
    private static Class exprContextClass;

    public SmSequenceType getInputType() {
        return this.context.getInputType();
    }

    public SmSequenceType getItemType() {
        return this.context.getItemType();
    }

    public SmSequenceType getCurrentGroup() {
        return this.context.getCurrentGroup();
    }

    public XmlConvention getConvention() {
        final XmlConvention convention = this.context.getConvention();
        if (convention != null) {
            return convention;
        }
        // A missing convention becomes a RuntimeException carrying the wrapped context's class
        // name passed through StripQualifiers.strip, so callers never receive null here.
        throw new RuntimeException(StripQualifiers.strip(this.context.getClass().getName()));
    }

    public FunctionResolver getFunctionResolver() {
        return this.context.getFunctionResolver();
    }

    public VariableTypeProvider getVariables() {
        return this.context.getVariables();
    }

    public SmComponentProviderEx getComponentProvider() {
        return this.componentProvider;
    }

    public PrefixToNamespaceResolver getPrefixResolver() {
        return this.context.getPrefixResolver();
    }

    public String getContextName() {
        return this.context.getContextName();
    }

    /**
     * Get the void flag, taken from the wrapped context at construction.
     */
    public boolean isVoid() {
        return this.flag;
    }

    /**
     * Get the level, taken from the wrapped context at construction.
     */
    public int getLevel() {
        return this.position;
    }

    /**
     * Get the depth, taken from the wrapped context at construction.
     */
    public int getDepth() {
        return this.last;
    }

	/** Loads a class by name; used for the null-check messages. */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message,
			// so callers in the constructor need no checked-exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public ComponentProviderContext(SmComponentProviderEx componentProvider,
			ExprContext2 context) {
        if (componentProvider == null) throw new NullPointerException(StripQualifiers.strip(((namespaceProviderClass != null) ? namespaceProviderClass : (namespaceProviderClass = classForName("com.tibco.xml.schema.SmNamespaceProvider"))).getName()));

        if (context == null) throw new NullPointerException(StripQualifiers.strip(((exprContextClass != null) ? exprContextClass : (exprContextClass = classForName("com.tibco.xml.xquery.model.QmExprContext"))).getName()));
        
    	this.context = context;
    	// Must follow the assignment of this.context, since it reads the wrapped context's
    	// provider, and that provider is read only once, here. For example, a type defined in both
    	// providers resolves from componentProvider. A type missing there makes it throw
    	// SmGlobalComponentNotFoundException, which the composite catches before asking the
    	// wrapped provider.
    	this.componentProvider = new CompositeComponentProvider(componentProvider, this.context.getComponentProvider());
    	this.flag = this.context.isVoid();
    	this.position = this.context.getLevel();
    	this.last = this.context.getDepth();
	}

}

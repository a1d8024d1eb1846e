/*
 * Decorates a parent ExprContext2 with one extra variable binding. The constructor builds a
 * SimpleVariableTypeContext over the parent's variable provider and registers the given name and
 * sequence type in it. getVariables returns that new context instead of the parent's. The void
 * flag, level and depth are copied at construction, and every other query is forwarded to the
 * parent on each call. All three constructor arguments must be non-null.
 */
package com.tibco.xml.xquery.focus;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.VariableTypeContext;
import com.tibco.xml.channel.variable.helpers.SimpleVariableTypeContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.FunctionResolver;

class VariableContext2 implements ExprContext2 {

    private final ExprContext2 parent;
    private final VariableTypeContext variables;
    private final boolean flag;
    private final int position;
    private final int last;
    private static Class expandedNameClass;
    private static Class sequenceTypeClass;
    private static Class exprContextClass;

    public SmSequenceType getInputType() {
        SmSequenceType inputType = this.parent.getInputType();
        if (inputType != null) {
            return inputType;
        }
        // A null input type from the parent is never passed on. It becomes an
        // IllegalArgumentException naming the parent's full, unstripped class name.
        throw new IllegalArgumentException("focus type is null in context "+this.parent.getClass().getName());
    }

    public SmSequenceType getItemType() {
        return this.parent.getItemType();
    }

    public SmSequenceType getCurrentGroup() {
        return this.parent.getCurrentGroup();
    }

    public XmlConvention getConvention() {
        final XmlConvention convention = this.parent.getConvention();
        if (convention != null) {
            return convention;
        }
        // Same rule as getInputType, but with a RuntimeException whose message is the parent's
        // class name passed through StripQualifiers.strip.
        throw new RuntimeException(StripQualifiers.strip(this.parent.getClass().getName()));
    }

    public FunctionResolver getFunctionResolver() {
        return this.parent.getFunctionResolver();
    }

    public VariableTypeProvider getVariables() {
        return this.variables;
    }

    public SmComponentProviderEx getComponentProvider() {
        return this.parent.getComponentProvider();
    }

    public PrefixToNamespaceResolver getPrefixResolver() {
        return this.parent.getPrefixResolver();
    }

    public String getContextName() {
        return this.parent.getContextName();
    }

    /**
     * Get the void flag, taken from the parent context at construction.
     * 
     * @return void flag
     *
     */
    public boolean isVoid() {
        return this.flag;
    }

    /**
     * Get the level, taken from the parent context at construction.
     * 
     * @return level
     *
     */
    public int getLevel() {
        return this.position;
    }

    /**
     * Get the depth, taken from the parent context at construction.
     * 
     * @return depth
     *
     */
    public int getDepth() {
        return this.last;
    }

	/** Loads a class by name; used for the null-check messages. */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The three checks run in order, so the first null argument decides the exception message. For
	 * example, with variableName and parent both null, the message comes from the ExpandedName
	 * check.
	 */
	public VariableContext2(ExpandedName variableName, SmSequenceType sequenceType, ExprContext2 parent) {
        {
            if (variableName == null) {
                throw new NullPointerException(StripQualifiers.strip(((expandedNameClass != null) ? expandedNameClass : (expandedNameClass = classForName("com.tibco.xml.data.primitive.ExpandedName"))).getName()));
            }
            if (sequenceType == null) {
                throw new NullPointerException(StripQualifiers.strip(((sequenceTypeClass != null) ? sequenceTypeClass : (sequenceTypeClass = classForName("com.tibco.xml.schema.SmSequenceType"))).getName()));
            }
            if (parent == null) {
                throw new NullPointerException(StripQualifiers.strip(((exprContextClass != null) ? exprContextClass : (exprContextClass = classForName("com.tibco.xml.xquery.model.QmExprContext"))).getName()));
            }
        }
        // parent is assigned before the snapshot reads below, which go through this field.
        this.parent = parent;
        this.flag = this.parent.isVoid();
        this.position = this.parent.getLevel();
        this.last = this.parent.getDepth();

        // The parent's variable provider is captured once, here. setVariableType on the next line
        // must run after this one because it writes into the wrapper created here.
        this.variables = new SimpleVariableTypeContext(this.parent.getVariables());
        this.variables.setVariableType(variableName, sequenceType);

	}

}

/*
 * Decorates a parent ExprContext2 by replacing its input type with a given sequence type. The
 * prefix resolver, variable provider, void flag, level and depth are copied from the parent when
 * constructed. The item type, current group, convention, function resolver, component provider and
 * context name are still read from the parent on every call. Both constructor arguments must be
 * non-null.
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

class SequenceTypeContext implements ExprContext2 {

    private final SmSequenceType sequenceType;
    private final ExprContext2 parent;
    private final PrefixToNamespaceResolver namespaceResolver;
    private final VariableTypeProvider variables;
    private final boolean flag;
    private final int position;
    private final int last;
    private static Class sequenceTypeClass;
    private static Class exprContextClass;

    /**
     * Unlike the other getters, this ignores the parent: if the parent reports input type A and
     * this context was built with B, B is returned. A VariableContext2 wrapped around this context
     * forwards B as well.
     */
    public SmSequenceType getInputType() {
        return this.sequenceType;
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
        // A null from the parent becomes a RuntimeException carrying the parent's class name
        // passed through StripQualifiers.strip.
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
        return this.namespaceResolver;
    }

    public String getContextName() {
        return this.parent.getContextName();
    }

    /**
     * Get the void flag, taken from the parent context at construction.
     */
    public boolean isVoid() {
        return this.flag;
    }

    /**
     * Get the level, taken from the parent context at construction.
     */
    public int getLevel() {
        return this.position;
    }

    /**
     * Get the depth, taken from the parent context at construction.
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

	public SequenceTypeContext(SmSequenceType sequenceType, ExprContext2 parent) {

        // The checks run in order, so when both arguments are null the message comes from this
        // SmSequenceType check.
        if (sequenceType == null) throw new NullPointerException(StripQualifiers.strip(((sequenceTypeClass != null) ? sequenceTypeClass : (sequenceTypeClass = classForName("com.tibco.xml.schema.SmSequenceType"))).getName()));

        if (parent == null) throw new NullPointerException(StripQualifiers.strip(((exprContextClass != null) ? exprContextClass : (exprContextClass = classForName("com.tibco.xml.xquery.model.QmExprContext"))).getName()));

        // parent must be assigned first because the following lines read from it. Each of those
        // reads is a snapshot, so later changes in the parent's resolver, variables, flag, level
        // or depth are not reflected by this context.
        this.sequenceType = sequenceType;
        this.parent = parent;
        this.namespaceResolver = this.parent.getPrefixResolver();
        this.variables = this.parent.getVariables();
        this.flag = this.parent.isVoid();
        this.position = this.parent.getLevel();
        this.last = this.parent.getDepth();
	}

}

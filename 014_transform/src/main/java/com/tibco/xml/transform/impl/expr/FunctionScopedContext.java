/*
 * Builds a static analysis context that sees extra user-defined functions on top of an existing
 * context. withFunctions computes a signature for each function and registers it in an overlay
 * built on the context's own resolver. The resulting wrapper answers getInScopeFunctions with that
 * overlay and forwards every other query to the inner context. Focus type and in-scope variables
 * are required: where the inner context has none, the wrapper throws instead of returning null.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.model.TmFunction;
import com.tibco.xml.transform.report.TmAnalyzerSupport;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Delegates to an inner context, but resolves functions through its own resolver.
 */
final class FunctionScopedContext implements QmExprContext {
    private final QmExprContext innerContext;
    private final QmFunctionResolver functionResolver;

    public FunctionScopedContext(QmExprContext innerContext, QmFunctionResolver functionResolver) {
        this.innerContext = innerContext;
        this.functionResolver = functionResolver;
    }

    @Override
    public SmSequenceType getFocusType() {
        // A null focus type from the inner context is reported as IllegalArgumentException naming
        // the inner context's class.
        SmSequenceType focusType = innerContext.getFocusType();
        if (focusType != null) {
            return focusType;
        }
        throw new IllegalArgumentException("focus type is null in context " + innerContext.getClass().getName());
    }

    @Override
    public SmSequenceType getCurrentItemType() {
        return innerContext.getCurrentItemType();
    }
    
    @Override
    public SmSequenceType getCurrentGroupType() {
        return innerContext.getCurrentGroupType();
    }

    @Override
    public QmFunctionResolver getInScopeFunctions() {
        return functionResolver;
    }

    @Override
    public PrefixToNamespaceResolver getInScopeNamespaces() {
        return innerContext.getInScopeNamespaces();
    }

    @Override
    public XmlConvention getConvention() {
        return innerContext.getConvention();
    }

    @Override
    public SmComponentProviderEx getInScopeSchemaComponents() {
        return innerContext.getInScopeSchemaComponents();
    }

    @Override
    public StaticVariableProvider getInScopeVariables() {
        // A missing variable provider raises a RuntimeException whose message is just the inner
        // context's class name.
        StaticVariableProvider vars = innerContext.getInScopeVariables();
        if (vars != null) {
            return vars;
        }
        throw new RuntimeException(innerContext.getClass().getName());
    }

	@Override
	public String getBaseURI() {
		return innerContext.getBaseURI();
	}

    @Override
    public boolean isLegacyMode() {
        return innerContext.isLegacyMode();
    }

    @Override
    public int getMajorVersion() {
        return innerContext.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return innerContext.getMinorVersion();
    }

    public static QmExprContext withFunctions(QmExprContext context, TmFunction[] functions) {
        // The overlay is built on the existing resolver, so that resolver must be present.
        QmFunctionResolver functionResolver = context.getInScopeFunctions();
        if (functionResolver == null) {
            throw new IllegalArgumentException("in-scope-functions is null in context " + context.getClass().getName());
        }

        FunctionResolverOverlay fnRegistry = new FunctionResolverOverlay(functionResolver);
        // Functions are added in array order; an empty array yields a wrapper whose overlay holds
        // no additions.
        for (int i = 0; i < functions.length; ++i) {
            QmFunction function = TmAnalyzerSupport.computeFunctionSignature(functions[i]);
            fnRegistry.addFunction(functions[i].getName(), function);
        }
        return new FunctionScopedContext(context, fnRegistry);
    }

}

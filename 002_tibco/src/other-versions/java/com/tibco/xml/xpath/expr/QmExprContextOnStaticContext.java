/*
 * Adapts a StaticContext to the QmExprContext interface used by the expression model. The static
 * context itself serves as the convention and the namespace resolver, and it supplies the base URI
 * and legacy mode. Functions are wrapped once, at construction, in a resolver over the in-scope
 * function group. Focus, current-item, current-group and schema-component queries are unsupported
 * and throw.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xpath.QmFunctionResolverOnFunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.StaticContext2;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * A {@link QmExprContext} backed by a {@link StaticContext}.
 * 
 */
public class QmExprContextOnStaticContext implements QmExprContext {
	
	private final StaticContext staticContext;

	private final QmFunctionResolver functionResolver;

	public QmExprContextOnStaticContext(StaticContext staticContext) {
		// A null context is rejected at once, with the unqualified class name as the message,
		// instead of failing later on first use.
		if (null == staticContext)
			throw new NullPointerException(StripQualifiers.strip(StaticContext.class.getName()));
		this.staticContext = staticContext;
		this.functionResolver = new QmFunctionResolverOnFunctionGroup(staticContext.getInScopeFunctions());
	}

	public SmSequenceType getFocusType() {
		throw new UnsupportedOperationException();
	}

	public SmSequenceType getCurrentItemType() {
		throw new UnsupportedOperationException();
	}

	public SmSequenceType getCurrentGroupType() {
		throw new UnsupportedOperationException();
	}

	public StaticVariableProvider getInScopeVariables() {
		// Variables are available only when the context also implements StaticContext2; otherwise
		// the call throws.
		if (staticContext instanceof StaticContext2) {
			return ((StaticContext2)staticContext).getInScopeStaticVariables();
		} 
		throw new UnsupportedOperationException();
	}

	public XmlConvention getConvention() {
		return staticContext;
	}

	public QmFunctionResolver getInScopeFunctions() {
		return functionResolver;
	}

	public SmComponentProviderEx getInScopeSchemaComponents() {
		throw new UnsupportedOperationException();
	}

	public PrefixToNamespaceResolver getInScopeNamespaces() {
		return staticContext;
	}

	public String getBaseURI() {
		return staticContext.getBaseURI();
	}

	public boolean isLegacyMode() {
		return staticContext.isLegacyMode();
	}

	public int getMajorVersion() {
		// Legacy mode reports version 1.0 and any other mode reports 2.0; the minor version is
		// always 0.
		return staticContext.isLegacyMode() ? 1 : 2;
	}

	public int getMinorVersion() {
		return 0;
	}

}

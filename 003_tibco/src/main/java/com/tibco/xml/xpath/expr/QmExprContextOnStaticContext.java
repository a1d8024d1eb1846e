/*
 * Adapts a StaticContext to the QmExprContext used when compiling model expressions. Convention,
 * namespaces, base URI and the legacy flag are read straight from the wrapped context, and
 * functions come from a resolver built once in the constructor. Variables are available only when
 * the context is a StaticContext2. Focus types, current item and group types, and schema
 * components all throw UnsupportedOperationException. The reported language version is 1.0 in
 * legacy mode and 2.0 otherwise.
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
 * Implementation of QmExprContext on a StaticContext.
 * <p>
 * Focus types and schema components are not supported. 
 *
 */

public class QmExprContextOnStaticContext implements QmExprContext {
	
	/**
	 * Never null, because the constructor checks it. The same object is returned as both the
	 * convention and the namespace resolver.
	 */
	private final StaticContext staticContext;
	/**
	 * Built once from the context's in-scope functions and then returned by every
	 * getInScopeFunctions call.
	 */
	private final QmFunctionResolver functionResolver;
	
	public QmExprContextOnStaticContext(StaticContext staticContext) {
		// A null context is rejected here, with the unqualified StaticContext class name as the
		// message. Without this check, the call to getInScopeFunctions below would fail with no
		// message.
		if(staticContext == null) {
			throw new NullPointerException(StripQualifiers.strip(StaticContext.class.getName()));
		}
		this.staticContext = staticContext;
		this.functionResolver = new QmFunctionResolverOnFunctionGroup(staticContext.getInScopeFunctions());
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getFocusType()
	 */
	public SmSequenceType getFocusType() {
		// Compiling anything that asks for the focus type through this context fails here.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getCurrentItemType()
	 */
	public SmSequenceType getCurrentItemType() {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getCurrentGroupType()
	 */
	public SmSequenceType getCurrentGroupType() {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getInScopeVariables()
	 */
	public StaticVariableProvider getInScopeVariables() {
		// Only a StaticContext2 exposes static variables; any other StaticContext falls through to
		// the exception.
		if(staticContext instanceof StaticContext2) {
			return ((StaticContext2)staticContext).getInScopeStaticVariables();
		}
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getConvention()
	 */
	public XmlConvention getConvention() {
		return staticContext;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getInScopeFunctions()
	 */
	public QmFunctionResolver getInScopeFunctions() {
		return functionResolver;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getInScopeSchemaComponents()
	 */
	public SmComponentProviderEx getInScopeSchemaComponents() {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getInScopeNamespaces()
	 */
	public PrefixToNamespaceResolver getInScopeNamespaces() {
		return staticContext;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#getBaseURI()
	 */
	public String getBaseURI() {
		return staticContext.getBaseURI();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.model.QmExprContext#isLegacyMode()
	 */
	public boolean isLegacyMode() {
		return staticContext.isLegacyMode();
	}

	public int getMajorVersion() {
		// Legacy mode reports major version 1, otherwise 2. With the minor version fixed at 0,
		// callers see 1.0 or 2.0.
		return staticContext.isLegacyMode()?1:2;
	}
	
	public int getMinorVersion() {
		return 0;
	}
}

/*
 * Holds the static context used to check expressions: variables, function resolver, focus type,
 * current-group and current-item types, namespace mapper, schema provider and convention. The
 * public constructors require a non-null resolver, variables, focus type and group type, and fill
 * in the remaining defaults. Each createWith method copies all fields through the private copy
 * constructor and changes one of them, leaving the receiver unchanged. The version is 1.0 and
 * legacy mode is off.
 */
package com.tibco.xml.xquery.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.helpers.DefaultNamespaceMapper;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.xtype.SMDT;

public final class DefaultQmExprContext implements QmExprContext
{
	private StaticVariableProvider variableProvider;
	private SmSequenceType focusType;
	private QmFunctionResolver functionResolver;

	private SmSequenceType currentGroupType;
	/**
	 * Holds the previous-error type until createWithCurrent sets an item type.
	 */
	private SmSequenceType currentItemType = SMDT.PREVIOUS_ERROR;

	private PrefixToNamespaceResolver namespaceMapper;
	private final XmlConvention convention;
	/**
	 * Stays null until createWithInputSchemaProvider, so getInScopeSchemaComponents returns null
	 * before that.
	 */
	private SmComponentProviderEx schemaComponents;

	private final boolean legacyMode;
	private final int majorVersion;
	private final int minorVersion;

	/**
	 * Use for input which is
	 * the root of an arbitrary unknown xml document
	 */
	public DefaultQmExprContext(final StaticVariableProvider variables, final QmFunctionResolver functionResolver)
	{
		// An unknown document root gets focus type VOID, and the current group also defaults to
		// VOID.
		this(variables, SMDT.VOID, functionResolver);
	}

	/**
	 * Use for input which is an element of known type
	 */
	public DefaultQmExprContext(final StaticVariableProvider variables, final SmSequenceType focusType, final QmFunctionResolver functionResolver)
	{
		// The current group defaults to VOID.
		this(variables, focusType, SMDT.VOID, functionResolver);
	}

	public DefaultQmExprContext(final StaticVariableProvider variables,
			final SmSequenceType focusType,
			final SmSequenceType currentGroupType, final QmFunctionResolver functionResolver)
	{
		// The resolver is checked before any field is set, the other three after; a null in any of
		// them still stops construction.
		if (functionResolver == null)
			throw new NullPointerException(QmFunctionResolver.class.getName());
		this.functionResolver = functionResolver;
		this.variableProvider = variables;
		this.focusType = focusType;
		this.currentGroupType = currentGroupType;

		if (focusType == null)
		{
			throw new NullPointerException("Null input");
		}
		if (variables == null)
		{
			throw new NullPointerException("Null variables");
		}
		if (currentGroupType == null)
		{
			throw new NullPointerException("Current group null");
		}
		// Each new root context gets its own DefaultNamespaceMapper; copies share the template's
		// mapper.
		namespaceMapper = new DefaultNamespaceMapper();
		convention = createDefaultConvention();

		legacyMode = false;
		majorVersion = 1;
		minorVersion = 0;
	}

	/**
	 * Copies references only, so the mapper, providers and convention are shared with the
	 * template.
	 */
	private DefaultQmExprContext(final DefaultQmExprContext template)
	{
		variableProvider = template.variableProvider;
		focusType = template.focusType;
		functionResolver = template.functionResolver;
		namespaceMapper = template.namespaceMapper;
		convention = template.convention;

		currentGroupType = template.currentGroupType;
		currentItemType = template.currentItemType;
		schemaComponents = template.schemaComponents;
		
		legacyMode = template.legacyMode;
		majorVersion = template.majorVersion;
		minorVersion = template.minorVersion;
	}

	public QmFunctionResolver getInScopeFunctions()
	{
		return functionResolver;
	}

	public StaticVariableProvider getInScopeVariables()
	{
		if (variableProvider != null)
		{
			return variableProvider;
		}
		else
		{
			throw new RuntimeException(StripQualifiers.strip(getClass().getName()));
		}
	}

	public SmSequenceType getFocusType()
	{
		return focusType;
	}

	public QmExprContext createWithCurrentGroup(final SmSequenceType currentGroup)
	{
		final DefaultQmExprContext result = new DefaultQmExprContext(this);
		// The group type is not checked for null here, so a null passes straight through to
		// getCurrentGroupType.
		result.currentGroupType = currentGroup;
		return result;
	}

	public QmExprContext createWithInputSchemaProvider(final SmComponentProviderEx inputSchemaProvider)
	{
		final DefaultQmExprContext result = new DefaultQmExprContext(this);
		result.schemaComponents = inputSchemaProvider;
		// The check runs after the copy is built, so a null provider throws NullPointerException
		// and the copy is discarded.
		if (inputSchemaProvider == null)
			throw new NullPointerException();
		return result;
	}

	public QmExprContext createWithCurrent(final SmSequenceType item)
	{
		final DefaultQmExprContext result = new DefaultQmExprContext(this);
		result.currentItemType = item;
		return result;
	}

	public QmExprContext createWithNamespaceMapper(final PrefixToNamespaceResolver mapper)
	{
		final DefaultQmExprContext result = new DefaultQmExprContext(this);
		result.namespaceMapper = mapper;
		return result;
	}

	public SmComponentProviderEx getInScopeSchemaComponents()
	{
		return schemaComponents;
	}

	public PrefixToNamespaceResolver getInScopeNamespaces()
	{
		return namespaceMapper;
	}

	public SmSequenceType getCurrentGroupType()
	{
		return currentGroupType;
	}

	public SmSequenceType getCurrentItemType()
	{
		return currentItemType;
	}

	public String getBaseURI()
	{
		// Every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	public boolean isLegacyMode()
	{
		return legacyMode;
	}

	public int getMajorVersion()
	{
		return majorVersion;
	}

	public int getMinorVersion()
	{
		return minorVersion;
	}

	public XmlConvention getConvention()
	{
		return convention;
	}

	/**
	 * Element and type names default to no namespace, and function names default to a fixed
	 * functions namespace URI. Copies reuse the instance.
	 */
	private static XmlConvention createDefaultConvention()
	{
		return new XmlConvention()
		{
			public String getDefaultNamespaceForElementAndTypeNames()
			{
				return NoNamespace.URI;
			}

			public String getDefaultNamespaceForFunctionNames()
			{
				return "http://www.w3.org/2005/04/xpath-functions";
			}
		};
	}
}

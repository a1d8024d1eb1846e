/*
 * Writes a for expression back as text: the keyword, the variable, the in clause, then either a
 * return clause or a chained for. Whitespace and comments come from the format that formats holds
 * for each QmForExpr, in slots 0 to 5, so every slot must hold a non-null collection. A nested for
 * in the return position is written either as a comma-separated extra binding, when the outer
 * format's multiple flag is set, or as "return for ...".
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmForExpr;

class ForFormatter extends AbstractLexicalFormatter implements QmForFormat
{
	/**
	 * Starts false; setIsMultiple decides whether a nested for is joined with a comma or with
	 * return.
	 */
	private boolean multiple;
	{
		multiple = false;
	}

	public void format(
			final QmExpr qmExpr,
			final StringBuffer buf,
			final QmExprFormat formats,
			final NamespaceToPrefixResolver nsMapper,
			final XmlConvention conventions)

	{
		// formatFor takes the format it uses from formats, not from this instance.
		formatFor(qmExpr, buf, formats, nsMapper, conventions, false);
	}

	private static void formatFor(
			final QmExpr qmExpr,
			final StringBuffer buf,
			final QmExprFormat formats,
			final NamespaceToPrefixResolver nsMapper,
			final XmlConvention conventions,
			final boolean inner)
	{
		final QmForExpr expr = (QmForExpr) qmExpr;
		// The cast needs formats to map each for expression to a QmForFormat.
		final QmForFormat forFormat = (QmForFormat) formats.get(expr);

		// Child 0 is the sequence being bound and child 1 is the return body.
		final QmExpr inExpr = expr.getQmChildren()[0];
		final QmExpr returnExpr = expr.getQmChildren()[1];
		final ExpandedName varName = expr.getVarName();

		// inner is true only for a binding after a comma, which has no keyword of its own. For
		// "for $a in x, $b in y return z", the second expression writes "$b in y return z".
		if (!inner)
		{
			buf.append("for");
		}
		appendCollectionValues(buf, forFormat.getIgnorable(0));
		buf.append("$");
		appendCollectionValues(buf, forFormat.getIgnorable(1));
		try
		{
			appendVarName(varName, nsMapper, buf);
		}
		catch (final NamespaceToPrefixResolver.NamespaceNotFoundException e)
		{
			// format declares no checked exception, so an unmapped namespace is rethrown
			// unchecked.
			throw new RuntimeWrapException(e);
		}
		appendCollectionValues(buf, forFormat.getIgnorable(2));
		buf.append("in");
		appendCollectionValues(buf, forFormat.getIgnorable(3));
		formats.format(inExpr, buf, nsMapper, conventions);
		appendCollectionValues(buf, forFormat.getIgnorable(4));
		if (returnExpr instanceof QmForExpr)
		{
			if (forFormat.getIsMultiple())
			{
				buf.append(",");
				appendCollectionValues(buf, forFormat.getIgnorable(5));
				formatFor(returnExpr, buf, formats, nsMapper, conventions,
						true);
			}
			else
			{
				buf.append("return");
				appendCollectionValues(buf, forFormat.getIgnorable(5));
				formatFor(returnExpr, buf, formats, nsMapper, conventions,
						false);
			}
		}
		else
		{
			buf.append("return");
			appendCollectionValues(buf, forFormat.getIgnorable(5));
			formats.format(returnExpr, buf, nsMapper, conventions);
		}
	}

	/**
	 * Writes prefix:local, or the local name alone when the name has no namespace; the prefix
	 * comes from nsMapper, which throws when the URI has no mapping.
	 */
	private static void appendVarName(final ExpandedName varName, final NamespaceToPrefixResolver nsMapper,
			final StringBuffer buf) throws NamespaceToPrefixResolver.NamespaceNotFoundException
	{
		final String uri = varName.getNamespaceURI();
		if (!NoNamespace.isNoNamespaceURI(uri))
		{
			buf.append(nsMapper.getPrefixForNamespaceURI(uri));
			buf.append(":");
		}
		buf.append(varName.getLocalName());
	}

	public void setIsMultiple(final boolean multiple)
	{
		this.multiple = multiple;
	}

	public boolean getIsMultiple()
	{
		return multiple;
	}
}

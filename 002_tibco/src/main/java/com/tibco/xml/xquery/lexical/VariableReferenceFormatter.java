/*
 * Writes a variable reference as "$", then the whitespace or comment stored in slot 0, then the
 * name with a prefix when it has a namespace.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmVariableReferenceExpr;

class VariableReferenceFormatter extends AbstractLexicalFormatter implements QmVariableReferenceFormat {

	public void format( final QmExpr exprIn,
						final StringBuffer buf,
						final QmExprFormat formats,
						final NamespaceToPrefixResolver nsMapper,
						final XmlConvention conventions) {		
		// "$" and slot 0 are written before the type check, so a wrong argument leaves them in buf
		// when IllegalArgumentException is thrown.
		buf.append("$");
		appendIgnorable(buf, 0);
		if (exprIn instanceof QmVariableReferenceExpr) {
			final QmVariableReferenceExpr expr = (QmVariableReferenceExpr)exprIn;
			final ExpandedName varName = expr.getVarName();
			try {
				appendVarName(varName, nsMapper, buf);
			} catch (final NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				// format declares no checked exception, so an unmapped namespace is wrapped
				// unchecked.
				throw new RuntimeWrapException(e);
			}
		}
		else
			throw new IllegalArgumentException(exprIn.getClass().getName());
	}

	/**
	 * A name with local part x in a namespace mapped to prefix p gives "p:x"; with no namespace it
	 * gives "x". An unmapped URI throws.
	 */
	private static void appendVarName(final ExpandedName varName, 
									  final NamespaceToPrefixResolver nsMapper,
									  final StringBuffer buf) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		final String uri = varName.getNamespaceURI();
		if (!NoNamespace.isNoNamespaceURI(uri)) {
			buf.append(nsMapper.getPrefixForNamespaceURI(uri));
			buf.append(":");
		}
		buf.append(varName.getLocalName());
	}
}

/*
 * Writes a function call as its name, '(', the arguments separated by commas, and ')', formatting
 * each argument through the shared format map. Text stored per comma through setCommaL and
 * setCommaR is replayed around the matching comma. Ignorable slots 0, 1 and 2 sit before '(',
 * after '(' and before ')'. The name is written bare when it has no namespace or is in the
 * convention's default function namespace; otherwise it is written as prefix:local.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.yap.YapTreeNodeCollection;
import com.tibco.yap.YapTreeNodeIterator;

import java.util.HashMap;

final class FunctionCallFormat extends AbstractLexicalFormatter implements QmFunctionCallFormat{

	/**
	 * Both maps are keyed through boxIndex by comma position: entry 0 holds the text for the comma
	 * between the first and second arguments.
	 */
	private HashMap commaLeftMap = new HashMap();
	private HashMap commaRightMap = new HashMap();

	public void format(QmExpr expr, StringBuffer buf, QmExprFormat formatMap,
	        NamespaceToPrefixResolver resolver, XmlConvention convention) {
		if (expr instanceof QmFunctionCallExpr) {
		    QmFunctionCallExpr fc = (QmFunctionCallExpr)expr;

		    try {
		    	appendQualifiedName(fc.getName(), resolver,
		    			convention, buf);
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			    // A namespace with no prefix cannot be reported through this method's signature,
			    // so it is rethrown unchecked and ends the whole format call.
			    throw new RuntimeWrapException(e);
			}
			appendIgnorable(buf, 0);
		    buf.append('(');
		    appendIgnorable(buf, 1);
		    for (int i = 0, n = expr.getQmChildren().length; i < n; i++) {
				if (i > 0) {
				    // The comma before argument i is comma number i - 1; for f(a, b, c) the commas
				    // before b and c use indices 0 and 1.
				    appendCommaLeft(buf, i - 1);
				    buf.append(',');
				    appendCommaRight(buf, i - 1);
				}
				formatMap.format(expr.getQmChildren()[i], buf, resolver, convention);
		    }
		    appendIgnorable(buf, 2);
		    buf.append(')');
		    return;
		}
		// Anything other than a function call is rejected, with its class name as the message.
		throw new IllegalArgumentException(expr.getClass().getName());
	}

    private void appendQualifiedName(ExpandedName name, NamespaceToPrefixResolver resolver,
            XmlConvention convention, StringBuffer buf)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        String nsUri = name.getNamespaceURI();
        if (NoNamespace.isNoNamespaceURI(nsUri)){//falls in the no namespace category
            buf.append(name.getLocalName());
            return;
        }
        // Only function names are compared with the default function namespace; element names use
        // a separate default in StepExprFormat.
        if(nsUri.equals(convention.getDefaultNamespaceForFunctionNames())){
            buf.append(name.getLocalName());//Dont prefix expanded names in this in the default NS.
        }
        else{
            buf.append(resolver.getPrefixForNamespaceURI(nsUri));
            buf.append(":");
            buf.append(name.getLocalName());
        }
    }

	public final void setCommaL(YapTreeNodeCollection comments, int index) {
		commaLeftMap.put(boxIndex(index), comments);
	}

	public final YapTreeNodeCollection getCommaL(int index) {
		return (YapTreeNodeCollection) commaLeftMap.get(boxIndex(index));
	}

	public final void setCommaR(YapTreeNodeCollection comments, int index) {
		commaRightMap.put(boxIndex(index), comments);
	}

	public final YapTreeNodeCollection getCommaR(int index) {
		return (YapTreeNodeCollection) commaRightMap.get(boxIndex(index));
	}

	/**
	 * Append the text stored for the left side of the comma after the specified argument.
	 * @param buf
	 * @param index
	 */
	private final void appendCommaLeft(StringBuffer buf, int index) {
		YapTreeNodeCollection comments = getCommaL(index);
		if (comments != null) {
			appendCollection(buf, comments);
		}
	}

	/**
	 * Append the text stored for the right side of the comma after the specified argument.
	 * @param buf
	 * @param index
	 */
	private final void appendCommaRight(StringBuffer buf, int index) {
		YapTreeNodeCollection comments = getCommaR(index);
		if (comments != null) {
			appendCollection(buf, comments);
		}
	}

	private final static void appendCollection(StringBuffer buf,
			YapTreeNodeCollection comments) {
		for (YapTreeNodeIterator i = comments.iterator(); i.hasNext();) {
			buf.append(i.next().getStringValue());
		}
	}
}

/*
 * Writes three bracketed node kinds: a parenthesized expression as ( child ), an empty sequence as
 * (), and a marker as << text >>. Each kind uses the inherited appendIgnorable with gap 0 after
 * the opening bracket and gap 1 before the closing one. DefaultQmFormatting selects this format
 * for parenthesized and empty-sequence nodes.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmEmptySequenceExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmMarkerExpr;
import com.tibco.xml.xquery.model.QmParenthesizedExpr;

//NOT public
class ParenthesizedFormat extends AbstractLexicalFormatter implements QmParenthesizedFormat {
    
    public void format(
        QmExpr node,
        StringBuffer buf,
        QmExprFormat nf,
        NamespaceToPrefixResolver namespaceResolver,
        XmlConvention convention) {
        
        if (node instanceof QmParenthesizedExpr) {
        	
	        buf.append('(');
	        appendIgnorable(buf, 0);
	        // Only the first child is written, through the shared formatter, so its own format is
	        // cached there too.
	        nf.format(
	            ((QmParenthesizedExpr)node).getQmChildren()[0],
	            buf,
	            namespaceResolver,
	            convention);
	        appendIgnorable(buf, 1);
	        buf.append(')');
        }
        else if (node instanceof QmEmptySequenceExpr) {
        	// An empty sequence has no child, so gaps 0 and 1 are written back to back between the
        	// parentheses.
        	buf.append('(');
	        appendIgnorable(buf, 0);
	        appendIgnorable(buf, 1);
	        buf.append(')');
        }
        else if (node instanceof QmMarkerExpr) {
        	buf.append("<<");
        	appendIgnorable(buf, 0);
        	// The marker's string value is appended as-is, not formatted through nf.
        	buf.append(((QmMarkerExpr)node).getStringValue());
	        appendIgnorable(buf, 1);
	        buf.append(">>");
        }
        else {
            // Any other kind is rejected with its class name.
            throw new IllegalArgumentException(node.getClass().getName());
        }
    }
}

/*
 * Writes one path step as an axis part followed by an item test, or writes nothing for a call to
 * the root function. With abbreviate off, the axis is spelled out as name::. With it on, attribute
 * steps get @ and child steps get no prefix; parent, self and descendant-or-self steps end early
 * with .., ., or nothing. Element and attribute names are prefixed through the resolver according
 * to the axis's principal node kind.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmAnyItemTestExpr;
import com.tibco.xml.xquery.model.QmAnyNodeTestExpr;
import com.tibco.xml.xquery.model.QmCommentNodeTestExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.xml.xquery.model.QmItemTestExpr;
import com.tibco.xml.xquery.model.QmLocalNameTestExpr;
import com.tibco.xml.xquery.model.QmNameTestExpr;
import com.tibco.xml.xquery.model.QmNamespaceTestExpr;
import com.tibco.xml.xquery.model.QmProcessingInstructionNodeTestExpr;
import com.tibco.xml.xquery.model.QmStepExpr;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;
import com.tibco.xml.xquery.model.QmTextNodeTestExpr;
import com.tibco.xml.xquery.model.QmWildcardNameTestExpr;

class StepExprFormat extends AbstractLexicalFormatter implements QmStepFormat {
	/**
	 * Function-call steps are checked against this name; only a call with exactly this expanded
	 * name is accepted, and it prints as nothing.
	 */
	private static final ExpandedName rootName = ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "root");
	/**
	 * Set through setAbbreviate and applied to every step this instance formats; false by default,
	 * which gives the full axis::test syntax.
	 */
	private boolean abbreviate = false;

    public void format(QmExpr expr, StringBuffer buf, QmExprFormat formatMap,
    				NamespaceToPrefixResolver resolver, XmlConvention convention) {
        if (expr instanceof QmStepExpr) {
            QmStepExpr stepExpr = (QmStepExpr)expr;
            QmItemTestExpr test = stepExpr.getItemTest();
            Axis axis = stepExpr.getAxis();
            
            // The early returns below for parent, self and descendant-or-self skip both ignorable
            // slot 1 and the item test, so no test is written for those steps.
            if (abbreviate) {
	            if(Axis.ATTRIBUTE == axis) {
	            	buf.append("@");
	            } else if(Axis.PARENT == axis) {
	                buf.append("..");
	                return;//NOTE: the parent step is written as just ".."
	            } else if(Axis.SELF == axis) {
	            	// On the self axis, an any-item test gives '.', an any-node test gives no
	            	// text, and any other test is rejected with an unchecked exception.
	            	if (test instanceof QmAnyItemTestExpr) {
	            		buf.append(".");
	            		return;
	            	} else if (test instanceof QmAnyNodeTestExpr) {
	            		return;
	            	} else {
	            		throw new RuntimeException();
	            	}
	            } else if (Axis.CHILD == axis) {
	            	// the child axis has no abbreviated prefix, ex: root/child
	            } else if(Axis.DESCENDANT_OR_SELF == axis){
	            	// written as "//", nothing more to add for this step
	            	return;
	            } else {
	            	// Any other axis fails in abbreviated mode, with its name as the message.
	            	throw new RuntimeException(axis.getName());
	            }
            } else {
	            // Full form: the axis name, then ignorable slot 0, then the double colon.
	            buf.append(axis.getName());
	            appendIgnorable(buf, 0);
	            buf.append("::");
            }
            
            appendIgnorable(buf, 1);
            
            if (test instanceof QmNameTestExpr) {
            	ExpandedName name = ((QmNameTestExpr)test).getName();
                try {
					// The node kind comes from the axis, so a name in the default element
					// namespace prints bare on an element axis but keeps its prefix on an
					// attribute axis.
					appendNodeName(axis.getPrincipalNodeKind(), name.getNamespaceURI(), name.getLocalName(), resolver, convention, buf);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					throw new RuntimeWrapException(e);
				}
            } else if (test instanceof QmNamespaceTestExpr) {
            	String namespace = ((QmNamespaceTestExpr)test).getNamespace();
				try {
					// A namespace wildcard is always written as prefix:*, even in the default
					// element namespace: a bare * would match every namespace.
					buf.append(resolver.getPrefixForNamespaceURI(namespace));
					buf.append(":*");
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					throw new RuntimeWrapException(e);				}
            } else if (test instanceof QmLocalNameTestExpr) {
            	String name = ((QmLocalNameTestExpr)test).getName();
                buf.append("*:");
                buf.append(name);
            } else if (test instanceof QmWildcardNameTestExpr) {
                buf.append("*");
            } else if (test instanceof QmProcessingInstructionNodeTestExpr) {
				buf.append("processing-instruction");
				appendIgnorable(buf, 2);
				buf.append("(");
				appendIgnorable(buf, 3);
				
				QmProcessingInstructionNodeTestExpr piExpr = (QmProcessingInstructionNodeTestExpr)test;
                ExpandedName name = piExpr.getName();
				QmStringLiteralExpr literal  = piExpr.getStringValue();
				
				if(name != null) {
				    buf.append(name);
				}
				
				if (literal != null) {
				    formatMap.format(literal, buf, resolver, convention);
				}
				
				appendIgnorable(buf, 4);
				buf.append(")");
            } else if(test instanceof QmAnyItemTestExpr) {
                // The kind tests share appendKindTest, so item(), node(), text() and comment() all
                // use slots 2 and 3.
                appendKindTest(buf, "item");
            } else if(test instanceof QmAnyNodeTestExpr)  {
        		appendKindTest(buf, "node");
            } else if(test instanceof QmTextNodeTestExpr){
        		appendKindTest(buf, "text");
            } else if(test instanceof QmCommentNodeTestExpr){
        		appendKindTest(buf, "comment");
            } else {
                throw new IllegalArgumentException(stepExpr.getClass().getName());
            }
        } else if (expr instanceof QmFunctionCallExpr) {
        					// an explicit call to fn:root() adds nothing to the output
        	ExpandedName name = ((QmFunctionCallExpr)expr).getName();
        	// Any function call other than the root function is rejected with an unchecked
        	// exception.
        	if (rootName.equals(name)) {
        		return;
        	} else {
        		throw new RuntimeException();
        	}
        } else {
            throw new IllegalArgumentException(expr.getClass().getName());
        }
    }


	/**
	 * Affects only later format calls on this instance; a formatter cached for an expression keeps
	 * whatever flag it was last given.
	 */
	public void setAbbreviate(boolean abbrev) {
		abbreviate = abbrev;
	}


    /**
     * Writes a kind test such as text(), with slot 2 before '(' and slot 3 between the
     * parentheses.
     */
    private void appendKindTest(StringBuffer buf, String string) {
		buf.append(string);
		appendIgnorable(buf, 2);
		buf.append("(");
		appendIgnorable(buf, 3);
		buf.append(")");
	}


    /**
     * Chooses the prefix rule by node kind. Elements drop the prefix when they are in no namespace
     * or in the convention's default element namespace. Attributes drop it only in no namespace,
     * so an attribute in the default element namespace still gets its prefix. Namespace nodes
     * print the local name alone, and any other kind is rejected.
     */
    private void appendNodeName(XmlNodeKind n, String namespaceURI, String localName,
            NamespaceToPrefixResolver resolver, XmlConvention convention,
            StringBuffer buf)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        if(n == XmlNodeKind.ELEMENT){
            String nsUri = namespaceURI;
            if (NoNamespace.isNoNamespaceURI(nsUri)){//falls in the no namespace category
                buf.append(localName);
                return;
            }
            if(nsUri.equals(convention.getDefaultNamespaceForElementAndTypeNames())){
                buf.append(localName);//Dont prefix expanded names in this in the default NS.
            }
            else{
                buf.append(resolver.getPrefixForNamespaceURI(nsUri));
                buf.append(":");
                buf.append(localName);
            }
        }
        else{
            if(n == XmlNodeKind.ATTRIBUTE){
                String nsUri = namespaceURI;
                if (NoNamespace.isNoNamespaceURI(nsUri)){//falls in the no namespace category
                    buf.append(localName);
                    return;
                }
                else{
                    buf.append(resolver.getPrefixForNamespaceURI(nsUri));
                    buf.append(":");
                    buf.append(localName);
                }
            }
            else{
                if(n == XmlNodeKind.NAMESPACE ){
                    buf.append(localName);
                }else{
                    throw new IllegalArgumentException(n.toString());
                }

            }
        }
    }
}

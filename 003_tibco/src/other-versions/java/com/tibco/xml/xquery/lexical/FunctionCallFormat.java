/*
 * Writes a function call as name, gap 0, (, gap 1, the arguments separated by commas, gap 2, ).
 * The name gets a namespace prefix unless it has no namespace or the convention's default function
 * namespace. Around each comma it writes the text of node collections stored per comma index
 * through setCommaL and setCommaR. Arguments are formatted through the given formatter.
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

final class FunctionCallFormat extends BaseQmFormat implements QmFunctionCallFormat {
    
	/**
	 * Both maps go from the key for a comma index to a YapTreeNodeCollection, with left-of-comma
	 * and right-of-comma text kept apart.
	 */
	private HashMap commaLeft  = new HashMap();
	private HashMap commaRight = new HashMap();
	
    public void format(
    		QmExpr node,
            StringBuffer buf,
            QmExprFormat nf,
            NamespaceToPrefixResolver namespaceResolver,
            XmlConvention convention) {
         
        if (node instanceof QmFunctionCallExpr) {

            QmFunctionCallExpr fun = (QmFunctionCallExpr)node;
            
            try {
                // The name is written before any gap, so a prefix lookup failure leaves the buffer
                // partly written.
                appendName(fun.getName(), namespaceResolver, convention, buf);
            }
            catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                // A missing prefix for the function's namespace leaves format as an unchecked
                // RuntimeWrapException wrapping the original.
                throw new RuntimeWrapException(e);
            }
            appendSpace(buf, 0);
            buf.append('(');
            appendSpace(buf, 1);
            QmExpr[] params = fun.getQmChildren();
           
            // For f(a, b, c) there are three arguments and two commas, with comma indexes 0 and 1;
            // with zero arguments the loop writes nothing, giving f().
            for (int i = 0, len = params.length; i < len; i++) {
            	if(i > 0) {
            		// comma formatting is indexed from the first comma
            		int commaIndex = i - 1;
            		// Comma index i - 1 is the comma before argument i, so the collections for
            		// index 0 surround the comma between the first and second arguments.
            		appendCommaLeft(buf, commaIndex);
            		buf.append(',');
            		appendCommaRight(buf, commaIndex);
            	}
            	nf.format(
            			params[i],
            			buf,
            			namespaceResolver,
            			convention);
            }
            appendSpace(buf, 2);
            buf.append(')');
                        
        }
        else {
            // Any node that is not a function call is rejected with its class name.
            throw new IllegalArgumentException(node.getClass().getName());
        }
    }

    /**
     * Appends the function name, prefixed unless it has no namespace or the
     * default function namespace.
     */
    private void appendName(
            ExpandedName fn, 
            NamespaceToPrefixResolver nsr,
            XmlConvention convention, 
            StringBuffer sb) 
    throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        String ns = fn.getNamespaceURI();
        // A name without a namespace is written as its local name alone.
        if (NoNamespace.isNoNamespaceURI(ns)) {
            sb.append(fn.getLocalName());
        }
        // the default namespace is distinct from no namespace
        else if (ns.equals(convention.getDefaultNamespaceForFunctionNames())) {
            sb.append(fn.getLocalName());
        }
        else {
            // Otherwise the resolver supplies the prefix, giving prefix:local; this can throw
            // NamespaceNotFoundException.
            sb.append(nsr.getPrefixForNamespaceURI(ns));
            sb.append(":"); //$NON-NLS-1$
            sb.append(fn.getLocalName());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.xquery.lexical.QmFunctionCallFormat#setCommaL(com.tibco.yap.YapTreeNodeCollection, int)
     */
    
    public final void setCommaL(YapTreeNodeCollection com, int index) {
    	// Storing again under the same index replaces the earlier collection.
    	commaLeft.put(key(index), com);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.xquery.lexical.QmFunctionCallFormat#getCommaL(int)
     */
   
    public final YapTreeNodeCollection getCommaL(int index) {
    	// Returns null when nothing was stored for this index.
    	return (YapTreeNodeCollection)commaLeft.get(key(index));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.xquery.lexical.QmFunctionCallFormat#setCommaR(com.tibco.yap.YapTreeNodeCollection, int)
     */
    
    public final void setCommaR(YapTreeNodeCollection com, int index) {
    	commaRight.put(key(index), com);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.xquery.lexical.QmFunctionCallFormat#getCommaR(int)
     */
   
    public final YapTreeNodeCollection getCommaR(int index) {
    	return (YapTreeNodeCollection)commaRight.get(key(index));
    }
    
    private final void appendCommaLeft(StringBuffer sb, int index) {
    	// With no collection stored for the index, nothing is written on that side of the comma.
    	YapTreeNodeCollection com = getCommaL(index);
    	if(com != null) {
    		appendCollection(sb, com);
    	}
    }
    
    private final void appendCommaRight(StringBuffer sb, int index) {
    	YapTreeNodeCollection com = getCommaR(index);
    	if(com != null) {
    		appendCollection(sb, com);
    	}
    }
    
    private static final void appendCollection(
    	StringBuffer sb, 
		YapTreeNodeCollection coll) {
	    
        // The collection's text is the string values of its nodes joined in iteration order, with
        // no separator.
        YapTreeNodeIterator it = coll.iterator();
        while(it.hasNext()) {
        	String txt = it.next().getStringValue();
        	sb.append(txt);
        }     
    }

}

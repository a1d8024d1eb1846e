/*
 * Evaluates the XSLT key() function. The first argument's string value is parsed as a QName and
 * resolved to a key name. The second argument supplies the values to look up. The search itself is
 * delegated to ExprContext.keyFunction, scoped to the root of the context node's tree.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.simpletype.exceptions.NoNamespaceForPrefixException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;
import com.tibco.xml.xquery.error.DynamicArgumentError;

/**
 * Refers to XSLT key() function 
 *
 **/
  
class KeyFunction extends AbstractFunction {

	private KeyFunction(final ExpandedName name, final Expr[] args) {
		super(name, args);
	}

	/**
	 * Generates the expression action for the key() function.
	 * 
	 * @return The action object.
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {

			public Expr newInstance(final ExpandedName name, final Expr[] args) {
				return new KeyFunction(name, args);
			}
		};
	}

	public XmlSequence execute(final ExprFocus focus,
			final ExprContext context) throws ExprException {
		if (m_args.length == 2) {
			XmlAtomicValue arg0 = null;
			try {
				// The first argument is reduced to its string value and wrapped as xs:string, so
				// it can be cast back when compiling the QName.
				arg0 = new XsString(m_args[0]
						.stringValue(focus, context));
			} catch (ExprException e) {
				throw new DynamicArgumentError(0, m_name, e);
			}
		    
			ExpandedName refKeyName = null;
			try {
			    // A string that is not a valid QName fails here with XmlAtomicValueParseException,
			    // which is rethrown below as ExprException.
			    QName refKeyQName = QName.compile(arg0.castAsString());
		        String prefix = refKeyQName.getPrefix();  
		        // Treat 'Unprefixed' names as belonging to the no namespace name space 
		        if("".equals(prefix)) {
		            // An unprefixed key name is put in no namespace; any default namespace in
		            // scope is not applied.
		            refKeyName = ExpandedName.makeName(NoNamespace.URI, refKeyQName.getLocalName());
		        }
		        else {
		        	// The prefix is resolved through the expression context. A null result means
		        	// the prefix is not bound, which is reported as NoNamespaceForPrefixException.
		        	refKeyName = refKeyQName.getExpandedName2(context);
		            if(refKeyName == null) { 
		                throw new ExprException(new NoNamespaceForPrefixException(refKeyQName.getPrefix()));
		            }
		        }
		    } catch (XmlAtomicValueParseException e) {
		        throw new ExprException(e);
		    }
			
	
			// The second argument is evaluated only after the key name is resolved, so a bad key
			// name fails before it is evaluated.
			XmlSequence arg1 = ArgExec.execute(m_args, 1, focus,
					context, m_name);
			// Get the focus item if it is a tree node
			XmlItem contextItem = focus.getContextItem();
			if (contextItem instanceof XmlTreeNode) {
				// Keys are looked up against the root of the context node's tree, not the context
				// node itself.
				XmlTreeNode docNode = XmlTreeNodeSupport.getRoot((XmlTreeNode) contextItem);
				return context.keyFunction(refKeyName, arg1, docNode);
			} else {
				// A missing or non-node context item gives an empty result rather than an error.
				return ItemSequence.EMPTY;
			}
		} else {
			// Any argument count other than two is rejected with TwoArgsError.
			throw new TwoArgsError(m_name);
		}
	}


}

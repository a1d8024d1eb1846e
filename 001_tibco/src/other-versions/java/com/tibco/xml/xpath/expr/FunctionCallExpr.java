/*
 * Holds an unresolved function call, a name plus argument expressions, that becomes usable only
 * after link. link links each argument, then asks the FunctionCallFactory for the concrete call
 * expression and keeps it in linkedExpr. Every evaluation and showplan method forwards to
 * linkedExpr, so link must run first; before that, or after a failed lookup, each one throws
 * IllegalStateException naming the function.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

final class FunctionCallExpr implements Expr {
	
	/**
	 * The arguments array is kept as passed, not copied, and is later handed to the factory.
	 */
	public FunctionCallExpr(ExpandedName name, Expr[] arguments) {
		this.name = name;
		this.arguments = arguments;
	}
	
	/**
	 * Arguments are linked before the lookup, so the factory receives argument expressions that
	 * are themselves resolved. If the factory returns null, linkedExpr stays null and the call
	 * fails here with the linkage message.
	 */
	public void link(FunctionCallFactory factory) {
		for (int i = 0; i < arguments.length; i++) {
			arguments[i].link(factory);
		}
		linkedExpr = factory.getFunctionCallExpr(name, arguments);
		if (linkedExpr == null) {
			throw new IllegalStateException(errorMessage());
		}
	}
	
	/**
	 * showplan also needs the linked expression, so no plan can be shown for an unlinked call.
	 */
	public void showplan(XmlContentHandler host, QueryLanguage language) throws SAXException {
		if (linkedExpr != null) {
			linkedExpr.showplan(host, language);
		} else {
			throw new IllegalStateException(errorMessage());
		}
	}
	
    /**
     * Evaluation does not look at the name or arguments again; results, exceptions and streamed
     * output all come from the linked expression.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (linkedExpr != null) {
			return linkedExpr.execute(focus, context);
		}
		throw new IllegalStateException(errorMessage());
	}

	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws ExprException, SAXException {
		if (linkedExpr != null) {
			linkedExpr.execute(focus, context, result);
		} else {
			throw new IllegalStateException(errorMessage());
		}
	}
    
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (linkedExpr != null) {
            return linkedExpr.typedValue(focus, context);
        } else {
            throw new IllegalStateException(errorMessage());
        }
    }
    
    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws ExprException, SAXException {
        if (linkedExpr != null) {
            linkedExpr.typedValue(focus, context, result);
        } else {
            throw new IllegalStateException(errorMessage());
        }
    }
    
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (linkedExpr != null) {
			return linkedExpr.effectiveBooleanValue(focus, context);
		} else {
			throw new IllegalStateException(errorMessage());
		}
	}
	
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (linkedExpr != null) {
			return linkedExpr.booleanValue(focus, context);
		} else {
			throw new IllegalStateException(errorMessage());
		}
	}

	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (linkedExpr != null) {
			return linkedExpr.doubleValue(focus, context);
		} else {
			throw new IllegalStateException(errorMessage());
		}
	}

	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (linkedExpr != null) {
			return linkedExpr.stringValue(focus, context);
		} else {
			throw new IllegalStateException(errorMessage());
		}
	}
	
	public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler p) throws ExprException, SAXException {
		if (linkedExpr != null) {
			linkedExpr.stringValue(focus, context, p);
		} else {
			throw new IllegalStateException(errorMessage());
		}
	}

    /**
     * The binary and int conversions follow the same rule: forwarded to linkedExpr, or
     * IllegalStateException while it is null.
     */
    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (linkedExpr != null) {
            return linkedExpr.base64BinaryValue(focus, context);
        } else {
            throw new IllegalStateException(errorMessage());
        }
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (linkedExpr != null) {
            return linkedExpr.hexBinaryValue(focus, context);
        } else {
            throw new IllegalStateException(errorMessage());
        }
    }
    
	public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (linkedExpr != null) {
			return linkedExpr.intValue(focus, context);
		} else {
			throw new IllegalStateException(errorMessage());
		}
	}

	/**
	 * Builds the message used by every IllegalStateException in this class: "Function Linkage
	 * Error: " followed by name.toString().
	 */
	private final String errorMessage() {
		return "Function Linkage Error" + ": " + name.toString();
	}
	
	private final Expr arguments[];
	
	private final ExpandedName name;
	
	/**
	 * Null until link succeeds; the only mutable field, and the one every forwarding method tests.
	 */
	private Expr linkedExpr;
	
}

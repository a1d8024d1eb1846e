package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.validation.VmConfiguration;
import com.tibco.xml.validation.VmConfigurationException;
import com.tibco.xml.validation.VmConfigurationFactoryFactory;
import com.tibco.xml.validation.VmProcessor;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * <code>let $name := inExpr return returnExpr</code>
 */
class LetExpr extends BufferedSequenceExpr {
	private final ExpandedName name;
	private final Expr inExpr;
	private final Expr returnExpr;
	private final SmSequenceType sequenceType;
	private final VmConfiguration configuration;

	/**
	 * The name and both expressions are required. A null sequenceType means the variable is
	 * untyped and no validation configuration is built.
	 */
	public LetExpr(ExpandedName name, Expr inExpr, Expr returnExpr,
			SmSequenceType sequenceType) {
		if (name == null) {
			throw new IllegalArgumentException("name");
		}
		if (inExpr == null) {
			throw new IllegalArgumentException("inExpr");
		}
		if (returnExpr == null) {
			throw new IllegalArgumentException("returnExpr");
		}
		this.name = name;
		this.inExpr = inExpr;
		this.returnExpr = returnExpr;
		this.sequenceType = sequenceType;
		// Built once per expression. It is non-null exactly when sequenceType is non-null.
		this.configuration = (sequenceType != null) ? VmConfigurationFactoryFactory
				.createFactory().newConfiguration(sequenceType) : null;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext lc) {
		inExpr.link(lc);
		returnExpr.link(lc);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler ch, ExprPlanFormat format)
			throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			final ExpandedName classname = ExpandedName
					.makeName(StripQualifiers.strip(getClass().getName()));

			ch.startElement(classname, null, XSDL.UNTYPED_ANY);
			try {
				if (name != null) {
					ch.attribute(XslConstants.ATTR_NAME, name, null);
				}
				if (inExpr != null) {
					ExpandedName inName = ExpandedName.makeName("in");
					ch.startElement(inName, null, XSDL.UNTYPED_ANY);
					try {
						inExpr.showplan(ch, format);
					} finally {
						ch.endElement(inName, null, XSDL.UNTYPED_ANY);
					}
				}
				if (returnExpr != null) {
					ExpandedName returnName = ExpandedName.makeName("return");
					ch.startElement(returnName, null, XSDL.UNTYPED_ANY);
					try {
						returnExpr.showplan(ch, format);
					} finally {
						ch.endElement(returnName, null, XSDL.UNTYPED_ANY);
					}
				}
			} finally {
				ch.endElement(classname, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	/**
	 * <p>
	 * There are two algorithms, one for legacy mode or an untyped variable:
	 * </p>
	 * <ul>
	 * <li>Execute the &quot;Expr&quot; expression and save the result as an
	 * XmlSequence.
	 * <li>
	 * <li>Associate each &quot;Var&quot; variable name with that previously
	 * obtained XmlSequence.
	 * <li>
	 * </ul><br>
	 * and one for a typed variable outside legacy mode:<br>
	 * <ul>
	 * <li>Execute the &quot;Expr&quot; expression and save the result as an
	 * XmlSequence.
	 * <li>
	 * <li>Pipe the result of the &quot;Expr&quot; expression through a
	 * Validator associated with the &quot;SequenceType&quot;. The final
	 * sequence (including any type annotations) is then obtained.
	 * <li>
	 * <li>Associate each &quot;Var&quot; variable name with that previously
	 * obtained XmlSequence.
	 * <li>
	 * </ul>
	 * 
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus,
	 *      com.tibco.xml.xquery.ExprContext,
	 *      com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler seqHandler) throws ExprException, SAXException {
		XmlSequence inObjects;
		// Legacy mode ignores the declared type entirely and binds the raw result, just as the
		// untyped branch below does.
		if (context.isLegacyMode()) {
			inObjects = ExprSequenceUtil.executeToSequence(inExpr, focus,
					context);
		} else if (sequenceType != null) {
			inObjects = inExpr.execute(focus, context);
			if (configuration != null) {
				try {
					// A fresh processor and builder are made on each execution, so no validation
					// state carries over between calls.
					VmProcessor processor = configuration.newProcessor();
					XmlSequenceBuilder builder = context
							.getSequenceBuilderFactory().newSequenceBuilder();
					processor.setXmlSequenceHandler(builder
							.getSequenceHandler());
					// The validator sits between inExpr and the builder. The bound sequence is
					// therefore the validated one, carrying its type annotations.
					inExpr.execute(focus, context, processor);
					inObjects = builder.getSequence();
				} catch (VmConfigurationException e) {
					// Configuration failures surface as expression errors, so callers only need to
					// handle ExprException.
					throw new ExprException(e);
				}
			}
		} else {
			inObjects = ExprSequenceUtil.executeToSequence(inExpr, focus,
					context);
		}
		// inExpr was evaluated before this push, so it sees the outer bindings and never its own
		// name. The pushed frame shadows any outer variable of the same name only while returnExpr
		// runs.
		context.pushVariableStack();
		try {
			context.getInScopeVariables().setVariableValue(name, inObjects);
			returnExpr.execute(focus, context, seqHandler);
		} finally {
			// Popping in finally restores the outer scope even when returnExpr throws.
			context.popVariableStack();
		}
	}

}

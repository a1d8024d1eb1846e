package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.KeyDefinition;
import com.tibco.xml.xquery.helpers.DefaultExprContext2;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * The root of a set of template rules that can serialize itself on demand.
 */
final class TemplateRootExpr extends AbstractOutputConfig {
    /** The variables known to the transformation hierarchy. */
    private final XmlBindingEnv bindingEnv;
    /** Enable old style XPath behaviour. */
    private final boolean legacyMode;
    /** The template rules defined in this stylesheet. */
    private final CompiledExprPlan templateSet;
    /** The initial load configuration instruction. */
    private final XmlNodeTest nodeTest;
    /**
     * The output properties key values; not necessarily the same as the default output
     * properties.
     */
    private final Map outputProperties;

    /**
     * @param bindingEnv
     *            the variables known to the transformation hierarchy.
     * @param templateSet
     *            the template rules defined in this stylesheet.
     * @param nodeTest
     *            the initial load configuration.
     * @param outputProperties
     *            the output properties key values; not necessarily the same as the default
     *            output properties.
     * @param legacyMode
     *            enable old style behaviour.
     */
    public TemplateRootExpr(XmlBindingEnv bindingEnv, CompiledExprPlan templateSet, XmlNodeTest nodeTest,
            Map outputProperties, boolean legacyMode) {
        // Assigned before the null check on bindingEnv, but the constructor still dereferences
        // templateSet below, so a null template set fails here with a NullPointerException.
        this.templateSet = templateSet;
        if (bindingEnv == null) {
            // The exception message is the fully qualified class name of XmlBindingEnv.
            throw new IllegalArgumentException(new NullPointerException(XmlBindingEnv.class.getName()).getMessage());
        }
        this.bindingEnv = bindingEnv;
        this.legacyMode = legacyMode;
        this.nodeTest = nodeTest;
        this.outputProperties = outputProperties;

        // Add function call registry
        FunctionDef[] funcBodies = templateSet.getGroups();
        // Registers a resolver that combines the environment's function group with the template
        // set's own groups, so function calls in the templates can be resolved against both.
        templateSet.addFunctionCallResolver(new FunctionCallResolver(bindingEnv.getFunctionGroup(), funcBodies, this));
    }

    /**
     * Create an ExprContext to control execution.
     */
    private ExprContext createExprContext(XmlBindingEnv env, XmlBindingContext bindingContext) {
        if (env == null) {
            throw new NullPointerException(StripQualifiers.strip("XmlBindingEnv"));
        }
        // A null template set yields a context with no key definitions.
        KeyDefinition[] keyDefs = templateSet != null ? templateSet.getKeyDefinitions() : null;
        DefaultExprContext2 cxt = new DefaultExprContext2(keyDefs, nodeTest, env, bindingContext);
        cxt.setLegacyMode(legacyMode);
        return cxt;
    }

    /**
     * Get the template set associated with this root.
     * 
     * @return the template set.
     */
    public CompiledExprPlan getResultType() {
        return templateSet;
    }

    /**
     * Get the output properties key values.
     * 
     * @return output properties key values; may not be the same as the default output properties.
     */
    public Map getOutputProperties() {
        return outputProperties;
    }

    /**
     * Run against an XmlSequenceHandler.
     * 
     * @param bindingContext
     *            the xml binding context to use in data access.
     * @param handler
     *            where to push the output of matching templates.
     * @throws TransformerException
     *             if there is a problem while executing the template rule, such as an incorrectly
     *             specified expression.
     * @throws SAXException
     *             if there is a problem writing to the handler.
     */
    public void serializeSequence(XmlBindingContext bindingContext, XmlSequenceHandler handler)
            throws TransformerException, SAXException {
        // The handler must also implement XmlContentHandler, otherwise this cast throws
        // ClassCastException.
        serializeContent(bindingContext, (XmlContentHandler) handler);
    }

    /**
     * Serialize this set of template rules into the XML channel.
     * 
     * @param bindingContext
     *            the binding context to use in data retrieval.
     * @param outputHandler
     *            where to write the output to.
     * 
     * @throws TransformerException
     *             if there is a problem while executing the template rule, such as an incorrectly
     *             specified expression.
     * @throws SAXException
     *             if there is a problem accessing the binding context, or if there is a problem
     *             writing to the output handler.
     */
    public void serializeContent(XmlBindingContext bindingContext, XmlContentHandler outputHandler)
            throws TransformerException, SAXException {
        ExprContext exprContext = createExprContext(bindingEnv, bindingContext);
        XmlSequenceHandler handler = applyTo(outputHandler);

        // Get variables
        NamedExpr[] args = null;
        TypedNamedExpr[] slots = null;
        if (templateSet != null) {
            args = templateSet.getArgs();
            slots = templateSet.getSlots();
        }

        // A new variable frame is pushed only when there is something to bind, and the finally
        // block pops it under the same condition.
        boolean pushedVariables = (args != null && args.length > 0) || (slots != null && slots.length > 0);

        // Captured before the push, so argument lookups below see the enclosing scope and not the
        // new, still empty frame.
        VariableContext savedVariableContext = exprContext.getInScopeVariables();
        if (pushedVariables) {
            exprContext.pushVariableStack();
        }
        try {
            // Set variable values from args
            VariableContext vc = exprContext.getInScopeVariables();
            if (args != null && args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    NamedExpr arg = args[i];
                    ExpandedName qname = arg.getName();

                    // Use a value already bound in the enclosing scope, if any
                    XmlSequence result = null;

                    // A value already bound in the enclosing scope takes precedence, and the
                    // argument's own expression is then never evaluated.
                    if (savedVariableContext != null) {
                        result = savedVariableContext.getVariableValue(qname);
                    }

                    // Otherwise evaluate the arg expr
                    if (result == null) {
                        try {
                            result = arg.evaluate(bindingContext, exprContext);
                        } catch (ExprException e) {
                            throw new TransformerException(e);
                        }
                    }

                    // Binds into the new frame, so the binding disappears when the frame is
                    // popped.
                    vc.setVariableValue(qname, result);
                }
            }

            // Execute all slot definitions
            if (slots != null && slots.length > 0) {
                // Slots run after every argument is bound and in declaration order, so a slot can
                // read the arguments and any earlier slot.
                for (int i = 0; i < slots.length; i++) {
                    try {
                        slots[i].execute(bindingContext, exprContext, handler);
                    } catch (ExprException e) {
                        throw new TransformerException(e);
                    }
                }
            }

            // Rule output starts only after the slots have run; anything a slot writes to the
            // handler comes before startDocument.
            handler.startDocument();
            try {
                applyBestRule(bindingContext, ExpandedName.EMPTY_ARRAY, null, exprContext, handler,
                        templateSet.getSteps());
            } catch (ExprException e) {
                throw new TransformerException(e);
            } finally {
                // Called in finally so the document is always closed, even when rule matching or
                // execution throws.
                handler.endDocument();
            }
        } finally {
            if (pushedVariables) {
                exprContext.popVariableStack();
            }
        }
    }

    /**
     * Finds the template rule that matches the focus in the current mode and runs it; if no rule
     * matches, it falls back to the built-in rule.
     */
    private static void applyBestRule(final ExprFocus focus, final ExpandedName[] pnames, XmlSequence[] pvalues, ExprContext context,
            XmlSequenceHandler outputHandler, TemplateRule[] templates) throws ExprException, SAXException {
        ExpandedName mode = context.getMode();

        TemplateRule result = null;
        ArrayList ties = null;

        for (int i = 0; i < templates.length; i++) {
            final TemplateRule rule = templates[i];

            // A null mode matches only rules that have no mode. A non-null mode matches only rules
            // whose mode is equal to it.
            if (mode == null ? rule.getMode() == null : rule.getMode() != null && rule.getMode().equals(mode)) {
                final XPathPatternExpr pattern = rule.getPattern();
                // Rules without a pattern are never selected here; they can only be found by name.
                if (pattern != null && pattern.matches(focus, context)) {
                    // The first match is kept in result and any later matches go to ties, so ties
                    // is non-null only when there are two or more matches.
                    if (result == null) {
                        // first match
                        result = rule;
                    } else {
                        if (ties == null) {
                            ties = new ArrayList();
                        }

                        ties.add(rule);
                    }
                }
            }
        }

        // With exactly one match, priority is never consulted.
        if (result != null && ties == null) {
            // Easy case; avoid using priority
            result.execute(focus, pnames, pvalues, context, outputHandler);
            return;
        } else if (result != null || ties != null) {
            // Default result to non-null; we find the rule with the largest priority
            double bestPriority = result.getPriority();
            for (Iterator it = ties.iterator(); it.hasNext();) {
                TemplateRule rule = (TemplateRule) it.next();
                double currPriority = rule.getPriority();
                if (currPriority > bestPriority) {
                    result = rule;
                    bestPriority = currPriority;
                }
            }

            result.execute(focus, pnames, pvalues, context, outputHandler);
            return;
        }

        // Built-in default rule
        applyToChildren(focus, pnames, pvalues, outputHandler, context, templates);
    }

    /**
     * Built-in rule behaviour, selected by the node kind of the focus item.
     */
    private static void applyToChildren(final ExprFocus focus, final ExpandedName[] pnames, final XmlSequence[] pvalues,
            final XmlSequenceHandler outputHandler, final ExprContext context, final TemplateRule[] templates)
            throws ExprException, SAXException {
        XmlItem contextItem = focus.getContextItem();

        // Atomic values and other non-node items produce no output.
        if (!(contextItem instanceof XmlTreeNode)) {
            // not necessarily a node
            return;
        }

        XmlTreeNode node = (XmlTreeNode) contextItem;
        XmlNodeKind tkind = node.getNodeKind();

        if (XmlNodeKind.ELEMENT == tkind || XmlNodeKind.DOCUMENT == tkind || XmlNodeKind.FRAGMENT == tkind) {
            XmlNodeTest loadConfig = context.getLoadConfig();

            // A load configuration that is present and not a no-op restricts which children are
            // visited.
            if (loadConfig != null && !loadConfig.isNoOp()) {
                applyToIterator(node.getChildren(loadConfig), pnames, pvalues, context, outputHandler, templates);
            } else {
                applyToIterator(node.getChildren(), pnames, pvalues, context, outputHandler, templates);
            }
        } else if (XmlNodeKind.TEXT == tkind) {
            // Text and attribute nodes output their typed value as text, with output escaping left
            // enabled.
            TextEmitter.emitText(node.getTypedValue(), false, outputHandler);
        } else if (XmlNodeKind.ATTRIBUTE == tkind) {
            TextEmitter.emitText(node.getTypedValue(), false, outputHandler);
        } else if (XmlNodeKind.NAMESPACE == tkind) {
            // not serialized
        } else if (XmlNodeKind.COMMENT == tkind) {
            // not serialized
        } else if (XmlNodeKind.PROCESSING_INSTRUCTION == tkind) {
            // not serialized
        } else {
            // Any node kind not listed above throws, with the kind's name as the message.
            throw new RuntimeException(tkind.toString());
        }
    }

    /**
     * Executes things with named parameters.
     * 
     * @param sequence
     *            the input sequence to iterate over for matching.
     * @param pnames
     *            the name of parameters.
     * @param pvalues
     *            the values of the parameters (corresponding to the pnames).
     * @param context
     *            the context in which to execute this expression.
     * @param handler
     *            where to send the output.
     * @throws ExprException
     *             if there is a problem while executing the expression.
     * @throws SAXException
     *             if there is a problem while writing to the handler.
     */
    public void executeWithParams(XmlSequence sequence, ExpandedName[] pnames, XmlSequence[] pvalues, ExprContext context,
            XmlSequenceHandler handler) throws ExprException, SAXException {
        // An empty sequence produces no output and leaves the context untouched.
        final int size = sequence.size();
        if (size > 0) {
            DefaultExprFocus focus = new DefaultExprFocus();
            focus.size = size;

            XmlItem savedContextItem = context.getCurrentItem();

            try {
                for (int i = 0; i < size; i++) {
                    // Positions are 1-based: item 0 is at position 1, and size is the total count.
                    focus.position = i + 1;
                    XmlItem item = sequence.getItem(i);
                    context.setCurrentItem(item);
                    focus.item = item;
                    // Each item is matched against the full template set, not against the subset
                    // passed to applyBestRule.
                    applyBestRule(focus, pnames, pvalues, context, handler, templateSet.getSteps());
                }
            } finally {
                // The caller's current item is restored even if a rule throws.
                context.setCurrentItem(savedContextItem);
            }
        }
    }

    private static void applyToIterator(final Iterator it, final ExpandedName[] pnames, final XmlSequence[] pvalues,
            final ExprContext context, final XmlSequenceHandler outputHandler, final TemplateRule[] templates)
            throws ExprException, SAXException {

        // Nothing is saved or restored when there are no children.
        if (it.hasNext()) {
            DefaultExprFocus focus = new DefaultExprFocus();
            XmlItem savedContextItem = context.getCurrentItem();

            try {
                int i = 0;
                while (it.hasNext()) {
                    // Only position and item are set, because the iterator gives no count up
                    // front. Positions start at 1.
                    focus.position = i + 1;
                    focus.item = (XmlItem) it.next();
                    context.setCurrentItem(focus.item);

                    applyBestRule(focus, pnames, pvalues, context, outputHandler, templates);
                    i++;
                }
            } finally {
                context.setCurrentItem(savedContextItem);
            }
        }
    }

    /**
     * @param name
     *            QName of the template rule to lookup
     * @return the template rule with the given QName or null if it was not found.
     */
    public TemplateRule lookupDeclaration(ExpandedName name) {
        // Returns the first rule with that name and skips unnamed rules. Uses templateSet without
        // a null check.
        TemplateRule[] steps = templateSet.getSteps();
        for (int i = 0; i < steps.length; i++) {
            ExpandedName qn = steps[i].getName5();
            if (qn != null && qn.equals(name)) {
                return steps[i];
            }
        }
        return null;
    }

    public void showplan(XmlSequenceHandler handler, ExprPlanFormat format) throws SAXException {
        // Only the NATIVE format is supported; every other format throws
        // UnsupportedOperationException.
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));

            // The enclosing element is named after the class with its package stripped.
            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                templateSet.showplan(handler, format);
            } finally {
                handler.endElement(name, null, XSDL.UNTYPED_ANY);
            }
            return;
        }

        throw new UnsupportedOperationException(format.toString());
    }

}

package com.tibco.xml.transform.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.ast.DelegatingFocusContext;
import com.tibco.xml.transform.error.ConstructionError;
import com.tibco.xml.transform.error.ElementNotPermittedError;
import com.tibco.xml.transform.error.FallthroughError;
import com.tibco.xml.transform.error.IgnoredChildError;
import com.tibco.xml.transform.error.PairError;
import com.tibco.xml.transform.error.Severity;
import com.tibco.xml.transform.error.SeverityError;
import com.tibco.xml.transform.error.TransformError;
import com.tibco.xml.transform.error.UnexpectedChildError;
import com.tibco.xml.transform.error.UnhandledChildError;
import com.tibco.xml.transform.node.BindingNodeB;
import com.tibco.xml.transform.node.BooleanNode;
import com.tibco.xml.transform.node.ComplexNode2;
import com.tibco.xml.transform.node.CompositeNode;
import com.tibco.xml.transform.node.ContainerNode;
import com.tibco.xml.transform.node.ContextNode;
import com.tibco.xml.transform.node.ElementTemplate;
import com.tibco.xml.transform.node.ExecutableNode;
import com.tibco.xml.transform.node.ExprHolderNode;
import com.tibco.xml.transform.node.ExtendedNode;
import com.tibco.xml.transform.node.ExtendedNode2;
import com.tibco.xml.transform.node.ForEachNode;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.NamedOptionNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.PathHolder;
import com.tibco.xml.transform.node.SortKey;
import com.tibco.xml.transform.node.TargetHolder;
import com.tibco.xml.transform.node.TemplateNode;
import com.tibco.xml.transform.node.TypedNode;
import com.tibco.xml.transform.node.TypedNode2;
import com.tibco.xml.transform.node.ValueOfInstr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expression;
import com.tibco.xml.xquery.expr.SerializableExpr;
import com.tibco.xml.xquery.focus.ContextFactories;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Only static helpers and no fields, so all state shared between calls lives in the ReportNode
 * tree and the TransformOptions passed along.
 */
public final class FrameList {

    /**
     * Evaluates the static type of a select or test expression against the node's context items
     * and stores it as the node's input type; errors carried by the parsed expression and errors
     * raised during type evaluation are both merged into the node. The context items must already
     * be set, and a null evaluated type is turned into a RuntimeException rather than left on the
     * node.
     */
    private static final void reportEvalType(
        final ReportNode node,
        final SerializableExpr expr,
        final TransformOptions options,
        final boolean containsFunctions) {
        if (node.getContextItems() == null) {
            throw new NullPointerException("Null context on report passed in");
        }
        final Expression e = expr.getExpr();
        // The expression is recorded on the node here; buildLoopContext and buildIterContext later
        // read it back through getNamespaceContext.
        node.setNamespaceContext(e);
        node.mergeFunctions(expr.getErrors());
        final ExprEnvironment env = new ExprEnvironment();
        // Collection is switched on so that the errors read back from env after evaluateType can
        // be merged into the node.
        env.setCollectErrors(true);
        final SmSequenceType evalType = e.evaluateType(node.getContextItems(), env);
        if (evalType == null) {
            throw new RuntimeException("Null returned from eval type on " + e);
        }
        node.setInputType(evalType);
        node.mergeFunctions(env.getErrors());
        if (containsFunctions && options == null) {
            throw new NullPointerException("Null args & boolean check");
        }
        if (options.isCollectErrors()) {
        }
    }

    /**
     * Propagate anything remaining from an input back up the chain.
     */
    public static void propagateRemainder(
        final ReportNode report,
        final SmSequenceType remaining,
        final TransformOptions options) {
        // Compared by reference: a report bound to the shared wrappedElementType instance
        // propagates nothing, the same exemption bindRemainder applies before collecting
        // remainders.
        if (report.getBindingType() == StandardSequenceTypes.wrappedElementType) {
            return;
        }
        SmSequenceType current = remaining;
        // Walks the remaining type one term at a time; the loop ends when skip() reports no
        // further term or when a missing term terminates the report. Example: terms a (accounted
        // for), b, c with outputEmptyElements off: a is passed over, b sets missing-terminated and
        // the method returns without looking at c; with the option on, b and c are both added as
        // missing types.
        while (true) {
            final SmSequenceTypeRemainder r = current.skip();
            if (r == null) {
                return;
            }

            final SmSequenceTypeRemainder rem = r;
            if (SequenceTypes.isEmptySequence(rem.getMatched())) {
                current.skip();
                (new RuntimeException()).printStackTrace(System.err);
            }
            if (!rem.getMatched().getIsAccountedFor()) {
                final SmSequenceType matched = rem.getMatched();
                // Text-node terms are never reported as missing, whatever the option says.
                if (!SequenceTypes.isTextNode(matched)) {
                    if (options.isOutputEmptyElements()) {
                        report.addMissingType(matched);
                    } else {
                        report.setMissingTerminated(true);
                        return;
                    }
                }
            }
            // Continues with whatever follows the matched term so each term is examined once.
            current = rem.getRemainder();
        }
    }

    /**
     * Build plans for all the children of a given source node.
     */
    public static SmSequenceType buildChildren(
        final ReportNode parent,
        final SmSequenceType output,
        final int nestLocation,
        final TransformOptions options) {
        // Starts at child index 0 so every source child is built; nestLocation is passed through
        // unchanged to every child builder.
        return FrameList.buildChildrenFrom(
            parent,
            output,
            nestLocation,
            0,
            options);
    }

    private static SmSequenceType buildChildrenFrom(
        final ReportNode parent,
        SmSequenceType contextType,
        final int nestingDepth,
        final int startIndex,
        final TransformOptions options) {
        // The parent must already carry a variable set, binding type and initial type, because
        // every child builder copies them; a missing one is treated as a programming error and
        // thrown rather than defaulted.
        if (parent.getVariableSet() == null) {
            throw new RuntimeException("Child context must have been set");
        }
        final SmSequenceType bindingType = parent.getBindingType();
        if (bindingType == null) {
            throw new RuntimeException("Child output context must have been set");
        }
        if (parent.getInitialType() == null) {
            throw new RuntimeException("Parent initial output type not set");
        }
        // The children list and the variable context are read once; variables is then replaced
        // after each child with that child's select set, so a child that declares a variable makes
        // it visible only to the siblings after it.
        Node2[] children = parent.getSource().getChildren();
        ExprContext2 variables = parent.getVariableSet();
        // contextType is threaded: each child starts from the remaining type of the previous one.
        // Example: with an expected output of (a, b, c), if the first child matches a, the second
        // child is built against (b, c).
        for (int ic = startIndex; ic < children.length; ic++) {
            // Cancellation discards the partial result and returns anyItemSequence, which
            // constrains nothing downstream.
            if (options.getCondition().isCancelled()) {
                return StandardSequenceTypes.anyItemSequence;
            }
            final Node2 child = children[ic];
            ReportNode generated;
            try {
                // build each child context with the remaining context from
                // previous children
                generated =
                    FrameList.buildContext(
                        child,
                        parent,
                        variables,
                        contextType,
                        bindingType,
                        nestingDepth,
                        options);
                // A builder returning null is turned into an exception so the catch block below
                // builds a fallback node for it.
                if (generated == null) {
                    throw new NullPointerException("Null generated by "
                        + child.getClass().getName());
                }
            } catch (final Throwable t) {
                // Any failure in a child builder is printed and replaced by a partial node, so one
                // bad instruction does not stop its siblings from being planned.
                t.printStackTrace(System.err);
                // build partial node
                if (parent != null && parent.getChildCount() == ic + 1) {
                    generated = parent.getChild(ic);
                } else {
                    generated = new ReportNode(child, parent);
                }
                // The fallback node inherits the parent's variables and uses the parent's expected
                // type for both expected and binding type; its remaining type is anyItemSequence,
                // so later siblings are built against an unconstrained type.
                generated.setVariableSet(variables);
                generated.setExprContext(variables);
                generated.setExpectedType(parent.getExpectedType());
                generated.setBindingType(parent.getExpectedType());
                generated.setInitialType(contextType);
                generated.setRemainingType(StandardSequenceTypes.anyItemSequence);
                generated.setSelectSet(variables);
                // The failed child's own children are still planned, against anyItemSequence, so
                // the subtree appears in the report.
                FrameList.buildChildren(
                    generated,
                    StandardSequenceTypes.anyItemSequence,
                    nestingDepth,
                    options);
            }
            if (options.getCondition().isCancelled()) {
                return StandardSequenceTypes.anyItemSequence;
            }
            // The next sibling starts from what this child left over; a null here would break the
            // threading, so it is reported with the child that produced it.
            contextType = generated.getRemainingType();
            if (contextType == null) {
                throw new NullPointerException("Null remaining output after "
                    + child);
            }
            // A null select set would leave later siblings without variables, so it is rejected
            // with the child's class name.
            variables = generated.getSelectSet();
            if (variables == null) {
                throw new NullPointerException("Null following context after "
                    + child.getClass().getName());
            }
        }
        // With no children, or a start index past the end, this is the incoming type unchanged.
        return contextType;
    }

    /**
     * Dispatches on the source node's runtime type; checks run in the order written, so a node
     * implementing several of these interfaces goes to the first matching builder. A type matching
     * none of them raises IllegalArgumentException carrying its class name.
     */
    public static ReportNode buildContext(
        final Node2 node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType initialType,
        final SmSequenceType outputType,
        final int nestingDepth,
        final TransformOptions options) {
        if (node instanceof TargetHolder) {
            return FrameList.buildNodeContext(
                (TargetHolder) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ExecutableNode) {
            return FrameList.buildDelegateContext(
                (ExecutableNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof BindingNodeB) {
            return FrameList.buildCrContext(
                (BindingNodeB) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof BooleanNode) {
            return FrameList.buildCContext(
                (BooleanNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ElementTemplate) {
            return FrameList.buildSequenceContext(
                (ElementTemplate) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ExtendedNode) {
            return FrameList.buildExtendedContext(
                (ExtendedNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ComplexNode2) {
            return FrameList.buildLoopContext(
                (ComplexNode2) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ExprHolderNode) {
            return FrameList.buildIterContext(
                (ExprHolderNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ContextNode) {
            return FrameList.buildGroupContext(
                (ContextNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ExtendedNode2) {
            return FrameList.buildWrapperContext(
                (ExtendedNode2) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof NamedOptionNode) {
            return FrameList.buildEmptyContext(
                (NamedOptionNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ValueOfInstr) {
            return FrameList.buildAttrContext(
                (ValueOfInstr) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ContainerNode) {
            return FrameList.buildFixedContext(
                (ContainerNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof MutableNode) {
            return FrameList.buildTextContext(
                (MutableNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof PathHolder) {
            return FrameList.buildLeafContext(
                (PathHolder) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof ForEachNode) {
            return FrameList.buildNamedContext(
                (ForEachNode) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        if (node instanceof SortKey) {
            return FrameList.buildUnsupportedContext(
                (SortKey) node,
                parentContext,
                selectSet,
                initialType,
                outputType,
                nestingDepth,
                options);
        }
        throw new IllegalArgumentException(node.getClass().getName());
    }

    /**
     * Pairs a lexical context created from the node with the incoming context; builders that
     * evaluate their own select expression use the wrapped context for evaluation but pass the
     * unwrapped one on to following siblings.
     */
    public static final ExprContext2 wrapExpression(
        final Node2 node,
        final ExprContext2 inputData) {
        return new DelegatingFocusContext(
            LexicalContextFactory.createLexicalContext(node),
            inputData);
    }

    private static ReportNode buildDelegateContext(
        final ExecutableNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        // A new ElementBuilder is created per call; childIndex here receives the nestingDepth
        // argument of buildContext.
        return new ElementBuilder().buildElement(
            node,
            parentContext,
            selectSet,
            inputValue,
            resultType,
            childIndex,
            options);
    }

    private static ReportNode buildNodeContext(
        final TargetHolder node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        // The wrapped context is used for this node's own expressions and children, while the
        // select set handed to following siblings stays the unwrapped selectSet.
        final ReportNode plan = new ReportNode(node, parentContext);
        final ExprContext2 exprContext =
            FrameList.wrapExpression(node, selectSet);
        plan.setExprContext(exprContext);
        plan.setVariableSet(exprContext);
        plan.setSelectSet(selectSet);
        plan.setExpectedType(resultType);
        plan.setBindingType(resultType);
        plan.setInitialType(inputValue);
        // The node consumes one string-typed term from the expected output before its select is
        // looked at; bindRemainder sets the current and remaining types or an error binding.
        FrameList.bindRemainder(
            plan,
            StandardSequenceTypes.stringType,
            false,
            options);
        final SerializableExpr e = node.getSelect();
        // Without a select expression the node's children are not built at all; with one, its type
        // is evaluated first so children can be planned under it.
        if (e != null) {
            FrameList.reportEvalType(plan, e, options, false);
            if (plan.getCurrentType() != null && plan.getInputType() != null) {
                ExprResultSelector.selectFromValue(
                    plan.getCurrentType(),
                    plan.getInputType(),
                    e.getExpr(),
                    options.getFunctionContext());
            }
            // Children are built with no filtering, each against anyItemSequence.
            FrameList.buildEachChild(plan, true, options);
        }
        FrameList.finishContext(plan);
        return plan;
    }

    private static ReportNode buildCrContext(
        final BindingNodeB node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        // A new SequenceCompiler is created per call and receives the same arguments as
        // buildContext.
        return new SequenceCompiler().compile(
            node,
            parentContext,
            selectSet,
            inputValue,
            resultType,
            childIndex,
            options);
    }

    /**
     * Compile conditional nodes that must explicitly choose based on a
     * predicate.
     */
    private static ReportNode buildCContext(
        final BooleanNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode plan = new ReportNode(node, parentContext);
        // The select expression is evaluated against the node's own select set rather than a
        // wrapped lexical context.
        final SerializableExpr e = node.getSelect();
        plan.setExprContext(selectSet);
        plan.setExpectedType(resultType);
        plan.setVariableSet(selectSet);
        plan.setBindingType(resultType);
        plan.setSelectSet(selectSet);
        plan.setInitialType(inputValue);
        FrameList.reportEvalType(plan, e, options, false);
        SmSequenceType evaluatedType = null;
        evaluatedType = plan.getInputType();
        // The evaluated type is simplified before it is stored back and used to bind the expected
        // output, so bindRemainder sees the simplified form.
        evaluatedType = SequenceTypes.simplifyType(evaluatedType);
        plan.setInputType(evaluatedType);
        FrameList.buildEachChild(plan, true, options);
        // Children are built before binding, and the node then consumes the expression's own type
        // from its initial type; an unmatched type leaves an error binding that bindTypeSource may
        // try to relocate.
        FrameList.bindRemainder(plan, evaluatedType, false, options);
        if (plan.getBinding() != null) {
            FrameList.bindTypeSource(
                parentContext,
                plan,
                evaluatedType,
                options);
        } else {
            if (plan.getCurrentType() != null && evaluatedType != null) {
            }
        }
        FrameList.finishContext(plan);
        return plan;
    }

    private static void bindTypeSource(
        final ReportNode parentContext,
        final ReportNode plan,
        final SmSequenceType evaluatedType,
        final TransformOptions options) {
        // In strict mode the plan is offered to an earlier node in the parent that still expects
        // evaluatedType; success stops here.
        if (options.isStrict()
            && FrameList.pushToPrevious(
                parentContext,
                plan,
                evaluatedType,
                false)) {
            return;
        }
        if (options.isTraceEnabled()) {
            final SmSequenceType input = plan.getInputType();
            if (input != null && input.prime().getName() != null) {
            }
        }
    }

    private static ReportNode buildSequenceContext(
        final ElementTemplate source,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode plan = new ReportNode(source, parentContext);
        plan.setExprContext(selectSet);
        plan.setVariableSet(selectSet);
        plan.setSelectSet(selectSet);
        // The test expression is evaluated with containsFunctions set, unlike select expressions
        // elsewhere.
        final SerializableExpr e = source.getTest();
        FrameList.reportEvalType(plan, e, options, true);
        plan.setExpectedType(resultType);
        plan.setBindingType(resultType);
        plan.setInitialType(inputValue);
        SmSequenceType contextType = inputValue;
        // Children are threaded through the expected output starting at inputValue; the result is
        // the remainder after the last child.
        contextType =
            FrameList.buildChildren(
                plan,
                contextType,
                childIndex,
                options);
        // In strict mode a recoverable error binding on the first typed descendant may be moved
        // onto this plan when an earlier node can take its output type.
        if (options.isStrict()) {
            final ReportNode first = FrameList.findFirstTyped(plan);
            FrameList.bindOptional(first, parentContext, plan);
        }
        // Context types pending on the leading children are pulled up before the current type is
        // chosen; the current type is set only when exactly one child has one.
        FrameList.applyReturnedTypes(plan);
        plan.setCurrentType(FrameList.commonNonNullType(plan));
        plan.setRemainingType(contextType);
        // written is what is left of the children's remainder after the plan's hoisted context
        // types are consumed in order; required terms that getSkippedTermsTo reports from it back
        // to contextType are recorded as trailing types.
        final SmSequenceType written =
            FrameList.remainderAfterAll(
                contextType,
                plan.getContextTypes());
        FrameList.addSkippedTerms(plan, contextType, written, true);
        FrameList.finishPlan(plan);
        FrameList.finishContext(plan);
        return plan;
    }

    private static ReportNode buildLoopContext(
        final ComplexNode2 node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode context = new ReportNode(node, parentContext);
        final ExprContext2 exprContext =
            FrameList.wrapExpression(node, selectSet);
        context.setExprContext(exprContext);
        context.setInitialType(inputValue);
        FrameList.reportEvalType(context, node.getSelect(), options, false);
        if (context.getInputType() != null) {
            ExprResultSelector.select(
                3,
                StandardSequenceTypes.repeatingNodeOrAny,
                context.getInputType(),
                context.getNamespaceContext(),
                options.getFunctionContext());
        }
        // Children see a focus of one item of the selected sequence: prime() drops the occurrence
        // indicator, so a select typed element(item)* gives the children focus type element(item).
        // The input type cannot be null here, since reportEvalType throws instead of storing null.
        context.setVariableSet(
            ContextFactories.getFactory().withFocus(
                context.getInputType().prime(),
                exprContext));
        context.setSelectSet(selectSet);
        context.setExpectedType(resultType);
        context.setBindingType(resultType);

        // Children are matched against the loop's incoming expected output, not against the focus
        // type.
        SmSequenceType contextType = inputValue;
        contextType =
            FrameList.buildChildren(
                context,
                contextType,
                childIndex,
                options);
        context.setCurrentType(FrameList
            .commonNonNullType(context));
        FrameList.markCardinality(context, options);
        if (options.isStrict()) {
            final ReportNode first = FrameList.findFirstTyped(context);
            FrameList.bindOptional(first, parentContext, context);
        }
        // The remaining type must be set before finishContext runs, and applyReturnedTypes then
        // hoists context types from leading children before resolveFallthrough checks the order of
        // PathHolder children.
        context.setRemainingType(contextType);
        FrameList.applyReturnedTypes(context);
        FrameList.resolveFallthrough(context);
        FrameList.finishPlan(context);
        FrameList.finishContext(context);
        return context;
    }

    private static ReportNode buildIterContext(
        final ExprHolderNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode x = new ReportNode(node, parentContext);
        final ExprContext2 exprContext =
            FrameList.wrapExpression(node, selectSet);
        x.setExprContext(exprContext);
        x.setInitialType(inputValue);
        FrameList.reportEvalType(x, node.getSelect(), options, false);
        if (x.getInputType() != null) {
            ExprResultSelector.select(
                3,
                StandardSequenceTypes.repeatingNodeOrAny,
                x.getInputType(),
                x.getNamespaceContext(),
                options.getFunctionContext());
        }
        // Same focus rule as buildLoopContext: children see the primed item type of the select.
        final SmSequenceType childType = x.getInputType().prime();
        x.setVariableSet(
            ContextFactories.getFactory().withFocus(childType, exprContext));
        x.setSelectSet(selectSet);
        x.setExpectedType(resultType);
        x.setBindingType(resultType);

        // Unlike buildLoopContext, no strict-mode binding move happens here, and hoisting and
        // fallthrough checks run before the current type is chosen.
        x.setRemainingType(FrameList.buildChildren(x, inputValue, childIndex, options));
        FrameList.applyReturnedTypes(x);
        FrameList.resolveFallthrough(x);
        x.setCurrentType(FrameList.commonNonNullType(x));
        FrameList.markCardinality(x, options);
        FrameList.finishPlan(x);
        FrameList.finishContext(x);
        return x;
    }

    private static void markCardinality(
        final ReportNode x,
        final TransformOptions options) {
        final SmSequenceType t0 = x.getCurrentType();
        if (t0 == null) {
            return;
        }
        final SmSequenceType t1 = x.getInputType();
        if (t1 == null) {
            return;
        }
        final SmCardinality c0 = t1.quantifier();
        final SmCardinality c1 = t0.quantifier();
        if (c0.getMaxOccurs() <= c1.getMaxOccurs()) {
            return;
        }
        if (options.getFunctionContext().isCardinalityCheck()
            && c0.getMinOccurs() <= c1.getMaxOccurs()
            && c0.getMaxOccurs() == Integer.MAX_VALUE
            && c1.getMaxOccurs() <= 1) {
        }
    }

    /**
     * PathHolder children are accepted only before any other content; ValueOfInstr children do not
     * count as content. Once a child of another kind has been seen, every later PathHolder gets a
     * FallthroughError linked to the most recent such child. Example: children [P, V, E, P] where
     * P is a PathHolder, V a ValueOfInstr and E anything else: the first P passes, V is ignored, E
     * sets paired, and the last P is flagged against E.
     */
    private static void resolveFallthrough(
        final ReportNode context) {
        final int count = context.getChildCount();
        ReportNode parent = null;
        boolean paired = false;
        for (int i = 0; i < count; i++) {
            final ReportNode child = context.getChild(i);
            if (child.getSource() instanceof PathHolder) {
                if (paired) {
                    FrameList.appendSequenceChild(child, parent);
                } else {
                    parent = child;
                }
            } else if (!(child.getSource() instanceof ValueOfInstr)) {
                paired = true;
                parent = child;
            }
        }
    }

    private static void appendSequenceChild(
        final ReportNode x,
        final ReportNode parent) {
        // The error is attached with the related node, and suppression is cleared so finishContext
        // treats the node as still needing output.
        x.setAction(new FallthroughError(), parent);
        x.setSuppressed(false);
    }

    private static ReportNode buildExtendedContext(
        final ExtendedNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        // A new BasicCompiler is created per call with the same arguments as buildContext.
        return new BasicCompiler().compile(
            node,
            parentContext,
            selectSet,
            inputValue,
            resultType,
            childIndex,
            options);
    }

    private static ReportNode buildGroupContext(
        final ContextNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode x = new ReportNode(node, parentContext);
        x.setExprContext(selectSet);
        x.setVariableSet(selectSet);
        x.setSelectSet(selectSet);
        x.setExpectedType(resultType);
        x.setBindingType(resultType);
        x.setInitialType(inputValue);
        // Branches are not threaded: every branch is built from the same inputValue, and the
        // node's remaining type is the least common remainder over the branches. reached records
        // that a NamedOptionNode branch was built; any branch after it becomes an error subtree.
        // writeAttrs becomes true once a branch has non-attribute typed content or an error
        // subtree is added.
        final Node2[] children = node.getChildren();
        int len = children.length;
        SmSequenceType remaining = inputValue;
        ReportNode re = null;
        final List rs = new ArrayList();
        boolean reached = false;
        boolean writeAttrs = false;
        for (int i = 0; i < len; i++) {
            final Node2 c = children[i];
            // ValueOfInstr children are built but neither consume from the expected output nor
            // affect the branch bookkeeping.
            if (c instanceof ValueOfInstr) {
                FrameList.buildContext(
                    c,
                    x,
                    selectSet,
                    inputValue,
                    resultType,
                    childIndex,
                    options);
                continue;
            }
            if (c instanceof ExtendedNode2) {
                // An ExtendedNode2 after a NamedOptionNode is built as an error subtree with ERROR
                // severity instead of being planned.
                if (reached) {
                    FrameList.buildInner(
                        x,
                        inputValue,
                        c,
                        selectSet,
                        new SeverityError(Severity.ERROR));
                    writeAttrs = true;
                    continue;
                }
                final ReportNode branch =
                    FrameList.buildContext(
                        c,
                        x,
                        selectSet,
                        inputValue,
                        resultType,
                        childIndex,
                        options);
                // Compared by reference: while remaining is still inputValue it is replaced by the
                // branch's remainder; after that, each new branch narrows it with
                // leastCommonRemainder.
                if (remaining == inputValue) {
                    remaining = branch.getRemainingType();
                } else {
                    remaining =
                        remaining.leastCommonRemainder(branch
                            .getRemainingType());
                }
                rs.add(branch.getRemainingType());
                // Only the first branch's first typed descendant is kept for the strict-mode
                // binding move at the end.
                if (re == null) {
                    re = FrameList.findFirstTyped(branch);
                }
                if (!writeAttrs && !FrameList.hasNonAttrChild(branch)) {
                    continue;
                }
                writeAttrs = true;
                continue;
            }
            if (c instanceof NamedOptionNode) {
                // A second NamedOptionNode after the first is built as an error subtree with a
                // ConstructionError.
                if (reached) {
                    FrameList.buildInner(
                        x,
                        inputValue,
                        c,
                        selectSet,
                        new ConstructionError());
                    writeAttrs = true;
                    continue;
                }
                final ReportNode branch =
                    FrameList.buildContext(
                        c,
                        x,
                        selectSet,
                        inputValue,
                        resultType,
                        childIndex,
                        options);
                rs.add(branch.getRemainingType());
                reached = true;
                writeAttrs = writeAttrs || FrameList.hasNonAttrChild(branch);
                // The NamedOptionNode branch is always merged with leastCommonRemainder, even when
                // it is the first branch.
                remaining =
                    remaining.leastCommonRemainder(branch
                        .getRemainingType());
                if (re == null) {
                    re = FrameList.findFirstTyped(branch);
                }
                continue;
            } else {
                // Any other child kind becomes an error subtree with UnexpectedChildError and is
                // never dispatched to a builder.
                FrameList.buildInner(
                    x,
                    inputValue,
                    c,
                    selectSet,
                    new UnexpectedChildError());
                writeAttrs = true;
            }
        }
        // Moves the context-type prefix shared by all branches up to this node before skipped
        // terms are computed.
        FrameList.mergeCommonTypes(x, inputValue);
        // When no NamedOptionNode branch was built, required terms between what the hoisted
        // context types leave and the merged remainder are recorded on this node as trailing
        // types.
        if (!reached) {
            final SmSequenceType rr =
                FrameList
                    .remainderAfterAll(inputValue, x.getContextTypes());
            FrameList.addSkippedTerms(x, remaining, rr, true);
        }
        // x.getChild(i) relies on every source child having produced exactly one child of x in
        // source order, which each path of the loop above does.
        for (int i = 0; i < len; i++) {
            final Node2 c = children[i];
            if (c instanceof ExtendedNode2
                || c instanceof NamedOptionNode) {
                SmSequenceType rr = x.getChild(i).getRemainingType();
                // A branch whose remainder is still its initial type consumed nothing, so the
                // remainder after this node's hoisted context types is used as its end point
                // instead.
                if (rr == x.getChild(i).getInitialType()) {
                    rr =
                        FrameList.remainderAfterAll(
                            inputValue,
                            x.getContextTypes());
                }
                // Required terms the branch skipped relative to the merged remainder are recorded
                // on the branch itself as missing types.
                FrameList.addSkippedTerms(
                    x.getChild(i),
                    remaining,
                    rr,
                    false);
            }
        }
        if (!writeAttrs) {
            FrameList.doNothing(x);
        }
        // In strict mode the first branch's first typed descendant may hand its recoverable
        // binding to this node.
        if (options.isStrict()) {
            FrameList.bindOptional(re, parentContext, x);
        }
        x.setRemainingType(remaining);
        // Uses reference equality across children, so the current type is set only when every
        // child that has one shares the same instance.
        x.setCurrentType(FrameList.commonChildType(x));
        FrameList.finishContext(x);
        return x;
    }

    /**
     * Returns the one current type shared by every child that has one, compared by reference; null
     * when no child has one or two differ. Example: [null, T, T] gives T, [T, U] gives null.
     * Unlike commonNonNullType, several children may share it.
     */
    private static SmSequenceType commonChildType(
        final ReportNode context) {
        SmSequenceType common = null;
        for (int i = 0; i < context.getChildCount(); i++) {
            final ReportNode m = context.getChild(i);
            final SmSequenceType n = m.getCurrentType();
            if (n == null) {
                continue;
            }
            if (common == null) {
                common = n;
            } else if (common != n) {
                return null;
            }
        }
        return common;
    }

    /**
     * Computes the longest context-type prefix shared by all ExtendedNode2 and NamedOptionNode
     * branches, removes it from each branch and adds it to the context. Example: first-typed
     * grandchildren holding [A, B, C] and [A, B, D] give a prefix [A, B]; the grandchildren keep
     * [C] and [D] and the context gains [A, B].
     */
    private static void mergeCommonTypes(
        final ReportNode context,
        final SmSequenceType t) {
        SmSequenceType[] common = null;
        final int count = context.getChildCount();
        for (int i = 0; i < count; i++) {
            final ReportNode child = context.getChild(i);
            if (!(child.getSource() instanceof ExtendedNode2)
                && !(child.getSource() instanceof NamedOptionNode)) {
                continue;
            }
            for (int j = 0; j < child.getChildCount(); j++) {
                final ReportNode gc = child.getChild(j);
                // A leading grandchild with no context types is passed over only if it consumed
                // nothing, its remainder being the same instance as t; otherwise the branch
                // produces output first, so no prefix can be shared.
                if (gc.getContextTypes().length <= 0) {
                    if (gc.getRemainingType() != t) {
                        common = new SmSequenceType[0];
                        break;
                    }
                    continue;
                }
                // The first branch with context types sets the candidate; each later one cuts it
                // to the length where equalsType first fails. Only the first grandchild with
                // context types in each branch is compared.
                if (common == null) {
                    common = gc.getContextTypes();
                    break;
                }
                final SmSequenceType[] ct = gc.getContextTypes();
                int limit = Math.min(ct.length, common.length);
                for (int k = 0; k < limit; k++) {
                    if (!common[k].equalsType(ct[k])) {
                        limit = k;
                        break;
                    }
                }
                if (limit < common.length) {
                    final SmSequenceType[] b2 =
                        new SmSequenceType[limit];
                    for (int k = 0; k < b2.length; k++) {
                        b2[k] = common[k];
                    }
                    common = b2;
                }
                break;
            }
            // Once the prefix is empty nothing can be shared, so the remaining branches are not
            // examined.
            if (common != null && common.length == 0) {
                break;
            }
        }
        if (common == null || common.length <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            final ReportNode child = context.getChild(i);
            if (child.getSource() instanceof ExtendedNode2
                || child.getSource() instanceof NamedOptionNode) {
                // Strips the shared prefix from the same grandchild that was compared above,
                // keeping only the entries after it.
                for (int j = 0; j < child.getChildCount(); j++) {
                    final ReportNode gc = child.getChild(j);
                    if (gc.getContextTypes().length > 0) {
                        final SmSequenceType[] ct = gc.getContextTypes();
                        gc.clearContextTypes();
                        for (int k = common.length; k < ct.length; k++) {
                            gc.addContextType(ct[k]);
                        }
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < common.length; i++) {
            context.addContextType(common[i]);
        }
    }

    private static ReportNode buildWrapperContext(
        final ExtendedNode2 node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        // The test expression is evaluated against the select set before the variable set is
        // assigned.
        final ReportNode x = new ReportNode(node, parentContext);
        x.setExprContext(selectSet);
        x.setSelectSet(selectSet);
        FrameList.reportEvalType(x, node.getTest(), options, true);
        x.setVariableSet(selectSet);
        x.setExpectedType(resultType);
        x.setBindingType(resultType);
        x.setInitialType(inputValue);
        // The node is reported with a PairError naming its element and XSL_CHOOSE unless its
        // parent's source is a ContextNode; building continues either way.
        if (parentContext == null
            || !(parentContext.getSource() instanceof ContextNode)) {
            x.setAction(new PairError(
                node.getElementName(),
                XslNames.XSL_CHOOSE));
        }
        SmSequenceType r = inputValue;
        // Children are threaded from inputValue, and their final remainder becomes this branch's
        // remaining type, which buildGroupContext merges across branches.
        r =
            FrameList.buildChildren(
                x,
                r,
                childIndex,
                options);
        x.setRemainingType(r);
        x.setCurrentType(FrameList.commonNonNullType(x));
        FrameList.finishContext(x);
        return x;
    }

    private static ReportNode buildEmptyContext(
        final NamedOptionNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode x = new ReportNode(node, parentContext);
        x.setExprContext(selectSet);
        x.setVariableSet(selectSet);
        x.setSelectSet(selectSet);
        x.setExpectedType(resultType);
        x.setBindingType(resultType);
        x.setInitialType(inputValue);
        // Same placement rule as buildWrapperContext, but the error names XSL_OTHERWISE; there is
        // no test expression to evaluate.
        if (parentContext == null
            || !(parentContext.getSource() instanceof ContextNode)) {
            x.setAction(new PairError(
                XslNames.XSL_OTHERWISE,
                XslNames.XSL_CHOOSE));
        }
        x.setRemainingType(
            FrameList.buildChildren(x, inputValue, childIndex, options));
        x.setCurrentType(FrameList.commonNonNullType(x));
        FrameList.finishContext(x);
        return x;
    }

    private static ReportNode buildAttrContext(
        final ValueOfInstr node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode x = new ReportNode(node, parentContext);
        x.setExprContext(selectSet);
        x.setInitialType(inputValue);
        x.setSelectSet(selectSet);
        x.setVariableSet(selectSet);
        x.setExpectedType(resultType);
        x.setBindingType(resultType);
        // The node consumes nothing from the expected output: its remaining type is its input, and
        // its children are threaded through stringType instead.
        x.setRemainingType(inputValue);
        FrameList.buildChildren(
            x,
            StandardSequenceTypes.stringType,
            childIndex,
            options);
        FrameList.finishContext(x);
        return x;
    }

    private static ReportNode buildFixedContext(
        final ContainerNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode x = new ReportNode(node, parentContext);
        x.setExprContext(selectSet);
        x.setInitialType(inputValue);
        x.setSelectSet(selectSet);
        x.setVariableSet(selectSet);
        x.setExpectedType(resultType);
        x.setBindingType(resultType);
        // As with ValueOfInstr, the node passes its input through and plans its children against
        // stringType; the children's remainder is not used.
        x.setRemainingType(inputValue);
        FrameList.buildChildren(
            x,
            StandardSequenceTypes.stringType,
            childIndex,
            options);
        FrameList.finishContext(x);
        return x;
    }

    private static ReportNode buildTextContext(
        final MutableNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode x = new ReportNode(node, parentContext);
        // only allowed within a template, ahead of any other content
        boolean leading = false;
        // Accepted only under a TemplateNode and only when the previous sibling is absent, another
        // MutableNode or a ValueOfInstr; checked one step back, this keeps such nodes in a leading
        // run. previousSibling works here because x was created with parentContext as its parent.
        if (parentContext != null
            && parentContext.getSource() instanceof TemplateNode) {
            final ReportNode prev = FrameList.previousSibling(x);
            if (prev == null
                || prev.getSource() instanceof MutableNode
                || prev.getSource() instanceof ValueOfInstr) {
                leading = true;
            }
        }
        if (leading) {
            x.setExprContext(selectSet);
            x.setVariableSet(selectSet);
            // An accepted node declares a variable with its name and declared type in the select
            // set, so only the siblings built after it can refer to it.
            x.setSelectSet(
                ContextFactories.getFactory().withVariable(
                    node.getName(),
                    node.getTypeDeclaration().getType(),
                    selectSet));
            x.setExpectedType(resultType);
            x.setBindingType(resultType);
            x.setInitialType(inputValue);
            x.setRemainingType(inputValue);
        } else {
            x.setExprContext(selectSet);
            x.setVariableSet(selectSet);
            x.setSelectSet(selectSet);
            x.setExpectedType(resultType);
            x.setBindingType(resultType);
            x.setInitialType(inputValue);
            x.setRemainingType(inputValue);
            // A misplaced node is flagged with ElementNotPermittedError for XSL_PARAM and declares
            // no variable.
            x.setAction(new ElementNotPermittedError(XslNames.XSL_PARAM));
        }
        FrameList.buildEachChild(x, true, options);
        FrameList.finishContext(x);
        return x;
    }

    private static ReportNode buildLeafContext(
        final PathHolder node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode x = new ReportNode(node, parentContext);
        x.setExprContext(selectSet);
        x.setVariableSet(selectSet);
        x.setSelectSet(selectSet);
        x.setExpectedType(resultType);
        x.setBindingType(resultType);
        x.setInitialType(inputValue);
        x.setRemainingType(inputValue);
        FrameList.reportEvalType(x, node.getSelect(), options, false);
        // With no parent no placement error is raised; under any parent other than ComplexNode2,
        // CompositeNode or ExprHolderNode the node gets an ElementNotPermittedError for XSL_SORT.
        if (parentContext != null) {
            final Node2 parentSource = parentContext.getSource();
            if (!(parentSource instanceof ComplexNode2)
                && !(parentSource instanceof CompositeNode)
                && !(parentSource instanceof ExprHolderNode)) {
                x.setAction(new ElementNotPermittedError(XslNames.XSL_SORT));
            }
        }
        FrameList.buildEachChild(x, true, options);
        FrameList.finishContext(x);
        return x;
    }

    private static ReportNode buildNamedContext(
        final ForEachNode node,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        final ReportNode plan = new ReportNode(node, parentContext);
        plan.setExpectedType(resultType);
        plan.setBindingType(resultType);
        plan.setInitialType(inputValue);
        plan.setExprContext(selectSet);
        plan.setVariableSet(selectSet);
        SmSequenceType s;
        // The variable's type comes from the select expression when there is one; otherwise the
        // children are planned against anyItemSequence and the type is inferred from what they
        // produce.
        if (node.getSelect() != null) {
            FrameList.reportEvalType(plan, node.getSelect(), options, false);
            FrameList.buildEachChild(plan, true, options);
            s = plan.getInputType();
        } else {
            FrameList.buildChildren(
                plan,
                StandardSequenceTypes.anyItemSequence,
                childIndex,
                options);
            s = FrameList.inferSequenceType(plan);
        }
        final ExpandedName name = node.getName();
        // A null or empty name declares nothing, and later siblings keep the incoming select set.
        if (name == null || name.length() == 0) {
            plan.setSelectSet(selectSet);
        } else {
            plan.setSelectSet(
                ContextFactories.getFactory().withVariable(name, s, selectSet));
        }
        // The node consumes nothing from the expected output, so the next sibling starts where
        // this one did.
        plan.setRemainingType(inputValue);
        FrameList.finishContext(plan);
        return plan;
    }

    private static ReportNode buildUnsupportedContext(
        final SortKey sortKey,
        final ReportNode parentContext,
        final ExprContext2 selectSet,
        final SmSequenceType inputValue,
        final SmSequenceType resultType,
        final int childIndex,
        final TransformOptions options) {
        throw new UnsupportedOperationException("NYI");
    }

    /**
     * Build all children in their own contexts, but with no filtering.
     */
    public static void buildEachChild(
        final ReportNode x,
        final boolean allowAttrs,
        final TransformOptions options) {
        // The node must carry a variable set, binding type and expected type, since each
        // placeholder child copies them.
        if (x.getVariableSet() == null) {
            throw new RuntimeException("Child context must have been set");
        }
        if (x.getBindingType() == null) {
            throw new RuntimeException("Child output context must have been set");
        }
        if (x.getExpectedType() == null) {
            throw new RuntimeException("Output context must have been set");
        }
        Node2 source = x.getSource();
        Node2[] children = source.getChildren();
        // Cancellation is checked before each child, so children after a cancellation get no node.
        for (int i = 0; i < children.length && !options.getCondition().isCancelled(); i++) {
            FrameList.buildChild(allowAttrs, false, children[i], x, options);
        }
    }

    public static void buildChild(
        final boolean allowAttrs,
        final boolean fullScreen,
        final Node2 node,
        final ReportNode x,
        final TransformOptions options) {
        // Creates a placeholder plan that consumes nothing, having anyItemSequence as both initial
        // and remaining type. A ValueOfInstr with allowAttrs is suppressed; every other node is
        // flagged, with IgnoredChildError when fullScreen is set and UnhandledChildError
        // otherwise.
        ExprContext2 variable = x.getVariableSet();
        SmSequenceType anyChild = StandardSequenceTypes.anyItemSequence;
        boolean isAttr = allowAttrs && node instanceof ValueOfInstr;
        final ReportNode child = new ReportNode(node, x);
        child.setVariableSet(variable);
        child.setExprContext(variable);
        child.setExpectedType(x.getBindingType());
        child.setBindingType(x.getBindingType());
        child.setInitialType(anyChild);
        if (isAttr) {
            child.setSuppressed(true);
        } else if (fullScreen) {
            child.setAction(new IgnoredChildError());
        } else {
            child.setAction(new UnhandledChildError());
        }
        child.setRemainingType(anyChild);
        // A declared sequence type is kept as the output type, which findFirstTyped,
        // inferSequenceType and hasMatchingFollower read later.
        if (node instanceof TypedNode2) {
            child.setOutputType(
                ((TypedNode2) node).getSequenceType());
        }
        // The placeholder's own children go through full dispatch, threaded from anyItemSequence.
        FrameList.buildChildren(child, anyChild, 2, options);
    }

    /**
     * A pass-through plan is suppressed only when every child is suppressed and none has context
     * set; any other plan is left unsuppressed. A pass-through plan with no children is therefore
     * suppressed.
     */
    public static void finishContext(final ReportNode context) {
        if (FrameList.isPassThrough(context)) {
            final boolean suppress = FrameList.allChildrenDone(context);
            context.setSuppressed(suppress);
        } else {
            context.setSuppressed(false);
        }
    }

    private static boolean allChildrenDone(final ReportNode inner) {
        int count = inner.getChildCount();
        for (int i = 0; i < count; i++) {
            ReportNode p = inner.getChild(i);
            if (!p.isSuppressed()) {
                return false;
            }
            if (p.isContextSet()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPassThrough(final ReportNode plan) {
        if (plan.getExpectedType() == null) {
            throw new IllegalArgumentException("Null output context");
        }
        if (plan.getBindingType() == null) {
            throw new IllegalArgumentException("Null child output context");
        }
        // A plan is pass-through only when it carries no action, label, binding, terminal-after
        // flag, steps, missing-terminated flag or trailing types; any one of these makes it
        // visible.
        return plan.getAction() == null
            && plan.getLabel() == null && plan.getBinding() == null
            && !plan.isTerminalAfter() && !plan.hasSteps()
            && !plan.isMissingTerminated() && !plan.hasTrailingTypes();
    }

    /**
     * Builds an error subtree without evaluating anything: only the top node gets the given
     * action, descendants get a null action, every node is typed anyItemSequence, and the same
     * contextType is given to the whole subtree.
     */
    private static ReportNode buildInner(
        final ReportNode parent,
        final SmSequenceType contextType,
        final Node2 node,
        final ExprContext2 selectSet,
        final TransformError actions) {
        final ReportNode x = new ReportNode(node, parent);
        x.setInitialType(contextType);
        x.setExprContext(selectSet);
        x.setExpectedType(StandardSequenceTypes.anyItemSequence);
        x.setBindingType(StandardSequenceTypes.anyItemSequence);
        x.setVariableSet(selectSet);
        x.setRemainingType(StandardSequenceTypes.anyItemSequence);
        x.setAction(actions);
        Node2[] children = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            FrameList.buildInner(
                x,
                contextType,
                children[i],
                selectSet,
                null);
        }
        return x;
    }

    private static ReportNode lastChild(final ReportNode parent) {
        final int count = parent.getChildCount();
        if (count == 0) {
            return null;
        }
        return parent.getChild(count - 1);
    }

    /**
     * Despite the parameter name, this returns the sibling just before the given node, or null for
     * a root or first child.
     */
    private static ReportNode previousSibling(final ReportNode parent) {
        final ReportNode parentParent = parent.getParent();
        if (parentParent == null) {
            return null;
        }
        final int myIndex = parentParent.indexOfChild(parent);
        if (myIndex > 0) {
            return parentParent.getChild(myIndex - 1);
        } else {
            return null;
        }
    }

    private static ReportNode nextSibling(final ReportNode parent) {
        final ReportNode parentParent = parent.getParent();
        if (parentParent == null) {
            return null;
        }
        final int myIndex = parentParent.indexOfChild(parent);
        if (myIndex < parentParent.getChildCount() - 1) {
            return parentParent.getChild(myIndex + 1);
        } else {
            return null;
        }
    }

    /**
     * Steps back one position in document order: the previous sibling if there is one, otherwise
     * the parent; null at the root.
     */
    private static ReportNode previousOrSelf(
        final ReportNode current) {
        final ReportNode parent = current.getParent();
        if (parent == null) {
            return null;
        }
        ReportNode prev;
        final int myIndex = parent.indexOfChild(current);
        if (myIndex > 0) {
            prev = parent.getChild(myIndex - 1);
        } else {
            prev = parent;
        }
        return prev;
    }

    /**
     * Walks backwards through previous siblings and parents until it reaches a node whose initial
     * type is a different instance from initialType; null if it reaches the root first. The
     * starting node itself is never returned. Example: when a first child shares its parent's
     * initial type, the search moves to the parent's previous sibling and onward.
     */
    private static ReportNode findAncestorWithType(
        final ReportNode plan,
        final SmSequenceType initialType) {
        if (plan == null) {
            return null;
        }
        final ReportNode target =
            FrameList.previousOrSelf(plan);
        if (target != null && target.getInitialType() != initialType) {
            return target;
        }
        return FrameList.findAncestorWithType(target, initialType);
    }

    /**
     * Collects the given node and its earlier siblings that hold context types or have a
     * TypedNode2 source, nearest first; it never climbs to the parent. A null start gives an empty
     * array.
     */
    private static ReportNode[] collectContexts(
        final ReportNode current) {
        final List rs = new ArrayList();
        ReportNode b = current;
        while (b != null) {
            b = collectNode(b, rs);
        }
        final ReportNode[] flat =
            (ReportNode[]) rs.toArray(new ReportNode[0]);
        return flat;
    }

    private static ReportNode collectNode(
        final ReportNode current,
        final List rs) {
        if (current.getContextTypes().length > 0
            || current.getSource() instanceof TypedNode2) {
            rs.add(current);
        }
        final ReportNode parent = current.getParent();
        if (parent == null) {
            return null;
        }
        final ReportNode prev;
        final int myIndex = parent.indexOfChild(current);
        if (myIndex > 0) {
            prev = parent.getChild(myIndex - 1);
        } else {
            prev = null;
        }
        return prev;
    }

    private static void addSkippedTerms(
        final ReportNode plan,
        final SmSequenceType contextType,
        SmSequenceType inc,
        boolean trailing) {
        // Only required terms (minOccurs above zero) that are not yet accounted for and are not
        // text nodes are recorded; each one also unsuppresses the plan so it is reported.
        for (final SmSequenceType skipped : inc.getSkippedTermsTo(contextType)) {
            if (skipped.quantifier().getMinOccurs() > 0
                && !skipped.getIsAccountedFor()
                && !SequenceTypes.isTextNode(skipped)) {
                if (trailing) {
                    plan.addTrailingType(skipped);
                } else {
                    plan.addMissingType(skipped);
                }
                plan.setSuppressed(false);
            }
        }
    }

    /**
     * Consumes each type in order from remaining; if any cannot be matched the result is
     * anyItemType, and a null array leaves remaining unchanged. Example: remaining (a, b, c) with
     * [a, b] gives (c); with [x], where x is not accepted, it gives anyItemType.
     */
    private static SmSequenceType remainderAfterAll(
        SmSequenceType remaining,
        final SmSequenceType[] t) {
        if (t == null) {
            return remaining;
        }
        for (int i = 0; i < t.length; i++) {
            SmSequenceTypeRemainder r =
                remaining.getRemainingAfterType(t[i], true);
            if (r == null) {
                return StandardSequenceTypes.anyItemType;
            }
            remaining = r.getRemainder();
        }
        return remaining;
    }

    public static void checkOutputType(
        final ReportNode frame,
        final SmSequenceType type) {
        if (FrameList.findFirstError(type) != null) {
        }
    }

    /**
     * Returns the first ERROR-severity error on the particle term, then on the type (or the any
     * type), or null when neither has one.
     */
    private static TnsError findFirstError(
        final SmSequenceType type) {
        TnsErrorContainer t = type.getParticleTerm();
        if (t != null) {
            Iterator it = t.getErrors(TnsErrorSeverity.ERROR, false);
            if (it.hasNext()) {
                return (TnsError) it.next();
            }
        }
        t = SequenceTypes.getTypeOrAnyType(type);
        if (t != null) {
            Iterator it = t.getErrors(TnsErrorSeverity.ERROR, false);
            if (it.hasNext()) {
                return (TnsError) it.next();
            }
        }
        return null;
    }

    private static void finishPlan(final ReportNode child) {
        if (!FrameList.hasNonAttrChild(child)) {
            FrameList.doNothing(child);
        }
    }

    /**
     * True when some direct child's source is a TypedNode other than a ValueOfInstr;
     * buildGroupContext uses it to decide whether a branch writes non-attribute content.
     */
    private static boolean hasNonAttrChild(final ReportNode popped) {
        for (int i = 0; i < popped.getChildCount(); i++) {
            final Node2 child = popped.getChild(i).getSource();
            if (child instanceof TypedNode
                && !(child instanceof ValueOfInstr)) {
                return true;
            }
        }
        return false;
    }

    private static void doNothing(final ReportNode plan) {
    }

    public static void bindRemainder(
        final ReportNode context,
        final SmSequenceType ancestor,
        final boolean updateAttributes,
        final TransformOptions options) {
        // Matches ancestor against the front of the node's initial type: on success the matched
        // part becomes the current type and the rest the remaining type; on failure the remaining
        // type stays the initial type and an error binding is chosen.
        SmSequenceType remainder = context.getInitialType();
        if (remainder == null) {
            throw new NullPointerException("Initial output type must have been set");
        }
        // An error sequence is passed on unchanged with no binding, so errors are not compounded
        // down the chain.
        if (SequenceTypes.isErrorSequence(remainder)) {
            context.setRemainingType(remainder);
            context.setBinding(null);
            return;
        }
        SmSequenceType skipped = null;
        final SmSequenceTypeRemainder r =
            remainder.getRemainingAfterType(ancestor, updateAttributes);
        if (r != null) {
            remainder = r.getRemainder();
            skipped = r.getSkipped();
            context.setCurrentType(r.getMatched());
        }
        if (context.getCurrentType() == null) {
            remainder = context.getInitialType();
            final ReportNode parent =
                FrameList.findAncestorWithType(
                    context,
                    context.getInitialType());
            // An earlier node whose initial type could still accept ancestor gets the binding
            // CARDINALITY; text or simple-typed output that fits nowhere gets UNEXPECTED_TEXT;
            // anything else gets UNEXPECTED.
            if (parent != null
                && parent.getInitialType().getRemainingAfterType(
                    ancestor,
                    updateAttributes) != null) {
                context.setBinding(ErrorKind.CARDINALITY);
            } else if (SequenceTypes.isTextNode(ancestor)
                || SequenceTypes.hasSimpleType(ancestor)) {
                context.setBinding(ErrorKind.UNEXPECTED_TEXT);
            } else {
                context.setBinding(ErrorKind.UNEXPECTED);
            }
        } else {
            context.setBinding(null);
            // Compared by reference: plans bound to the shared wrappedElementType instance do not
            // collect the terms skipped before the match.
            if (context.getExpectedType() != StandardSequenceTypes.wrappedElementType) {
                FrameList.collectRemainders(skipped, context, options);
            }
        }
        context.setRemainingType(remainder);
    }

    private static void collectRemainders(
        SmSequenceType remainder,
        final ReportNode context,
        final TransformOptions options) {
        // Walks the terms skipped before a match; empty-sequence terms are stepped over without
        // counting. Each term not yet accounted for marks the context as set and, when
        // outputEmptyElements is on, is added as a context type.
        if (SequenceTypes.isEmptySequence(remainder)) {
            return;
        }
        int offset = 0;
        while (true) {
            final SmSequenceTypeRemainder st = remainder.skip();
            SmSequenceTypeRemainder skipped;
            if (st == null) {
                skipped = null;
            } else if (SequenceTypes.isEmptySequence(st.getMatched())) {
                remainder = st.getRemainder();
                continue;
            } else {
                skipped = st;
            }
            if (skipped == null) {
                return;
            }
            final int previous = offset;
            boolean hasType = true;
            final SmSequenceType term = skipped.getMatched();
            remainder = skipped.getRemainder();
            if (!term.getIsAccountedFor()) {
                // Only the first counted term is exempt, and only when the previous sibling's name
                // equals that term's name. Example: with skipped terms (b, c) and a previous
                // sibling named b, b is ignored and only c is recorded.
                if (0 == previous) {
                    final ReportNode prev =
                        FrameList.previousSibling(context);
                    if (prev != null
                        && prev.getName() != null
                        && prev.getName().equals(
                            SequenceTypes.getNameOf(term))) {
                        hasType = false;
                    }
                }
                if (hasType) {
                    context.setContextSet(true);
                    if (options.isOutputEmptyElements()) {
                        context.addContextType(term);
                    }
                }
            }
            offset = previous + 1;
        }
    }

    /**
     * Scans only the leading children whose initial type is the same instance as the parent's,
     * that is, those that consumed nothing before them. The first of these with context set hands
     * all its context types to the parent and clears its own list; the scan stops there or at the
     * first child whose type differs.
     */
    private static void applyReturnedTypes(final ReportNode parent) {
        SmSequenceType type = parent.getInitialType();
        for (int i = 0; i < parent.getChildCount(); i++) {
            final ReportNode child = parent.getChild(i);
            if (child.getInitialType() != type) {
                break;
            }
            if (child.isContextSet()) {
                parent.setContextSet(true);
                final SmSequenceType[] t = child.getContextTypes();
                for (int j = 0; j < t.length; j++) {
                    parent.addContextType(t[j]);
                }
                child.clearContextTypes();
                break;
            }
        }
    }

    private static void bindOptional(
        final ReportNode frame,
        final ReportNode previous,
        final ReportNode context) {
        // Moves a recoverable error binding from frame up to context when an earlier node under
        // previous can accept frame's output type; frame is then finished again so it may become
        // suppressed.
        if (frame != null
            && frame.getBinding() != null
            && frame.getBinding().isRecoverable()
            && FrameList.pushToPrevious(
                previous,
                context,
                frame.getOutputType(),
                false)) {
            context.setBinding(frame.getBinding());
            frame.setBinding(null);
            FrameList.finishContext(frame);
        }
    }

    public static boolean findRemainderMatch(
        final ReportNode node1,
        SmSequenceType remainingAfterPrevious,
        final boolean updateAttributes) {
        // Tries to match remainingAfterPrevious at the front of the node's initial type; on
        // failure it drops the first term with skip() and retries until no terms remain. On a
        // match the normalized term is narrowed by primeAgainst, and its name is stored on the
        // node; a nameless term yields false.
        SmSequenceType initial = node1.getInitialType();
        while (true) {
            final SmSequenceTypeRemainder ss =
                initial.getRemainingAfterType(
                    remainingAfterPrevious,
                    updateAttributes);
            if (ss != null) {
                SmSequenceType term =
                    SequenceTypes.normalizeType(ss.getMatched());
                term = primeAgainst(term, remainingAfterPrevious);
                final ExpandedName name = SequenceTypes.getNameOf(term);
                if (name == null) {
                    return false;
                }
                node1.setName(name);
                return true;
            }
            final SmSequenceTypeRemainder sk = initial.skip();
            if (sk == null) {
                return false;
            }
            initial = sk.getRemainder();
        }
    }

    private static boolean findRemainderCase(
        final ReportNode node1,
        SmSequenceType nextType,
        final boolean updateAttributes) {
        // Runs the same skip-and-retry search as findRemainderMatch, but on a named match it sets
        // the binding UNEXPECTED_NS_MISMATCH instead of storing a name.
        SmSequenceType initial = node1.getInitialType();
        while (true) {
            final SmSequenceType t = initial;
            final SmSequenceTypeRemainder ss =
                t.getRemainingAfterType(nextType, updateAttributes);
            if (ss != null) {
                SmSequenceType type =
                    SequenceTypes.normalizeType(ss.getMatched());
                type = primeAgainst(type, nextType);
                final ExpandedName name = SequenceTypes.getNameOf(type);
                if (name == null) {
                    return false;
                }
                node1.setBinding(ErrorKind.UNEXPECTED_NS_MISMATCH);
                return true;
            }
            final SmSequenceTypeRemainder sk = t.skip();
            if (sk == null) {
                return false;
            }
            initial = sk.getRemainder();
        }
    }

    private static SmSequenceType primeAgainst(
        SmSequenceType term,
        final SmSequenceType top) {
        int type;
        term = term.prime();
        // For the two type codes checked here the primed term is flattened into its alternatives,
        // and the method recurses into the matched part of the first alternative that accepts top;
        // if none accepts, or the code differs, the primed term is returned.
        if ((type = term.getTypeCode()) == 11 || type == 10) {
            final SmSequenceType[] list =
                SequenceTypes.flattenChoices(term);
            for (int i = 0; i < list.length; i++) {
                final SmSequenceTypeRemainder remainder =
                    list[i].getRemainingAfterType(top, true);
                if (remainder != null) {
                    return primeAgainst(remainder.getMatched(), top);
                }
            }
        }
        return term;
    }

    /**
     * Starts from anyItemType and joins, skipping empty types, each child's contribution. A child
     * with a non-empty output type contributes that type. An ElementTemplate child contributes its
     * own inferred type made optional, and a ComplexNode2 or ExprHolderNode child contributes its
     * inferred type made repeating. Any other child contributes anyItemType.
     */
    private static SmSequenceType inferSequenceType(
        final ReportNode pr) {
        SmSequenceType result =
            StandardSequenceTypes.anyItemType;
        for (int pi = 0; pi < pr.getChildCount(); pi++) {
            final ReportNode p = pr.getChild(pi);
            SmSequenceType each = StandardSequenceTypes.anyItemType;
            if (p.getOutputType() != null
                && !SequenceTypes.isEmptySequence(p.getOutputType())) {
                each = p.getOutputType();
            } else {
                final Node2 source = p.getSource();
                if (source instanceof ElementTemplate) {
                    each = FrameList.inferSequenceType(p);
                    if (!SequenceTypes.isEmptySequence(each)) {
                        each =
                            SequenceTypeFactory.occurrenceType(
                                each,
                                SmCardinality.OPTIONAL).simplify(
                                false);
                    }
                }
                if (source instanceof ComplexNode2
                    || source instanceof ExprHolderNode) {
                    each = FrameList.inferSequenceType(p);
                    if (!SequenceTypes.isEmptySequence(each)) {
                        each =
                            SequenceTypeFactory.occurrenceType(
                                each,
                                SmCardinality.REPEATING).simplify(
                                false);
                    }
                }
                if (source instanceof ContextNode
                    || source instanceof ExtendedNode2) {
                } else if (source instanceof NamedOptionNode) {
                }
            }
            result =
                SequenceTypeFactory.joinSkippingEmpty(result, each);
        }
        return result;
    }

    /**
     * Depth-first, in child order, returns the first node with a non-empty output type. It
     * descends only into ElementTemplate, ContextNode, ExtendedNode2, NamedOptionNode,
     * ComplexNode2 and ExprHolderNode children; null when none is found.
     */
    private static ReportNode findFirstTyped(final ReportNode frame) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            final ReportNode z = frame.getChild(i);
            if (z.getOutputType() != null
                && !SequenceTypes.isEmptySequence(z.getOutputType())) {
                return z;
            }
            final Node2 n = z.getSource();
            if (n instanceof ElementTemplate
                || n instanceof ContextNode
                || n instanceof ExtendedNode2
                || n instanceof NamedOptionNode
                || n instanceof ComplexNode2
                || n instanceof ExprHolderNode) {
                final ReportNode found = FrameList.findFirstTyped(z);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the current type of the single child that has one; null when no child has one or
     * when two or more do, even if they are the same type. Example: [null, T, null] gives T, but
     * [T, T] gives null.
     */
    private static SmSequenceType commonNonNullType(
        final ReportNode frame) {
        final int count = frame.getChildCount();
        SmSequenceType common = null;
        for (int i = 0; i < count; i++) {
            final ReportNode child = frame.getChild(i);
            if (child.getCurrentType() == null) {
                continue;
            }
            if (common != null) {
                return null;
            }
            common = child.getCurrentType();
        }
        return common;
    }

    /**
     * Attaches the context to the nearest preceding node that still expects
     * a matching type.
     *
     * @return true if a target was found
     */
    public static boolean pushToPrevious(
        final ReportNode parent,
        final ReportNode context,
        final SmSequenceType nextType,
        final boolean nextAndNestedFalse) {
        // Candidates are the parent's last child and its earlier siblings. The array lists them
        // nearest first and the loop runs from the end, so the earliest candidate is tried first;
        // no children means false.
        final ReportNode[] targetRemainingContexts =
            FrameList.collectContexts(FrameList.lastChild(parent));
        for (int i = targetRemainingContexts.length - 1; i >= 0; i--) {
            final ReportNode target = targetRemainingContexts[i];
            final SmSequenceType[] contextTypes = target.getContextTypes();
            for (int k = 0; k < contextTypes.length; k++) {
                final SmSequenceType remainingTargetBefore =
                    contextTypes[k];
                // A free context-type slot k that accepts nextType is claimed, and the link is
                // recorded on both sides so target and context point at each other.
                if (target.getBranch(k) == null
                    && remainingTargetBefore.getRemainingAfterType(
                        nextType,
                        nextAndNestedFalse) != null) {
                    target.setBranch(k, context);
                    context.setContainer(target, k);
                    return true;
                }
            }
            // Otherwise a TypedNode2 target whose declared sequence type accepts nextType is
            // linked through slot -1.
            if (target.getSource() instanceof TypedNode2) {
                SmSequenceType remainingTargetBefore =
                    ((TypedNode2) target.getSource())
                        .getSequenceType();
                if (remainingTargetBefore.getRemainingAfterType(
                    nextType,
                    nextAndNestedFalse) != null) {
                    target.setBranch(-1, context);
                    context.setContainer(target, -1);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean needsRepeat(final ReportNode context) {
        // The result is that of markRepeats, which returns false on every path; the useful effect
        // is the trailing-type removal it performs.
        return FrameList.markRepeats(context, context);
    }

    private static boolean markRepeats(
        final ReportNode last,
        final ReportNode node) {
        // For each child whose last trailing type can repeat (maxOccurs above 1), if a later node
        // can still produce matching output, that trailing type is dropped and pass-through
        // ancestors up to last are finished again.
        for (int i = 0; i < node.getChildCount(); i++) {
            final ReportNode child = node.getChild(i);
            final SmSequenceType[] children =
                child.getTrailingTypes();
            if (children.length > 0) {
                final SmSequenceType childType =
                    children[children.length - 1];
                final int maxOccurs =
                    childType.quantifier().getMaxOccurs();
                if (maxOccurs > 1
                    && FrameList
                        .hasMatchingFollower(
                            node,
                            i + 1,
                            childType,
                            child.getRemainingType())) {
                    child.removeTrailingType();
                    FrameList.propagateUntil(child, last);
                }
            }
            // Descends only into children whose first child starts from the same initial type
            // instance, that is, children whose content begins without consuming anything first.
            if (child.getChildCount() > 0
                && child.getChild(0).getInitialType() == child
                    .getInitialType()) {
                FrameList.markRepeats(last, child);
            }
        }
        return false;
    }

    /**
     * Re-finishes nodes from context upward, excluding last; it stops at the first node that is
     * not pass-through or that stays unsuppressed after finishing.
     */
    private static void propagateUntil(
        final ReportNode context,
        final ReportNode last) {
        ReportNode rem = context;
        while (rem != last && FrameList.isPassThrough(rem)) {
            FrameList.finishContext(rem);
            if (!rem.isSuppressed()) {
                break;
            }
            rem = rem.getParent();
        }
    }

    private static boolean hasMatchingFollower(
        final ReportNode context,
        final int childIndex,
        final SmSequenceType childType,
        final SmSequenceType exit) {
        // Scans siblings from childIndex: true if one has an output type that childType accepts,
        // or has such a match inside its subtree. A sibling whose remaining type is the same
        // instance as exit is passed over; any other sibling ends the search with false.
        for (int i = childIndex; i < context.getChildCount(); i++) {
            final ReportNode next = context.getChild(i);
            final SmSequenceType like = next.getOutputType();
            if (like != null
                && childType.getRemainingAfterType(like, true) != null) {
                return true;
            }
            if (next.getChildCount() > 0
                && FrameList.hasMatchingFollower(
                    next,
                    0,
                    childType,
                    exit)) {
                return true;
            }
            if (next.getRemainingType() == exit) {
                continue;
            }
            return false;
        }
        // When the siblings run out, the search continues after context in its parent, and ends
        // with false at the root.
        final ReportNode parent = context.getParent();
        if (parent == null) {
            return false;
        }
        return FrameList.hasMatchingFollower(
            parent,
            parent.indexOfChild(context) + 1,
            childType,
            exit);
    }

}

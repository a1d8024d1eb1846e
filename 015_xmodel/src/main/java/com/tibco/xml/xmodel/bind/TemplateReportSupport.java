/*
 * Builds and checks the TemplateReport tree for a template's bindings. It parses and type-checks
 * each binding's XPath or AVT formula, matches a binding's output against the output type still
 * expected at its position, and records missing preceding, following and ending terms.
 * traverseChildren visits a binding's children in order, passing each child's remaining output
 * type and following context to the next child, and builds error reports when a child fails.
 * Error-free flags are then computed from node checks and from the children's flags, and later
 * passes move missing terms or output errors between related reports.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.fix.CheckForOptimization;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentCopyMode;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprAndErrors;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.expr.ForExpr;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.TypeChecker1;
import com.tibco.xml.xmodel.xpath.type.TypeChecker2;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeRemainder;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;

/**
 * Static helper methods for building and checking {@link TemplateReport}s.
 */
public final class TemplateReportSupport {

    /**
     * Parses the formula and stores the resulting expression in the report
     * @param report is the report we're updating
     * @param xmodelFormulaCache is the formula cache to use
     */
    public static final void initParsedFormula(
        TemplateReport report, FormulaCache xmodelFormulaCache, TemplateReportArguments arguments) {
        initParsedFormula(report, xmodelFormulaCache, arguments, false);
    }

    /**
     * Parses the formula and stores the resulting expression in the report
     * @param report is the report we're updating
     * @param xmodelFormulaCache is the formula cache to use
     */
    public static final void initParsedFormula(
            TemplateReport report, FormulaCache xmodelFormulaCache, TemplateReportArguments arguments, boolean mustBeOptional) {
        // Passing no root element name turns off the choice-narrowing step used when a constant
        // value is checked against the expected type.
        initParsedFormula(report, xmodelFormulaCache, arguments, mustBeOptional, null);
    }
    
    /**
     * Parses the formula and stores the resulting expression in the report
     * @param report is the report we're updating
     * @param xmodelFormulaCache is the formula cache to use
     */
    public static final void initParsedFormula(
        TemplateReport report, FormulaCache xmodelFormulaCache, TemplateReportArguments arguments, boolean mustBeOptional,
        MyExpandedName rootElementName) {
        // The context is checked first because evalType below evaluates the expression against it;
        // a missing context therefore fails here with a named message.
        if (report.getContext() == null) {
            throw new NullPointerException("Null context on report passed in");
        }
        String formula = report.getBinding().getFormula();
        // A binding without a formula is parsed as the empty string, so the cache is never asked
        // to parse null.
        if (formula == null) {
            formula = "";
        }

        // Parse errors from the cache are added at once, while type errors collect in evalTypeInfo
        // and are added in one batch at the end.
        ExprAndErrors exprAndErrors =
                xmodelFormulaCache.getParsedFormula(formula);

        Expr expr = exprAndErrors.getExpr();
        report.setXPathExpression(expr);
        report.addFormulaErrors(exprAndErrors.getErrorMessageList());

        EvalTypeInfo evalTypeInfo = new EvalTypeInfo();
        // Recording is switched on so that both evalType and the extra checks below can add errors
        // to this one object.
        evalTypeInfo.setRecordErrors(true);

        XType exprType = expr.evalType(
                report.getContext(), evalTypeInfo);

        if (exprType == null) {
            throw new NullPointerException("Null returned from eval type on " + expr);
        }
        // A virtual element binding in REQUIRED_TO_REQUIRED copy mode is treated like a sequence,
        // which excludes it from the boolean cardinality test that follows.
        boolean forcedSeq = false;
        if (report.getBinding() instanceof VirtualElementBinding &&
                VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED.equals(
                    ((VirtualElementBinding) report.getBinding()).getCopyMode())) {
            forcedSeq = true;
        }
        // sequences keep their full occurrence and type, so no boolean cardinality check applies to them
        if (!(report.getBinding() instanceof ForEachBinding
                || report.getBinding() instanceof SetVariableBinding
                || expr instanceof ForExpr
                || forcedSeq)
                && (report.getBinding() instanceof WhenBinding
                || (report.getBinding() instanceof IfBinding)
                || (exprType.quantifier().getMinOccurs() == 0
                        && XTypeSupport.isAnyAtomicType(exprType)))) {
            //check to see if multiple instances will or won't be ok
            if (exprType.quantifier().getMaxOccurs() > 1) {
                // This runs for when and if bindings, and for optional atomic results, unless the
                // binding is a for-each or set-variable, the expression is a for expression, or a
                // sequence is forced. For example, an if test whose type allows several items
                // fails the cardinality check against boolean, while a type with at most one item
                // adds no error.
                evalTypeInfo.addError(TypeChecker2.cardinalityCheck(exprType, SimpleXTypes.BOOLEAN,
                       expr.getTextRange()));
            }
        } else if (report.getBinding() instanceof VirtualElementBinding) {
            // Virtual elements not handled by the branch above are checked only in
            // OPTIONAL_TO_OPTIONAL copy mode, and only once an expected type is known.
            VirtualElementBinding evb = (VirtualElementBinding) report.getBinding();
            if (VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONAL.equals(evb.getCopyMode())) {
                if (report.getExpectedType() != null) {
                    evalTypeInfo.addError(TypeChecker1.cardinalityCheck(exprType, report.getExpectedType(),
                            expr.getTextRange()));
                }
            }
        }

        if(mustBeOptional) {
            //warn if the expression can return more than one result.
            ErrorMessage moe = null;
            // Bindings at XSLT version 1.0 use TypeChecker1 and every other case uses
            // TypeChecker2. The two checkers take their arguments in a different order.
            if (report.getBinding() != null && XsltVersion.v1_0.equals(report.getBinding().getVersion())) {
                moe = TypeChecker1.checkMustBeOptional(exprType, expr.getTextRange(), true);
            } else {
                moe = TypeChecker2.checkMustBeOptional(exprType, true, expr.getTextRange());
            }
            if(moe != null) {
                evalTypeInfo.addError(moe);
            }
        }

        // Optimization hints run only on request. They run after the expression was stored on the
        // report, so they can inspect it.
        if (arguments.getSuggestOptimizations()) {
            CheckForOptimization.checkForOptimization(report);
        }
        //for these expression kinds, check a constant value against the expected text content.
        int typeCode = expr.getExprTypeCode();
        // The constant-value check applies only to the expression type codes 220, 221 and 15, and
        // only when an expected type has already been set.
        if (typeCode == 220
                || typeCode == 221
                || typeCode == 15) {
            if (report.getExpectedType() != null) {
                final XType origExpected = report.getExpectedType();
                final XType expectedTypedValue = report.getExpectedType().typedValue();
                XType elementExpected = expectedTypedValue;
                // Narrows the expected type before comparing. Type code 13 takes its first child
                // component. Type code 11 with a root element name scans every choice of the
                // original expected type, unwraps code-13 choices the same way, and keeps the
                // typed value of the choice whose name equals the root name. The loop does not
                // break, so the last equal choice wins.
                if (expectedTypedValue.getTypeCode() == 13) {
                    elementExpected = expectedTypedValue.getFirstChildComponent();
                } else if (expectedTypedValue.getTypeCode() == 11
                        && rootElementName != null) {
                    XType[] choices = XTypeSupport.getAllChoices(origExpected);
                    for (int i = 0; i < choices.length; i++) {
                        XType choiceElement = choices[i];
                        if (choiceElement.typedValue().getTypeCode() == 13) {
                            choiceElement = choiceElement.getFirstChildComponent();
                        }
                        if (rootElementName.equals(choiceElement.getName())) {
                            elementExpected = choiceElement.typedValue();
                        }
                    }
                }
                // The literal is checked only when the narrowed type has code 14 and the
                // expression's type carries a constant value. The report's computed type must
                // already be set, because checkLiteralValue is called on it directly.
                if (elementExpected.getTypeCode() == 14) {
                    final String constantValue = exprType.getConstantValue();
                    if (constantValue != null) {
                        final ErrorMessage err = report.getComputedType().checkLiteralValue(constantValue);
                        // A literal that passes and is equal to or derived from the expected
                        // atomic type replaces exprType with the expected type. A failing literal
                        // only adds its error.
                        if (err == null &&
                                XTypeSupport.isEqualOrDerivedAtomic(elementExpected, exprType)) {
                            //this literal is exactly what we expected, so assume it is ok.
                            exprType = elementExpected;
                        } else if (err != null) {
                            evalTypeInfo.addError(err);
                        }
                    }
                }
            }
        }

        // The type is stored after every check so that a replacement made above is the type that
        // gets recorded.
        report.setFormulaType(exprType);
        report.addFormulaErrors(evalTypeInfo.getErrors());
    }


    /**
     * Parses the AVT formula and stores the resulting expression in the report
     * @param report is the report we're updating
     * @param allowNullText whether a missing formula leaves the expression unset
     */
    public static final void initParsedAVTFormula(
            TemplateReport report, boolean allowNullText) {
        if (report.getContext() == null) {
            throw new NullPointerException("Null context on report passed in");
        }
        String formula = report.getBinding().getFormula();
        // With allowNullText, a null formula skips parsing and clears both the expression and the
        // formula type. Without it, null is parsed as the empty AVT.
        if (!allowNullText && formula == null) {
            formula = "";
        }

        if (formula != null) {
            // Unlike initParsedFormula, this path uses no formula cache and runs no cardinality or
            // constant checks. Only the errors that evalType records are added.
            Expr expr = AVTUtilities.parseAsExpr(formula);
            report.setXPathExpression(expr);

            EvalTypeInfo evalTypeInfo = new EvalTypeInfo();
            evalTypeInfo.setRecordErrors(true);

            XType exprType = expr.evalType(report.getContext(), evalTypeInfo);
            report.setFormulaType(exprType);
            report.addFormulaErrors(evalTypeInfo.getErrors());

        } else {
            report.setXPathExpression(null);
            report.setFormulaType(null);
        }
    }

    /**
     * Adds the missing ending terms.
     */
    public static void addMissingEndingTerms(TemplateReport report, XType remainingOutput, TemplateReportArguments arguments) {
        // The default call does not report missing text terms.
        addMissingEndingTerms(report, remainingOutput, arguments, false);
    }

    /**
     * Consumes the remaining output one term at a time with skip() until skip returns null. Each
     * matched term that is not accounted for counts as a missing ending term, except text terms
     * unless recordMissingText is set. When the arguments record missing terms, all of them are
     * added. Otherwise the first one only sets the flag and the walk stops.
     */
    public static void addMissingEndingTerms(TemplateReport report, XType remainingOutput, TemplateReportArguments arguments, boolean recordMissingText) {
        // Any-type child content accepts whatever is output, so nothing can be missing from it.
        if (report.getChildOutputContext() == SimpleXTypes.ANY_TYPE_CHILD_CONTENT) {
            return;
        }
        while (true) {
            XTypeRemainder remainder = remainingOutput.skip();
            if (remainder == null) {
                return;
            }
            if (XTypeSupport.isEmptySet(remainder.getMatched())) {
                // an empty matched term is unexpected; log where it happened
                remainingOutput.skip();
                new RuntimeException().printStackTrace(System.err);
            }
            // Terms already matched elsewhere are marked as accounted for and are not reported.
            if (!remainder.getMatched().getIsAccountedFor()) {
                XType missingTerm = remainder.getMatched();
                if (!XTypeSupport.isText(missingTerm) || recordMissingText) {
                    if (arguments.isRecordingMissing()) {
                        report.addMissingEndingTerm(missingTerm);
                    } else {
                        report.setHasMissingEndingTerms(true);
                        return;
                    }
                }
            }
            // Continues with what follows the matched term. The loop ends only when skip returns
            // null or when recording is off and a missing term was flagged.
            remainingOutput = remainder.getRemainder();
        }
    }

    /**
     * Creates an expression context in the namespace context of the binding provided.
     * @return the context passed in if the namespace resolver is unchanged, otherwise
     * a new context using the binding's namespace resolver
     */
    public static ExprContext createContextForNamespaceDecls(Binding binding, ExprContext context) {
        // The comparison is by identity. When the factory returns the same resolver instance, the
        // existing context is returned unchanged; any different instance produces a derived
        // context.
        INamespaceResolver currentNR = context.getNamespaceResolver();
        INamespaceResolver newNR =
            ChildNamespaceResolver.createChildNamespaceResolver(currentNR, binding);
        if (newNR == currentNR) {
            return context;
        } else {
            return context.createWithNamespaceResolver(newNR);
        }
    }

    /**
     * Creates the reports of the binding's children, threading the remaining output
     * and the following context from one child to the next.
     * @param report is the parent report; its child context, child output context and
     * initial output type must have been set
     * @param afterParentOutputs is the output to start from
     * @param sameDepth is passed on to each child report
     * @return what remains of the output after the last child
     */
    public static XType traverseChildren(
            TemplateReport report,
            XType afterParentOutputs, int sameDepth,
            FormulaCache formulaCache,
            TemplateReportArguments arguments){
        // All three inputs must have been set on the parent before any child is analyzed, because
        // each child is built from them.
        ExprContext currentContext = report.getChildContext();
        if (currentContext == null) {
            throw new RuntimeException("Child context must have been set");
        }

        XType parentOutput = report.getChildOutputContext();
        if (parentOutput == null) {
            throw new RuntimeException("Child output context must have been set");
        }
        if (report.getInitialOutputType() == null) {
            throw new RuntimeException("Parent initial output type not set");
        }

        // index counts only the children that are analyzed, skipping those with isPingStuff, so
        // that on failure it can be compared with the parent's child count.
        int index = -1;
        for (Binding child : report.getBinding().getChildArray()) {
            if (child.isPingStuff()) {
                continue;
            }
            ++index;
            TemplateReport childReport;
            try {
                childReport =
                    child.createTemplateReport(
                            report,
                            currentContext,
                            afterParentOutputs, parentOutput,
                            sameDepth, formulaCache, arguments);
                if (childReport == null) {
                    throw new NullPointerException("Null generated by " + child.getClass().getName());
                }
            } catch (RuntimeException re) {
                // Recovery after a child fails. If the parent already has exactly index + 1
                // children, the child at index is taken as the failed child's partly built report
                // and reused; otherwise a new report is attached. That report gets the current
                // context, the parent's output context, an internal structural error and
                // PREVIOUS_ERROR as its remaining output. Its own children are then traversed, so
                // the rest of the tree still gets reports.
                re.printStackTrace(System.err);
                //will occur under unusual circumstances
                if (report.getChildCount() == (index + 1)) {
                    childReport = report.getChild(index);
                } else {
                    childReport = new TemplateReport(child, report);
                }
                childReport.setChildContext(currentContext);

                childReport.setContext(currentContext);
                childReport.setOutputContext(report.getOutputContext());
                childReport.setChildOutputContext(report.getOutputContext());
                childReport.setInitialOutputType(afterParentOutputs);
                childReport.setStructuralError("Internal error: " + re.getMessage() + " analyzing "
                        + child.getClass().getName());

                childReport.setRemainingOutputType(SimpleXTypes.PREVIOUS_ERROR);
                childReport.setFollowingContext(currentContext);

                traverseChildren(childReport, SimpleXTypes.PREVIOUS_ERROR, sameDepth, formulaCache, arguments);
            }

            // Each analyzed child starts where the previous one ended. For example, child A's
            // remaining output becomes child B's afterParentOutputs, and A's following context
            // becomes B's context. The null checks keep a null from reaching the next child.
            afterParentOutputs = childReport.getRemainingOutputType();
            if (afterParentOutputs == null) {
                throw new NullPointerException(
                        "Null remaining output after " + child);
            }
            currentContext = childReport.getFollowingContext();
            if (currentContext == null) {
                throw new NullPointerException(
                        "Null following context after " + child.getClass().getName());
            }
        }

        // With no analyzed children, the output passed in is returned unchanged.
        return afterParentOutputs;
    }

    /**
     * Creates reports for the children of a binding that may not have any, marking each
     * one with a structural error (comments are accepted when skipComments is set).
     * The output type of these reports is PREVIOUS_ERROR.
     */
    public static void traverseNoChildren(TemplateReport report,
            boolean skipComments, FormulaCache formulaCache, TemplateReportArguments arguments) {
        if (report.getChildContext() == null) {
            throw new RuntimeException("Child context must have been set");
        }

        if (report.getChildOutputContext() == null) {
            throw new RuntimeException("Child output context must have been set");
        }


        if (report.getOutputContext() == null) {
            throw new RuntimeException("Output context must have been set");
        }

        // Every child is turned into an error report, including ping stuff, which traverseChildren
        // skips. Because thisNotHere is false, the "no statements here" message is used.
        for (Binding child : report.getBinding().getChildArray()) {

            generateReportNoChildren(skipComments, false, child, report, formulaCache, arguments);
        }
    }

    /**
     * Builds the report for a child placed where statements are not allowed. With skipComments, a
     * comment binding is accepted and marked recursively error free. Any other child gets
     * SENoStatementsHere, or SEThisStatementNotHere when thisNotHere is set. Both contexts come
     * from the parent's child contexts. A marker binding keeps its marker type as the computed
     * type, so extendedMatchForReorder can still match it. Its children are then traversed from
     * PREVIOUS_ERROR.
     */
    public static void generateReportNoChildren(boolean skipComments, boolean thisNotHere,
            Binding child, TemplateReport parentReport, FormulaCache formulaCache, TemplateReportArguments arguments) {
        final XType afterParentOutputs = SimpleXTypes.PREVIOUS_ERROR;

        boolean contentAllowed = false;
        if (skipComments) {
            if (child instanceof CommentBinding) {
                contentAllowed = true;
            }
        }
        TemplateReport childReport =
            new TemplateReport(child, parentReport);

        childReport.setChildContext(parentReport.getChildContext());
        childReport.setContext(parentReport.getChildContext());
        childReport.setOutputContext(parentReport.getChildOutputContext());
        childReport.setChildOutputContext(parentReport.getChildOutputContext());
        childReport.setInitialOutputType(afterParentOutputs);

        if (!contentAllowed) {
            if (!thisNotHere) {
                childReport.setStructuralError(Messages.SENoStatementsHere_message);
            } else {
                childReport.setStructuralError(Messages.SEThisStatementNotHere_message);
            }
        } else {
            childReport.setIsRecursivelyErrorFree(true);
        }
        childReport.setRemainingOutputType(SimpleXTypes.PREVIOUS_ERROR);
        if (child instanceof MarkerBinding) {
            childReport.setComputedType(((MarkerBinding) child).getMarkerType());
        }

        traverseChildren(childReport, SimpleXTypes.PREVIOUS_ERROR, 2, formulaCache, arguments);
    }

    /**
     * The flag depends on the children's flags, so the children must have been initialized before
     * their parent.
     */
    public static void initIsRecursivelyErrorFree(TemplateReport report) {
        if (isNodeErrorFree(report)) {

            report.setIsRecursivelyErrorFree(hasErrorFreeChildren(report));
        } else {
            report.setIsRecursivelyErrorFree(false);
        }
    }


    /**
     * A child with missing preceding terms makes its parent not error free even when the child's
     * own flag is true. A template binding with several children is judged by its first child
     * only.
     */
    private static boolean hasErrorFreeChildren(TemplateReport report) {
        //for template bindings only the first child is taken into account.
        int numChildren = report.getChildCount();
        if (numChildren > 1) {
            if (report.getBinding().isTemplateBinding()) {
                numChildren = 1;
            }
        }
        for (int i = 0; i < numChildren; ++i) {
            TemplateReport child = report.getChild(i);
            if (!child.isRecursivelyErrorFree()) {
                return false;
            }
            if (child.getHasMissingPrecedingTerms()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both contexts must be set, or this throws. The method returns false on the first of nine
     * conditions: formula errors or warnings, structural error, referenced schema error, formula
     * markers, output context error, missing report, extended errors, missing ending terms and
     * missing following terms. Missing preceding terms are not checked here; hasErrorFreeChildren
     * checks them at the parent.
     */
    public static boolean isNodeErrorFree(TemplateReport report) {
        if (report.getOutputContext() == null) {
            throw new IllegalArgumentException("Null output context");
        }
        if (report.getChildOutputContext() == null) {
            throw new IllegalArgumentException("Null child output context");
        }

        if (report.getFormulaErrors().getErrorAndWarningCount() != 0) {
            return false;
        }
        if (report.getStructuralError() != null) {
            return false;
        }
        if (report.getReferencedSchemaError() != null) {
            return false;
        }
        if (report.getFormulaErrors().getMarkerCount() != 0) {
            return false;
        }

        if (report.getOutputContextError() != null) {
            return false;
        }

        if (report.isMissing()) {
            return false;
        }

        if (report.hasExtendedErrors()) {
            return false;
        }

        if (report.getHasMissingEndingTerms()) {
            return false;
        }

        if (report.getHasMissingFollowingTerms()) {
            return false;
        }

        return true;

    }

    /**
     * Builds a report subtree that mirrors the whole binding tree, using PREVIOUS_ERROR for both
     * output contexts and for the remaining output. Only the root gets the error text, and every
     * descendant shares the root's initial output type and context. Unlike traverseChildren, this
     * includes every child from getChild, with none skipped.
     */
    public static TemplateReport generateStructuralErrorReport(
            TemplateReport parent, XType initialOutputType,
            Binding currentBinding, ExprContext currentContext, String error) {
        TemplateReport errorReport = new TemplateReport(currentBinding, parent);
        errorReport.setInitialOutputType(initialOutputType);
        errorReport.setContext(currentContext);
        errorReport.setOutputContext(SimpleXTypes.PREVIOUS_ERROR);
        errorReport.setChildOutputContext(SimpleXTypes.PREVIOUS_ERROR);
        errorReport.setChildContext(currentContext);
        errorReport.setRemainingOutputType(SimpleXTypes.PREVIOUS_ERROR);
        errorReport.setStructuralError(error);
        for (int i = 0; i < currentBinding.getChildCount(); ++i) {
            //child reports carry no structural error of their own.
            generateStructuralErrorReport(
                    errorReport, initialOutputType, currentBinding.getChild(i), currentContext, null);
        }
        return errorReport;
    }

    /**
     * Returns null for a report with no children, and collectReportsWithMissingPreceding then
     * returns an empty array.
     */
    public static TemplateReport getLastChild(TemplateReport report) {
        int count = report.getChildCount();
        if (count == 0) {
            return null;
        } else {
            return report.getChild(count - 1);
        }
    }

    /**
     * Returns null for the root and for a first child. The position comes from the parent's
     * getIndexOfChild.
     */
    public static TemplateReport getPrecedingSibling(TemplateReport report) {
        TemplateReport parent = report.getParent();
        if (parent == null) {
            return null;
        } else {
            int index = parent.getIndexOfChild(report);
            if (index > 0) {
                return parent.getChild(index - 1);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns null for the root and for the last child.
     */
    public static TemplateReport getFollowingSibling(TemplateReport report) {
        TemplateReport parent = report.getParent();
        if (parent == null) {
            return null;
        } else {
            int index = parent.getIndexOfChild(report);
            if (index < parent.getChildCount() - 1) {
                return parent.getChild(index + 1);
            } else {
                return null;
            }
        }
    }

    /**
     * Steps backward one place: to the previous sibling, or to the parent when the report is a
     * first child. It returns null only at the root. It never descends into a sibling's children.
     */
    private static TemplateReport getPrecedingOrParent(TemplateReport report) {
        TemplateReport parent = report.getParent();
        if (parent == null) {
            return null;
        } else {
            int index = parent.getIndexOfChild(report);
            if (index > 0) {
                return parent.getChild(index - 1);
            } else {
                return parent;
            }
        }
    }


    /**
     * Repeats getPrecedingOrParent until it finds a report whose initial output type is a
     * different object, compared by identity rather than equals. For example, when a third child,
     * its earlier siblings and the parent all share one initial output object, the walk passes the
     * second child, the first child and the parent before it tests the parent's predecessor. It
     * returns null after passing the root.
     */
    public static TemplateReport getPrecedingAncestorWithDifferentInitialOutput(
            TemplateReport report, XType initialComparison) {
        TemplateReport current = report;
        while (true) {
            if (current == null) {
                return null;
            } else {
                current = getPrecedingOrParent(current);
                if (current != null) {
                    if (current.getInitialOutputType() != initialComparison) {
                        return current;
                    }
                }
            }
        }
    }

    /**
     * Walks from the given report back through its earlier siblings only, since
     * addIfMissingPrecedingAndGetPrevious returns null at a first child. It keeps reports that
     * have missing preceding terms or marker bindings. The array holds the nearest report first.
     */
    private static TemplateReport[] collectReportsWithMissingPreceding(TemplateReport report) {
        ArrayList<TemplateReport> list = new ArrayList<TemplateReport>();
        TemplateReport current = report;
        while(true) {
            if (current == null) {
                return list.toArray(new TemplateReport[0]);
            } else {
                current = addIfMissingPrecedingAndGetPrevious(current, list);
            }
        }
    }

    private static TemplateReport
    addIfMissingPrecedingAndGetPrevious(TemplateReport report, ArrayList<TemplateReport> list) {
        if (report.getMissingPrecedingTerms().length > 0
                || report.getBinding() instanceof MarkerBinding) {
            list.add(report);
        }
        TemplateReport parent = report.getParent();
        if (parent == null) {
            return null;
        } else {
            int index = parent.getIndexOfChild(report);
            if (index > 0) {
                return parent.getChild(index - 1);
            } else {
                return null;
            }
        }
    }


    /**
     * @param report is the report to put the missing cases in.
     * @param initial is what the minus is taken from
     * @param matched is what's being deducted
     * @param isMissingFollowingElements whether it's from the missing following
     * rather than the missing ending
     */
    public static void addMissingCases(TemplateReport report, XType initial, XType matched, boolean isMissingFollowingElements) {
        // getSkippedTermsTo gives the terms passed over between matched and initial. A term is
        // reported only when it is required (minOccurs above zero), not accounted for and not
        // text. Each reported term also clears the report's recursively error-free flag.
        XType[] list = matched.getSkippedTermsTo(initial);
        for (int i = 0; i < list.length; ++i) {
            XType current = list[i];
            if (current.quantifier().getMinOccurs() > 0
                    && !current.getIsAccountedFor()) {
                if (!XTypeSupport.isText(current)) {
                    if (isMissingFollowingElements) {
                        report.addMissingFollowingTerm(current);
                    } else {
                        report.addMissingEndingTerm(current);
                    }
                    report.setIsRecursivelyErrorFree(false);
                }
            }
        }
    }

    /**
     * Advances past each missing preceding term in order, matching anywhere. If any term cannot be
     * found, EMPTY is returned, meaning no output is treated as left. A null array leaves the
     * output unchanged.
     */
    public static XType skipMissingPreceding(XType parentOutputs, XType[] missingPreceding) {
        XType current = parentOutputs;
        if (missingPreceding == null) {
            return current;
        }
        for (int i = 0; i < missingPreceding.length; ++i) {
            XTypeRemainder remainder = current.getRemainingAfterType(missingPreceding[i], true);
            if (remainder == null) {
                return SimpleXTypes.EMPTY;
            } else {
                current = remainder.getRemainder();
            }
        }
        return current;
    }

    /**
     * A warning-level extended error with a private constructor, so its only instance is INSTANCE.
     * In report output it is written as an empty element named through TibExtension.makeName, and
     * its message comes from EENoChildren_message.
     */
    public static class HasNoEffectError extends TemplateReportExtendedError {
        public static final HasNoEffectError INSTANCE = new HasNoEffectError();

        private HasNoEffectError() {

        }

        @Override
        public ErrorLevel getExtendedErrorLevel() {
            return ErrorLevel.WARNING;
        }

        @Override
        public void formatFragmentForTR(XsltSerializer serializer)
                throws SAXException {
            serializer.startElement(ELEMENT_NAME);
            serializer.endElement(ELEMENT_NAME);
        }

        @Override
        public String formatMessage(TemplateReport report) {
            return com.tibco.xml.xmodel.resources.Messages.EENoChildren_message;
        }

        private static final MyExpandedName ELEMENT_NAME =
            TibExtension.makeName("has-no-effect");
    }

    /**
     * Only the first schema component error is reported, bound into the SchemaHasError message.
     * When there is none, any existing error is left in place.
     */
    public static void checkSchemaComponentErrors(TemplateReport templateReport, XType xType) {
        String referencedOutputError = XTypeSupport.getFirstSchemaComponentErrorMessage(xType);
        if (referencedOutputError != null) {
            templateReport.setReferencedSchemaError(
                NLS.bind(
                    com.tibco.xml.xmodel.resources.Messages.SchemaHasError_message,
                    referencedOutputError));
        }
    }

    public static void checkChildrenForContentAddWarning(TemplateReport templateReport) {
        if (!checkChildrenForContent(templateReport)) {
            addHasNoEffectError(templateReport);
        }
    }

    /**
     * Content means a child whose binding is a TemplateContentBinding but not a CommentBinding.
     * Only direct children are inspected.
     */
    public static boolean checkChildrenForContent(TemplateReport templateReport) {
        for (int i = 0; i < templateReport.getChildCount(); ++i) {
            TemplateReport child = templateReport.getChild(i);
            Binding childBinding = child.getBinding();
            if (childBinding instanceof TemplateContentBinding) {
                if (!(childBinding instanceof CommentBinding)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void addHasNoEffectError(TemplateReport templateReport) {
        templateReport.addExtendedError(HasNoEffectError.INSTANCE);
    }

    /**
     * Sets up the report, checking for if there is a match, and if so, replaces the
     * remaining output with what remains.
     * @param report we're taking the remaining output from
     * @param appliesTo the matching criteria
     * @param matchAnywhere whether it can match anywhere in the rest of the content
     */
    public static void initForOutputMatch(
            TemplateReport report, XType appliesTo, boolean matchAnywhere, TemplateReportArguments arguments) {
        XType ro = report.getInitialOutputType();
        if (ro == null) {
            throw new NullPointerException("Initial output type must have been set");
        }
        // Output that is already in error is passed through unchanged and its output error is
        // cleared, so no second error is reported at this report.
        if (XTypeSupport.isPreviousError(ro)) {
            report.setRemainingOutputType(ro);
            report.setOutputContextError(null);
            return;
        }
        XType skipped = null;

        XTypeRemainder matchingRemainder = ro.getRemainingAfterType(appliesTo, matchAnywhere);
        XTypeRemainder choiceMatchingRemainder = matchingRemainder;
        boolean needToMoveDeclarations = false;
        if (matchingRemainder != null) {
            // When the match is a choice, this looks for one branch that matches appliesTo with
            // nothing skipped. For example, if the whole choice leaves d and a branch (b, c)
            // matches b leaving c, the remaining output becomes the sequence c, d. If the branch
            // leaves EMPTY, the remaining output is just d. The skipped terms and expected type
            // still come from matching the whole choice.
            if (XTypeSupport.isChoice(matchingRemainder.getMatched())) {
                choiceMatchingRemainder = ro.getRemainingAfterType(matchingRemainder.getMatched(), matchAnywhere);
                XType[] choices = XTypeSupport.getAllChoices(matchingRemainder.getMatched());
                for(XType choice : choices) {
                    XTypeRemainder otherChoice =
                        choice.getRemainingAfterType(appliesTo, matchAnywhere);
                    if (otherChoice != null) {
                        XType choiceSkipped = otherChoice.getSkipped();
                        if (SimpleXTypes.EMPTY.equals(choiceSkipped)) {
                            matchingRemainder = otherChoice;
                            needToMoveDeclarations = true;
                            break;
                        }
                    }
                }
            }
            if (needToMoveDeclarations) {
                if (SimpleXTypes.EMPTY.equals(matchingRemainder.getRemainder())) {
                    ro = choiceMatchingRemainder.getRemainder();
                } else {
                    ro = XTypeFactory.createSequence(matchingRemainder.getRemainder(), choiceMatchingRemainder.getRemainder());
                }
                skipped = choiceMatchingRemainder.getSkipped();
                report.setExpectedType(choiceMatchingRemainder.getMatched());
            } else {
                ro = matchingRemainder.getRemainder();
                skipped = matchingRemainder.getSkipped();
                report.setExpectedType(matchingRemainder.getMatched());
            }
        }
        if (report.getExpectedType() == null) {
            //There is no match, so we want the remaining output to be indicative of the
            //position in the schema for attributed output errors
            ro = report.getInitialOutputType();
            // No expected type means no match. The remaining output stays at the initial output,
            // so the next sibling matches from the same position. Text is accepted in a mixed
            // parent, which must exist here. If an earlier report's initial output could have
            // matched, the error is OCUnexpectedOutputOccurrence. Otherwise text or value output
            // gets OCUnexpectedTextOutput and anything else gets OCUnexpectedOutput.
            TemplateReport preceding =
                getPrecedingAncestorWithDifferentInitialOutput(report,
                        report.getInitialOutputType());
            if (XTypeSupport.isText(appliesTo)
                && (report.getParent().getComputedType().isMixed())) {
                //text is allowed in mixed content
            } else {
                if (preceding != null
                        && preceding.getInitialOutputType().getRemainingAfterType(appliesTo, matchAnywhere) != null) {
                    report.setOutputContextError(Messages.OCUnexpectedOutputOccurrence_message);
                } else {
                    if (XTypeSupport.isText(appliesTo)|| XTypeSupport.isValueType(appliesTo)) {
                        report.setOutputContextError(
                                Messages.OCUnexpectedTextOutput_message);
                    } else {
                        report.setOutputContextError(
                                Messages.OCUnexpectedOutput_message);
                    }
                }
            }
        } else {
            //we have a match, so clear any previous output error.
            report.setOutputContextError(null);

            // Inside any-type child content, skipped terms are not recorded as missing.
            if (report.getOutputContext() != SimpleXTypes.ANY_TYPE_CHILD_CONTENT) {
                recordMissingPrecedingTerms(skipped, report, arguments);
            }
        }

        report.setRemainingOutputType(ro);
    }

    /**
     * Records the skipped terms that were not accounted for as missing preceding terms.
     * @param xType the skipped terms
     */
    private static void recordMissingPrecedingTerms(XType xType, TemplateReport report, TemplateReportArguments arguments) {
        // Walks the skipped terms with skip(). Empty-set terms are passed over and do not advance
        // count. For the first non-empty term only, a preceding sibling whose renameTo equals the
        // term's name covers it. Terms whose string form is "text*" are ignored as well. The flag
        // is set even when the terms themselves are not recorded.
        if (!XTypeSupport.isEmptySet(xType)) {
            XType current = xType;
            int count = 0;
            while (true) {
                XTypeRemainder remainder = current.skip();
                if (remainder == null) {
                    return;
                }
                if (XTypeSupport.isEmptySet(remainder.getMatched())) {
                    current = remainder.getRemainder();
                    continue;
                }

                current = remainder.getRemainder();
                XType term = remainder.getMatched();
                if (!term.getIsAccountedFor()) {

                    boolean checkRename = true;
                    if (count == 0) {
                        TemplateReport previous = getPrecedingSibling(report);
                        if (previous != null) {
                            if (previous.getRenameTo() != null) {
                                if (previous.getRenameTo()
                                        .equals(XTypeSupport.getElementOrAttributeName(term))) {
                                    checkRename = false;
                                }
                            }
                        }
                    }
                    if (checkRename && !(term.toString().equals("text*"))) {
                        report.setHasMissingPrecedingTerms(true);
                        if(arguments.isRecordingMissing()) {
                            report.addMissingPrecedingTerm(term);                            
                        }
                    }
                }
                ++count;
            }
        }
    }

    /**
     * Moves the missing preceding terms of the first child (among those sharing the
     * parent's initial output) that has any up to the parent.
     */
    public static void bubbleOutMissingPrecedingTerms(TemplateReport parent) {
        // Only the leading run of children that share the parent's initial output object is
        // examined. The first child in that run with missing preceding terms gives all of them to
        // the parent and has its own list cleared, and then the loop stops.
        XType initialOut = parent.getInitialOutputType();
        for (int i = 0; i < parent.getChildCount(); ++i) {
            TemplateReport childReport = parent.getChild(i);
            if (childReport.getInitialOutputType() != initialOut) {
                break;
            } else {
                if (childReport.getHasMissingPrecedingTerms()) {
                    parent.setHasMissingPrecedingTerms(true);

                    XType[] missing = childReport.getMissingPrecedingTerms();
                    for (int j = 0; j < missing.length; ++j) {
                        parent.addMissingPrecedingTerm(missing[j]);
                    }
                    childReport.removeAllMissingPrecedingTerms();
                    break;
                }
            }
        }
    }

    /**
     * If the parent's output context error can be resolved by a reorder between domain
     * and range, moves the error onto range and recomputes the parent's error state.
     */
    public static void bubbleOutMove(
            TemplateReport parent, TemplateReport domain, TemplateReport range) {
        // Runs only when the parent has an output context error and a schema component. The
        // parent's computed type is matched without allowing unmatched outputs. On success, only
        // the parent's error-free flag is recomputed, not those of its ancestors.
        if (parent == null) {
            return;
        }
        if (parent.getOutputContextError() != null) {
            if (parent.hasSchemaComponent()) {
                if (extendedMatchForReorder(domain, range,
                        parent.getComputedType(),
                        false)) {
                    range.setOutputContextError(parent.getOutputContextError());
                    parent.setOutputContextError(null);
                    initIsRecursivelyErrorFree(parent);
                    return;
                }
            }
        }
   }


    /**
     * Looks through the initial output, skipping terms, for a match of appliesTo.
     * If the matched term has a name, it is recorded as the report's rename target.
     * @return whether a named match was found
     */
    public static boolean extendedMatchForNamespaceChange(
            TemplateReport report, XType appliesTo, boolean allowUnmatchedOutputs) {
        // At each position it first tries to match appliesTo. If that fails, it skips one term and
        // tries again, until skip returns null. The first match decides the result: unnamed
        // wrappers are removed, the match is narrowed within choices, and only a named result is
        // recorded as renameTo.
        XType current = report.getInitialOutputType();
        while (true) {
            XTypeRemainder remainder =
              current.getRemainingAfterType(appliesTo, allowUnmatchedOutputs);
            if (remainder != null) {
                XType match =
                    XTypeSupport.removeUnnamed(remainder.getMatched());
                match = getFirstMatchingInChoice(match, appliesTo);
                MyExpandedName renameTo = XTypeSupport.getElementOrAttributeName(match);
                if (renameTo != null) {
                    report.setRenameTo(renameTo);
                    return true;
                } else {
                    return false;
                }
            } else {
                remainder = current.skip();
                if (remainder == null) {
                    return false;
                }
                current = remainder.getRemainder();
            }
        }
    }

    /**
     * Uses the same search as extendedMatchForNamespaceChange, but a named match sets
     * OCUnexpectedNamespace as the output error instead of recording a rename target.
     */
    public static boolean extendedMatchForNamespaceChangeNonDataComponent(
            TemplateReport report, XType appliesTo, boolean allowUnmatchedOutputs) {
        XType current = report.getInitialOutputType();
        while (true) {
            XTypeRemainder remainder =
              current.getRemainingAfterType(appliesTo, allowUnmatchedOutputs);
            if (remainder != null) {
                XType match =
                    XTypeSupport.removeUnnamed(remainder.getMatched());
                match = getFirstMatchingInChoice(match, appliesTo);
                MyExpandedName renameTo = XTypeSupport.getElementOrAttributeName(match);
                if (renameTo != null) {
                    report.setOutputContextError(Messages.OCUnexpectedNamespace_message);
                    return true;
                } else {
                    return false;
                }
            } else {
                remainder = current.skip();
                if (remainder == null) {
                    return false;
                }
                current = remainder.getRemainder();
            }
        }
    }

    /**
     * After prime(), type codes 11 and 10 descend into the first choice whose content matches
     * appliesTo anywhere, recursing on the matched part. Any other code, or a choice with no
     * matching branch, returns the primed type itself.
     */
    public static XType getFirstMatchingInChoice(XType type, XType appliesTo) {
        type = type.prime();
        int tc = type.getTypeCode();
        if (tc == 11
                || tc == 10) {
            XType[] list = XTypeSupport.getAllChoices(type);
            for(int i = 0; i < list.length; ++i) {
                XType current = list[i];
                XTypeRemainder remainder = current.getRemainingAfterType(appliesTo, true);
                if (remainder != null) {
                    XType matched = remainder.getMatched();
                    return getFirstMatchingInChoice(matched, appliesTo);
                }
            }
        }
        return type;
    }

    /**
     * Builds the sequence of the children's computed types. A child without one contributes the
     * output of its own children: made optional for an if binding and repeating for a for-each or
     * for-each-group binding. Any other such child contributes EMPTY. For example, an element a,
     * an if containing b and a for-each containing c give roughly a, b?, c*.
     */
    public static XType computeProducedOutput(TemplateReport report) {
        XType current = SimpleXTypes.EMPTY;
        for (int i = 0; i < report.getChildCount(); ++i) {
            TemplateReport child = report.getChild(i);
            XType type = SimpleXTypes.EMPTY;
            if (child.getComputedType() != null && !XTypeSupport.isEmptySet(child.getComputedType())) {
                type = child.getComputedType();
            } else  {
                Binding childBinding = child.getBinding();
                if (childBinding instanceof IfBinding) {
                    type = computeProducedOutput(child);
                    if (!XTypeSupport.isEmptySet(type)) {
                        type = XTypeFactory.createRepeats(type, XOccurrence.OPTIONAL).simplify();
                    }
                }
                if (childBinding instanceof ForEachBinding || childBinding instanceof ForEachGroupBinding) {
                    type = computeProducedOutput(child);
                    if (!XTypeSupport.isEmptySet(type)) {
                        type = XTypeFactory.createRepeats(type, XOccurrence.REPEATING).simplify();
                    }
                }
            }
            current = XTypeFactory.createSimplifiedSequence(current, type);
        }
        return current;
    }


    /**
     * Depth-first search in child order. It descends through if, choose, when, otherwise, for-each
     * and for-each-group reports that have no computed type of their own, and returns the first
     * report with a non-empty computed type.
     */
    public static TemplateReport findFirstOutputProducingChild(TemplateReport report) {
        for (int i = 0; i < report.getChildCount(); ++i) {
            TemplateReport child = report.getChild(i);
            if (child.getComputedType() != null && !XTypeSupport.isEmptySet(child.getComputedType())) {
                return child;
            } else  {
                Binding childBinding = child.getBinding();
                if (childBinding instanceof IfBinding
                        || childBinding instanceof ChooseBinding
                        || childBinding instanceof WhenBinding
                        || childBinding instanceof OtherwiseBinding
                        || childBinding instanceof ForEachBinding
                        || childBinding instanceof ForEachGroupBinding) {
                    TemplateReport temp = findFirstOutputProducingChild(child);
                    if (temp != null) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Attempts to find the type matched to the parent report, if and only if there is
     * exactly one.
     */
    public static XType getMatchedChildTerm(TemplateReport parent) {
        // Children without an expected type are ignored. A second child with one ends the search
        // with null.
        XType matched = null;
        for (int i = 0; i < parent.getChildCount(); ++i) {
            TemplateReport current = parent.getChild(i);
            if (current.getExpectedType() != null) {
                if (matched == null) {
                    matched = current.getExpectedType();
                } else {
                    return null;
                }
            }
        }
        return matched;
    }

    /**
     * Tries to see if one of the missing preceding terms (or marker bindings) before the
     * last child of d1 can be matched by appliesTo. If so, records d2 as moved to it.
     * @return whether such a match was found
     */
    public static boolean extendedMatchForReorder(
            TemplateReport d1, TemplateReport d2, XType appliesTo,
            boolean allowUnmatched) {
        // The array lists reports nearest first, so iterating from its end visits them from the
        // earliest sibling up to d1's last child. Within each report, the first unclaimed missing
        // term (moved-from is null) that matches appliesTo is claimed by d2, and both sides are
        // linked. A marker binding can be claimed at index -1 through its marker type. The first
        // claim returns true.
        TemplateReport[] withMissingPreceding = collectReportsWithMissingPreceding(getLastChild(d1));
        for (int i = withMissingPreceding.length - 1; i >= 0; --i) {
            TemplateReport missingPrecedingReport = withMissingPreceding[i];

            XType[] missing = missingPrecedingReport.getMissingPrecedingTerms();
            for (int j = 0; j < missing.length; ++j) {
                XType term = missing[j];
                if (missingPrecedingReport.getPrecedingMovedFrom(j) == null) {
                    if (term.getRemainingAfterType(appliesTo, allowUnmatched) != null) {

                        missingPrecedingReport.setMovedFrom(j, d2);
                        d2.setMovedToMissingPreceding(missingPrecedingReport, j);
                        return true;
                    }
                }
            }
            if (missingPrecedingReport.getBinding() instanceof MarkerBinding) {
                if (((MarkerBinding) missingPrecedingReport.getBinding()).getMarkerType()
                        .getRemainingAfterType(appliesTo, allowUnmatched) != null) {
                    missingPrecedingReport.setMovedFrom(-1, d2);
                    d2.setMovedToMissingPreceding(missingPrecedingReport, -1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes a repeating last missing following term from children when a later
     * output can match it.
     * @return always false
     */
    public static boolean fixupExtraOtherwiseOnChildren(TemplateReport report) {
        return fixupChildren(report, report);
    }

    private static boolean fixupChildren(TemplateReport parentReport, TemplateReport report) {

        // For each child whose last missing following term may repeat (maxOccurs above one), a
        // later matching output means that term is dropped and the error-free flags are recomputed
        // upward. The method recurses into a child's children only when its first child shares the
        // child's initial output object.
        for (int i = 0; i < report.getChildCount(); ++i) {
            TemplateReport childReport = report.getChild(i);
            XType[] missingFollowing = childReport.getMissingFollowingTerms();
            if (missingFollowing.length > 0) {
                XType lastFollowing = missingFollowing[missingFollowing.length - 1];
                if (lastFollowing.quantifier().getMaxOccurs() > 1) {
                    if (hasFollowingMatch(report, i + 1, lastFollowing, childReport.getRemainingOutputType())) {
                        childReport.removeLastMissingFollowingTerms();
                        //recompute upwards
                        propagateErrorFree(childReport, parentReport);
                    }
                }
            }
            if (childReport.getChildCount() > 0) {
                if (childReport.getChild(0).getInitialOutputType()
                        == childReport.getInitialOutputType()) {
                    fixupChildren(parentReport, childReport);
                }
            }
        }
        return false;
    }

    /**
     * Climbs toward stopAt while each report passes the node checks and stays recursively error
     * free after it is recomputed. It stops without touching stopAt, or at the first report that
     * fails.
     */
    private static void propagateErrorFree(TemplateReport childReport, TemplateReport stopAt) {
        TemplateReport current = childReport;
        while (true) {
            if (current != stopAt) {
                if (isNodeErrorFree(current)) {
                    initIsRecursivelyErrorFree(current);
                    if (current.isRecursivelyErrorFree()) {
                        current = current.getParent();
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Scans the siblings from startInParent onward. A sibling matches when domain can be matched
     * by its computed type, and each sibling's children are searched from their first child. The
     * scan returns false as soon as a sibling's remaining output is a different object from
     * childOutput, because the output position has then moved on. Once the siblings are exhausted,
     * it continues with the parent's later siblings.
     */
    private static boolean hasFollowingMatch(
            TemplateReport report, int startInParent, XType domain, XType childOutput) {
        for (int i = startInParent; i < report.getChildCount(); ++i) {
            TemplateReport childReport = report.getChild(i);
            XType onlyOutput = childReport.getComputedType();
            if (onlyOutput != null) {
                if (domain.getRemainingAfterType(onlyOutput, true) != null) {
                    return true;
                }
            }
            if (childReport.getChildCount() > 0) {
                if (hasFollowingMatch(childReport, 0, domain, childOutput)) {
                    return true;
                }
            }
            if (childReport.getRemainingOutputType() != childOutput) {
                return false;
            }
        }
        TemplateReport parent = report.getParent();
        if (parent == null) {
            return false;
        }
        return hasFollowingMatch(parent,
                parent.getIndexOfChild(report) + 1, domain, childOutput);
    }

}

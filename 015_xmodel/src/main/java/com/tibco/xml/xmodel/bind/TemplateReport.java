package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.bind.virt.CopyContentsOfBinding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualAttributeBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentCopyMode;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.ErrorMessageList;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.io.StringWriter;
import java.util.ArrayList;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;

/**
 * Holds the error messages and the typing information for a binding.
 * <p>
 * There is a 1 to 1 relationship between bindings and TemplateReports. The children of the TemplateReport correspond
 * to the children of the binding.
 */
public final class TemplateReport {

    /**
     * Namespace for a TemplateReport.
     */
    private static final String TEMPLATE_REPORT_NS = "http://www.tibco.com/ns/template-report"; //$NON-NLS-1$

    /** Empty XType array. */
    private static final XType[] EMPTY_TYPES = {};

    /**
     * Parent report, if any.
     */
    private TemplateReport parent;

    /**
     * Binding to which this entity reports.
     */
    private final Binding binding;

    /**
     * The children of the report.
     */
    private ArrayList<TemplateReport> children;

    private TemplateReportShared shared;

    /**
     * Initial OutputType typed as a stream type of this binding
     * to get the type the stream before the binding contributed.
     */
    private XType initialOutputType;

    /**
     * The type of remaining stream after the binding was finished to analyze
     * the whole compiled template for incompleteness.
     */
    private XType remainingOutputType;

    /**
     * The expected type used when typing the binding.
     */
    private XType expectedType;

    /**
     * Actual type of the expression in the XSL that this binding represents.
     */
    private XType computedType;

    /**
     * The type computed by the formula defined.
     */
    private XType formulaType;

    /**
     * The output context of this binding.
     */
    private XType outputContext;

    /**
     * The output context of the child bindings of this TemplateReport's binding.
     */
    private XType childOutputContext;

    /**
     * The ExprContext used to type this binding report's binding.
     */
    private ExprContext context;

    /**
     * The ExprContext used to type the child bindings of this binding report's binding.
     */
    private ExprContext childContext;

    /**
     * The ExprContext used to type bindings following this binding report's binding.
     */
    private ExprContext followingContext;

    /**
     * All the errors found in typing the formula in this binding report's binding.
     */
    private ErrorMessageList formulaErrors = ErrorMessageList.EMPTY_LIST;
    
    private ArrayList<TemplateReportExtendedError> extendedErrors;

    /**
     * An error message related to any errors with the output context.
     */
    private String outputContextError;

    /**
     * Set this report as representing a MissingBinding for this binding.
     */
    private boolean missing;

    /**
     * Structural error message, if any.
     */
    private String structuralError;

    /**
     * A reported schema validation error of a referenced schema component.
     */
    private String referencedSchemaError;

    /**
     * For structural errors this is the binding to which the element can be moved.
     */
    private TemplateReport structuralMoveTo;

    /**
     * The parsed expression from parsing the binding's formula string.
     */
    private Expr xPathExpression;

    /**
     * This TemplateReport is for a binding who's children's TemplateReports are all error free.
     */
    private boolean recursivelyErrorFree;

    /**
     * Missing preceding is information for preceding sibling TemplateReports that the current binding needs.
     */
    private ArrayList<XType> missingPrecedingTerms;

    /**
     * Specifies whether this binding report has missing preceding terms.
     */
    private boolean hasMissingPrecedingTerms;

    /**
     * Missing ending is information for child XModels that the current binding needs but are not provided by its
     * children.
     */
    private ArrayList<XType> missingEndingTerms;

    /**
     * Specfies whether this binding report has missing ending terms.
     */
    private boolean hasMissingEndingTerms;

    /**
     * Missing following is information for following XModels that the current binding needs for output complete errors.
     */
    private ArrayList<XType> missingFollowingTerms;

    /**
     * For each missing preceding term, the report it was moved from, if any.
     */
    private ArrayList<TemplateReport> precedingMovedFrom;

    /**
     * If this BindingReport was has ended up as a MissingBinding child of some other Binding, this represents the
     * original place in the output document that this Binding reports actually refers to.
     */
    private TemplateReport movedFrom;

    /**
     * The report whose child MissingBinding represents the missing preceding terms of this report.
     */
    private TemplateReport moveToPreceding;

    /**
     * The index of the MissingBinding in the moveToPreceding's children list.
     */
    private int moveToPrecedingIndex;

    /**
     * For rename to fix error, this is the name to rename to.
     */
    private MyExpandedName renameTo;

    /**
     * The most serious error text for this binding.
     */
    private String mostSeriousErrorText;

    /**
     * If true then the most serious error text and error level have been calculated for this report.
     */
    private boolean mostSeriousErrorCached;

    /**
     * The most serious error text range for this binding. This may be null if the error
     * has no exact text range.
     */
    private TextRange mostSeriousErrorTextRange;

    /**
     * If true then the most serious error text range can be taken from {@link #mostSeriousErrorTextRange}.
     */
    private boolean textRangeCached;

    /**
     * The most serious error level for this entity.
     */
    private ErrorLevel mostSeriousErrorLevel;
    
    /**
     * If true the most serious error is a type cast error that can be fixed by a Cast As/ Attach Formula fix.
     */
    private boolean fixableTypeCastError;

    /**
     * Creates a new TemplateReport for a binding.
     * 
     * @param b
     *            The binding.
     * @param p
     *            The parent entity, if any.
     */
    public TemplateReport(Binding b, TemplateReport p) {
        // Default insert mode: the new report is added as the last child of p.
        this(b, p, true);
    }

    /**
     * Creates a new TemplateReport for a binding.
     * 
     * @param b
     *            The binding.
     * @param p
     *            The parent entity, if any.
     * @param myInsertMode
     *            If true, this report is added as one of the parent's children. If false this is a dummy report which
     *            is not added as a child of the parent.
     */
    public TemplateReport(final Binding b, final TemplateReport p, final boolean myInsertMode) {
        // Every report must have a binding. The parent may be null only for the root report.
        if (b == null) {
            throw new IllegalArgumentException("Null on");
        }
        binding = b;
        parent = p;

        if (p != null) {
            if (myInsertMode) {
                // With insert mode false the report knows its parent but is not among the parent's
                // children. The parent therefore never visits it when walking, writing or
                // collecting errors.
                p.addChild(this);
            }
        } else {
            // Only the root owns the shared state. Child reports keep shared null, so addVariable
            // and getVariables must climb to the root, and every report below must reach a root
            // through its parent chain.
            shared = new TemplateReportShared();
        }
    }

    /**
     * Add a variable to the scope of this TemplateReport's binding.
     */
    public void addVariable(VariableDefinition var) {
        if (parent != null) {
            parent.addVariable(var);
        } else {
            shared.addVariable(var);
        }
    }

    /**
     * @return all the variables in scope for this TemplateReport.
     */
    public ArrayList<VariableDefinition> getVariables() {
        if (parent != null) {
            return parent.getVariables();
        } else {
            return shared.getVariables();
        }
    }

    /**
     * Get the error level for this entity.
     * 
     * @return The most serious error level. NONE if no errors.
     */
    public ErrorLevel getMostSeriousErrorLevel(boolean isEditor) {
        // The level is only computed as a side effect of computing the text, so the text must be
        // calculated first.
        if (!mostSeriousErrorCached) {
            getMostSeriousErrorText(isEditor);
        }
        return mostSeriousErrorLevel;
    }

    /**
     * Return the most serious error found in this entity or one of it's leaves.
     * <p>
     * Most serious is determined in the following order: structural error, formula errors, output context error,
     * referenced schema error, extended errors, missing report and finally errors of the children.
     * 
     * @return The most serious error message or null if no errors.
     */
    public String getMostSeriousErrorText(boolean isEditor) {

        if (mostSeriousErrorCached) {
            return mostSeriousErrorText;
        }

        // recursivelyErrorFree starts as false. A report that was never marked error free is
        // always treated as erroneous, and a message is produced for it.
        if (isRecursivelyErrorFree()) {
            mostSeriousErrorText = null;
            mostSeriousErrorLevel = ErrorLevel.NONE;
            mostSeriousErrorCached = true;
            return null;
        }

        // Starts as ERROR. The formula branch and describeError may lower it to a warning or
        // replace it with an extended error's level.
        mostSeriousErrorLevel = ErrorLevel.ERROR;
        fixableTypeCastError = false;
        // Precedence: a structural error hides formula errors, and both hide everything that
        // describeError checks.
        if (structuralError != null) {
            mostSeriousErrorText = structuralError;
        } else if (formulaErrors.getCount() > 0) {
            // Here we always deliver the first error.
            ErrorMessage em = formulaErrors.getFirstErrorOrWarningErrorMessage();
            mostSeriousErrorText = em.getMessage();
            fixableTypeCastError = em.isFixableTypeCastError();
            // Type 1 is an error, anything else is reported as a warning.
            if (em.getType() != 1) {
                mostSeriousErrorLevel = ErrorLevel.WARNING;
            }
        } else { // the binding is not recursivelyErrorFree but reports no errors
            // Reached when the report is not error free but has neither a structural nor a formula
            // error. The message then comes from the report's other error fields or from its
            // children.
            mostSeriousErrorText = describeError(binding.getDisplayLabel(getComputedType()), isEditor);
        }
        mostSeriousErrorCached = true;
        return mostSeriousErrorText;
    }

    /**
     * @return
     *          If the binding has a most serious error that is a fixable type cast error.
     *          Note: this reflects the status of the first error message that was added to the formula errors
     *          
     */
    public boolean isFixableTypeCastError() {
        return fixableTypeCastError;
    }

    /**
     * Describes the error of a report that has neither a structural error nor formula errors.
     * 
     * @param label
     *            The display label of the binding.
     * @param isEditor
     *            If true, a missing report is only a warning.
     * @return The error message.
     */
    private String describeError(String label, boolean isEditor) {
        // Checked in order: output context error, referenced schema error, first extended error,
        // missing flag, then conditions found on the children. The first match wins.
        if (outputContextError != null) {
            return formatOutputContextMessage();
        }
        if (referencedSchemaError != null) {
            return referencedSchemaError;
        }
        if (extendedErrors != null && extendedErrors.size() > 0) {
            TemplateReportExtendedError e = extendedErrors.get(0);
            // The first extended error sets its own level, which may differ from the ERROR set by
            // the caller.
            mostSeriousErrorLevel = e.getExtendedErrorLevel();
            return e.formatMessage(this);
        }
        if (missing) {
            // In the editor a missing binding is only a warning. Elsewhere it stays an error.
            if (isEditor) {
                mostSeriousErrorLevel = ErrorLevel.WARNING;
            }
            if (XTypeSupport.hasTypedValue(computedType)) {
                return NLS.bind(Messages.BFRequiredValue_message, XTypeSupport.getDisplayName(computedType));
            }
            return NLS.bind(Messages.BFRequiredElement_message, XTypeSupport.getDisplayName(computedType));
        }
        // A leaf report with missing ending terms is treated like a report with missing children.
        if (hasMissingChildren() || (getChildCount() == 0 && hasMissingEndingTerms)) {
            return NLS.bind(Messages.CENotAllComponentsComplete_message, label);
        }
        if (hasMissingOutputErrors()) {
            return NLS.bind(Messages.CEGeneratedOutputIncomplete_message, label);
        }
        if (containsOutputContextError()) {
            return NLS.bind(Messages.CEGeneratedOutputNotValid_message, label);
        }
        // The cast is guarded by isTemplateBinding.
        if (binding.isTemplateBinding() && ((TemplateBinding) binding).isErrorAfterPingExpansion()) {
            return NLS.bind(Messages.CEComponentInsideContainErrors_message, label);
        }
        return NLS.bind(Messages.CEComponentsContainErrors_message, label);
    }

    /**
     * Get the text range for this entity. This may be null if there
     * is no exact text range for the most serious error.
     *
     * @return The most serious error text range. Null if no errors. May also be null if there is no text range for the 
     * most serious error.
     */
    public TextRange getMostSeriousErrorTextRange() {
        // Once computed, the range is kept until textRangeCached is reset. isRecursivelyErrorFree
        // is not consulted again.
        if (textRangeCached) {
            return mostSeriousErrorTextRange;
        }
        
        if (isRecursivelyErrorFree()) {
            mostSeriousErrorTextRange = null;
        } else if (structuralError != null) {
            mostSeriousErrorTextRange = null;
        } else {
            // The range is taken from the same first error-or-warning message as the text, so both
            // describe one error. Messages of type 5 carry no range.
            ErrorMessage em = getFormulaErrors().getFirstErrorOrWarningErrorMessage();
            if (em != null) {
                // Messages of type 5 have no text range.
                if (em.getType() == 5) {
                    mostSeriousErrorTextRange = null;
                } else {
                    mostSeriousErrorTextRange = em.getTextRange();
                }
            } else {
                mostSeriousErrorTextRange = null;
            }
        }
        textRangeCached = true;
        return mostSeriousErrorTextRange;
    }

    /**
     * Clear the cached most serious error text range.
     */
    public void clearMostSeriousErrorTextRange() {
        // Only the stored range is reset. textRangeCached keeps its value, so a range that was
        // already computed reads back as null afterwards.
        mostSeriousErrorTextRange = null;
    }
    
    /**
     * @param i
     *            The index of the missing preceding that we previously were telling our parent about, but now we will be
     *            told by someone else.
     * @return The report that used to be our parent, and no longer is. This is set by a call to setMovedFrom.
     */
    public TemplateReport getPrecedingMovedFrom(int i) {
        if (precedingMovedFrom == null) {
            return null;
        }
        // Valid indexes run from 0 to the number of missing preceding terms at the last
        // setMovedFrom call, minus one. Any other index throws.
        return precedingMovedFrom.get(i);
    }

    public TemplateReport getParent() {
        return parent;
    }

    public Binding getBinding() {
        return binding;
    }

    public XType getExpectedType() {
        return expectedType;
    }

    public void setExpectedType(XType t) {
        expectedType = t;
    }

    public void setStructuralError(String msg) {
        structuralError = msg;
    }

    public String getStructuralError() {
        return structuralError;
    }

    public void setStructuralError(String msg, TemplateReport structuralMove) {
        structuralError = msg;
        structuralMoveTo = structuralMove;
    }

    public TemplateReport getStructuralErrorMoveTo() {
        return structuralMoveTo;
    }

    /**
     * This will be set when one or more references in a mapping
     * tries to use a globalElement or globalAttribute that cannot
     * be found, or ambiguous identifiers are found.
     *
     * @param msg missing globalElement or globalAttribute message
     */
    public void setReferencedSchemaError(final String msg) {
        referencedSchemaError = msg;
    }

    /**
     * This will be set when one or more references in a mapping
     * tries to use a globalElement or globalAttribute that cannot
     * be found, or ambiguous identifiers are found.
     *
     * @return referenced globalElement or globalAttribute message
     */
    public String getReferencedSchemaError() {
        return referencedSchemaError;
    }

    public XType getComputedType() {
        return computedType;
    }

    public void setComputedType(XType t) {
        computedType = t;
    }

    public XType getFormulaType() {
        return formulaType;
    }

    public void setFormulaType(XType t) {
        formulaType = t;
    }

    public TemplateReport getNext() {
        if (getParent() == null) {
            return null;
        }
        // Children are located by identity. A report not in its parent's list gets -1 here.
        int offset = getParent().getIndexOfChild(this);
        if (offset + 1 < getParent().getChildCount()) {
            return getParent().getChild(offset + 1);
        }
        return null;
    }

    public int getIndexOfChild(TemplateReport child) {
        for (int i = 0; i < getChildCount(); i++) {
            // Identity, not equals: two distinct reports are never confused even if they look
            // alike.
            if (getChild(i) == child) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Output is incomplete when this report lacks ending content, or when any direct child lacks
     * preceding content.
     */
    public boolean hasMissingOutputErrors() {
        if (getHasMissingEndingTerms()) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i).getHasMissingPrecedingTerms()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMissingChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i).isMissing()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsOutputContextError() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i).getOutputContextError() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isRecursivelyErrorFree() {
        return recursivelyErrorFree;
    }

    public void setIsRecursivelyErrorFree(boolean b) {
        recursivelyErrorFree = b;
    }

    public void addChild(TemplateReport child) {
        if (children == null) {
            children = new ArrayList<TemplateReport>();
        }
        children.add(child);
    }

    public boolean hasChildren() {
        // True as soon as a child list exists. Every path that creates the list also adds a child
        // to it, so the list is never empty.
        return (children != null) ? true : false;
    }

    /**
     * @return The TemplateReport that has our MissingBinding as a child.
     */
    public TemplateReport getMoveToPreceding() {
        return moveToPreceding;
    }

    /**
     * @return The index in moveToPreceding's children list to the MissingBinding that represents the missing terms of
     *         this BindingReport.
     */
    public int getMoveToPrecedingIndex() {
        return moveToPrecedingIndex;
    }

    /**
     * Throws when no child was ever added. Callers bound the index with getChildCount.
     */
    public TemplateReport getChild(int offset) {
        return children.get(offset);
    }

    public void setContext(ExprContext c) {
        context = c;
    }

    public ExprContext getContext() {
        return context;
    }

    public ExprContext getChildContext() {
        return childContext;
    }

    public void setChildContext(ExprContext c) {
        childContext = c;
    }

    public ExprContext getFollowingContext() {
        return followingContext;
    }

    public void setFollowingContext(ExprContext followingContext) {
        this.followingContext = followingContext;
    }

    public XType getOutputContext() {
        return outputContext;
    }

    public void setOutputContext(XType oc) {
        outputContext = oc;
    }

    /**
     * @return The output context of the child bindings.
     */
    public XType getChildOutputContext() {
        return childOutputContext;
    }

    public void setChildOutputContext(XType coc) {
        childOutputContext = coc;
    }

    public ErrorMessageList getFormulaErrors() {
        return formulaErrors;
    }

    public String getOutputContextError() {
        // Ping bindings hide their output context error from this getter. describeError and
        // writeElement read the field directly and still see it.
        if (binding.isPingStuff()) {
            return null;
        }
        return outputContextError;
    }

    public void setOutputContextError(String msg) {
        outputContextError = msg;
    }

    public boolean hasSchemaComponent() {
        String[] msgs = {Messages.OCCannotLoadTheSchema_message, Messages.OCNoSuchElementInContext_message,
                Messages.OCNoSuchElementInSchema_message, Messages.OCMultipleSchemasWithNamespace_message};
        for (String msg : msgs) {
            // Reference comparison, as in formatOutputContextMessage. Returns false only when the
            // stored error is one of these four constants. A null error, or any other message,
            // counts as having a schema component.
            if (outputContextError == msg) {
                return false;
            }
        }
        return true;
    }

    public void addFormulaErrors(ErrorMessageList msgs) {
        // The returned list replaces the field, so the shared EMPTY_LIST starting value is never
        // modified here.
        formulaErrors = formulaErrors.addMessages(msgs);
    }

    public void addFormulaError(ErrorMessage msg) {
        formulaErrors = formulaErrors.addMessage(msg);
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Namespaces of the whole tree are registered and their prefixes written before the root
        // element starts, so that every prefix used further down is already declared.
        StringWriter writer = new StringWriter();
        XsltSerializer xs = new XsltSerializer(writer);
        try {
            xs.startDocument();
            TemplateReportNamespaceMapper nm = new TemplateReportNamespaceMapper();
            registerNamespaces(nm);
            nm.writePrefixes(xs);
            binding.issueNamespaceDeclarations(xs);
            xs.startElement(REPORT);
            writeElement(xs, nm);
            xs.endElement(REPORT);
            xs.endDocument();
        } catch (SAXException e) {
            // Serializer failures surface as unchecked exceptions, so toString never throws a
            // checked exception.
            throw new RuntimeException("Format error: " + e.getMessage());
        }
        return writer.toString();
    }

    /**
     * @param parent
     *            The TemplateReport of the MissingBinding's parent.
     * @param index
     *            The index a MissingBinding in the parents child array represents the missingPrecedingTerms[0] of this
     *            TemplateReport.
     */
    public void setMovedToMissingPreceding(TemplateReport parent, int index) {
        moveToPreceding = parent;
        moveToPrecedingIndex = index;
    }

    public Expr getXPathExpression() {
        return xPathExpression;
    }

    public void setXPathExpression(Expr expr) {
        xPathExpression = expr;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * @return the list of child TemplateReports, or null if there are none.
     */
    public ArrayList<TemplateReport> getChildren() {
        return children;
    }

    /**
     * Add missing preceding (to this Report's binding) type to this BindingReport.
     * 
     * @param type
     *            The type to add. This must be a piece of content type or an element - no sequence types.
     */
    public void addMissingPrecedingTerm(XType type) {
        if (missingPrecedingTerms == null) {
            missingPrecedingTerms = new ArrayList<XType>();
        }
        // The list is created before the null check. A rejected null therefore leaves an empty
        // list with the flag unchanged.
        if (type == null) {
            throw new NullPointerException();
        }
        hasMissingPrecedingTerms = true;
        missingPrecedingTerms.add(type);
    }

    /**
     * Set has missing preceding terms.
     * 
     * @param has
     *            true if has, false otherwise.
     */
    public void setHasMissingPrecedingTerms(boolean has) {
        hasMissingPrecedingTerms = has;
    }

    /**
     * Get has missing preceding terms.
     * 
     * @return Has missing preceding terms, true if it has, otherwise false.
     */
    public boolean getHasMissingPrecedingTerms() {
        return hasMissingPrecedingTerms;
    }

    public void removeAllMissingPrecedingTerms() {
        missingPrecedingTerms = null;
        hasMissingPrecedingTerms = false;
    }
    
    public void addExtendedError(TemplateReportExtendedError e) {
        if (extendedErrors == null) {
            extendedErrors = new ArrayList<TemplateReportExtendedError>();
        }
        extendedErrors.add(e);
    }
    
    public boolean hasExtendedErrors() {
        return (extendedErrors != null) ? true : false;
    }
    
    public ArrayList<TemplateReportExtendedError> getExtendedErrors() {
        return extendedErrors;
    }

    /**
     * Set reference to a BindingReport that our BindingReport has refered to in the past, but now
     * will be told by this BindingReport.
     * 
     * @param index
     *            The index of the missing preceding term that we previously refered to, or -1 for this report
     *            itself.
     * @param them
     *            The report that we used to refer to.
     */
    public void setMovedFrom(int index, TemplateReport them) {
        if (precedingMovedFrom == null) {
            precedingMovedFrom = new ArrayList<TemplateReport>();
        }
        // index must be below the number of missing preceding terms. -1 addresses this report
        // itself and is accepted even when there are no terms. Values below -1 pass this check and
        // fail at set.
        final int size = getMissingPrecedingTerms().length;
        if (index >= size) {
            throw new IllegalArgumentException("Out of range");
        }
        // Pads with nulls so that any valid index can be set. For example, with 3 terms and index
        // 1 the list becomes [null, them, null].
        while (precedingMovedFrom.size() < size) {
            precedingMovedFrom.add(null);
        }
        if (index == -1) {
            this.movedFrom = them;
        } else {
            precedingMovedFrom.set(index, them);
        }
    }

    public TemplateReport getMovedFrom() {
        return movedFrom;
    }

    /**
     * Add a missing ending (child output) type.
     * 
     * @param type
     *            The type to add. This must be a piece of content type or an element - no sequence types.
     */
    public void addMissingEndingTerm(XType type) {
        if (missingEndingTerms == null) {
            missingEndingTerms = new ArrayList<XType>();
        }
        missingEndingTerms.add(type);
        hasMissingEndingTerms = true;
    }

    /**
     * Set has missing ending terms.
     * 
     * @param has
     *            True if it has missing ending terms, otherwise false.
     * @throws IllegalStateException
     *             If an attempt is made to set has missing ending terms to false if missing ending terms have already
     *             been added.
     */
    public void setHasMissingEndingTerms(boolean has) {
        // false is accepted only while no ending term has been added. Once terms exist, the flag
        // can no longer be cleared.
        if (!has) {
            if (missingEndingTerms != null) {
                throw new IllegalStateException("Already added missing ending terms");
            }
        }
        hasMissingEndingTerms = has;
    }

    /**
     * Get has missing ending terms.
     * 
     * @return True if has missing ending terms, otherwise false.
     */
    public boolean getHasMissingEndingTerms() {
        return hasMissingEndingTerms;
    }

    /**
     * Add information to the BindingReport that represents a missing following element's type.
     */
    public void addMissingFollowingTerm(XType t) {
        if (missingFollowingTerms == null) {
            missingFollowingTerms = new ArrayList<XType>();
        }
        missingFollowingTerms.add(t);
    }

    /**
     * @return If true then missingFollowingTerms has something.
     */
    public boolean getHasMissingFollowingTerms() {
        // True whenever the list exists. removeLastMissingFollowingTerms drops an emptied list, so
        // an existing list is never empty.
        if (missingFollowingTerms != null) {
            return true;
        }
        return false;
    }

    /**
     * Get missing ending information.
     * 
     * @return XType[]
     *         The XTypes of the missing terms.
     */
    public XType[] getMissingEndingTerms() {
        if (missingEndingTerms == null) {
            return EMPTY_TYPES;
        }
        return missingEndingTerms.toArray(new XType[missingEndingTerms.size()]);
    }

    /**
     * Get missing preceding information.
     * 
     * @return XType[]
     *         The XTypes of the missing terms.
     */
    public XType[] getMissingPrecedingTerms() {
        if (missingPrecedingTerms == null) {
            return EMPTY_TYPES;
        }
        return missingPrecedingTerms.toArray(new XType[missingPrecedingTerms.size()]);
    }
    
    /**
     * Get missing following information.
     * 
     * @return XType[]
     *         The XTypes of the missing terms.
     */
    public XType[] getMissingFollowingTerms() {
        if (missingFollowingTerms == null) {
            return EMPTY_TYPES;
        }
        return missingFollowingTerms.toArray(new XType[missingFollowingTerms.size()]);
    }

    /**
     * Removes the last element of missing following terms.
     */
    public void removeLastMissingFollowingTerms() {
        // Throws when there are no following terms. Removing the last one resets the list to null,
        // which getHasMissingFollowingTerms depends on.
        missingFollowingTerms.remove(missingFollowingTerms.size() - 1);
        if (missingFollowingTerms.size() == 0) {
            missingFollowingTerms = null;
        }
    }

    public XType getInitialOutputType() {
        return initialOutputType;
    }

    public void setInitialOutputType(XType initialOutputType) {
        this.initialOutputType = initialOutputType;
    }

    public XType getRemainingOutputType() {
        return remainingOutputType;
    }

    public void setRemainingOutputType(XType remainingOutputType) {
        this.remainingOutputType = remainingOutputType;
    }

    /**
     * Set this binding has to be renamed.
     * @param name  the rename name, may be global element name,
     *                               global attribute name or
     *                               missing type in the context
     */
    public void setRenameTo(final MyExpandedName name) {
        renameTo = name;
    }

    /**
     * @param b set this report to represent a MissingBinding.
     */
    public void setMissing(boolean b) {
        missing = b;
    }

    /**
     * @return true if this BindingReport represents a MissingBinding.
     */
    public boolean isMissing() {
        return missing;
    }

    /**
     * @return the rename to name, may be global element name,
     *                              global attribute name or
     *                              missing type in the context
     */
    public MyExpandedName getRenameTo() {
        return renameTo;
    }

    private void registerNamespaces(INamespaceResolver nm) {
        // Register the prefix for the rpt: namespace.
        nm.getOrAddPrefixForNamespaceURI(TEMPLATE_REPORT_NS, "rpt");
        registerChildNamespaces(nm);
    }

    private void registerChildNamespaces(INamespaceResolver nm) {
        // Prefixes already declared on this binding take precedence. Only unknown namespaces are
        // added to nm, which is shared by the whole tree.
        INamespaceResolver pr = new PrefixResolver(binding, nm);
        // Register the namespaces used by the missing preceding type localnames.
        if (missingPrecedingTerms != null) {
            for (int i = 0; i < missingPrecedingTerms.size(); ++i) {
                missingPrecedingTerms.get(i).registerAllNamespaces(pr);
            }
        }

        if (binding instanceof DataComponentBinding) {
            DataComponentBinding db = (DataComponentBinding) binding;
            if (!db.isLiteral()) {
                // Non-literal data components are written with XSL attributes, so the XSLT
                // namespace must be declared.
                pr.getOrAddPrefixForNamespaceURI("http://www.w3.org/1999/XSL/Transform");
            }
            pr.getOrAddPrefixForNamespaceURI(binding.getName().getNamespaceURI());
        }

        if (binding instanceof MarkerBinding) {
            pr.getOrAddPrefixForNamespaceURI("www.tibco.com/mapper/extensions", "bad");
        }

        // Register the namespace used by expectedType qname prefix.
        if (expectedType != null) {
            expectedType.registerAllNamespaces(pr);
        }
        if (computedType != null) {
            computedType.registerAllNamespaces(pr);
        }
        if (formulaType != null) {
            formulaType.registerAllNamespaces(pr);
        }
        // Register the namespace used by the renameTo name.
        if (renameTo != null) {
            pr.getOrAddPrefixForNamespaceURI(renameTo.getNamespaceURI());
        }
        //Register the namespaces used in the extended errors
        if (extendedErrors != null) {
            pr.getOrAddPrefixForNamespaceURI("www.tibco.com/mapper/extensions", "bad");
        }
        // Recurse to children.
        for (int i = 0; i < getChildCount(); ++i) {
            // Children get nm rather than this report's resolver, so each child prefers the
            // prefixes of its own binding.
            getChild(i).registerChildNamespaces(nm);
        }
        // Register the namespace for moveToPreceding
        if (moveToPreceding != null) {
            pr.getOrAddPrefixForNamespaceURI(moveToPreceding.getBinding().getName().getNamespaceURI());
        }

        // Register the namespaces used by the missing ending type localnames.
        if (missingEndingTerms != null) {
            for (int i = 0; i < missingEndingTerms.size(); ++i) {
                missingEndingTerms.get(i).registerAllNamespaces(pr);
            }
        }

        // Register the namespaces used by the missing following type localnames.
        if (missingFollowingTerms != null) {
            for (int i = 0; i < missingFollowingTerms.size(); ++i) {
                missingFollowingTerms.get(i).registerAllNamespaces(pr);
            }
        }
    }

    /**
     * Missing preceding terms are written as siblings before the element, missing ending terms as
     * its last children, and missing following terms as siblings after it.
     */
    private void writeElement(XsltSerializer xs, INamespaceResolver nm) throws SAXException {
        MyExpandedName elementName;
        {
            PrefixResolver pr = new PrefixResolver(binding, nm);

            // Write the missing preceding elements.
            if (missingPrecedingTerms != null) {
                for (int i = 0; i < missingPrecedingTerms.size(); ++i) {
                    XType type = missingPrecedingTerms.get(i);
                    String s = type.formatAsSequenceType(binding);
                    xs.startElement(MISSING);
                    xs.attribute(TYPE, s);
                    // Check for moved to preceding and set attribute if so.
                    if (getPrecedingMovedFrom(i) != null) {
                        xs.attribute(MOVED_TO, "true");
                    }
                    xs.endElement(MISSING);
                }
            }

            if (binding instanceof AttributeBinding) {
                // An attribute binding is written as an element named AttributeBinding.NAME, with
                // the attribute's qualified name in the name attribute.
                elementName = AttributeBinding.NAME;
            } else {
                elementName = binding.getName();
            }

            // write the element.
            xs.startElement(elementName);

            if (binding instanceof DataComponentBinding) {
                // write the name of the data component.
                DataComponentBinding db = (DataComponentBinding) binding;
                if (db.isLiteral()) {
                    if (db instanceof AttributeBinding) {
                        String qn = XmlUtils.getQualifiedName(db.getName(), pr);
                        xs.attribute(NAME, qn);
                    }
                } else {
                    String ns = db.getAvtNamespace();
                    if (ns != null) {
                        xs.attribute(NAMESPACE, ns);
                    }
                    String name = db.getAvtName();
                    if (name == null) {
                        // A non-literal data component always gets a name attribute, empty when no
                        // AVT name exists.
                        name = "";
                    }
                    xs.attribute(NAME, name);
                }
            }

            // write nil and copy mode of virtual elements.
            if (binding instanceof VirtualElementBinding) {
                VirtualElementBinding vb = (VirtualElementBinding) binding;
                if (vb.isExplicitNil()) {
                    xs.attribute(NIL, "true");
                }
                VirtualDataComponentCopyMode copyMode = vb.getCopyMode();
                // REQUIRED_TO_REQUIRED is the default mode and is not written.
                if (copyMode != VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED) {
                    xs.attribute(COPY_MODE, copyMode.toString());
                }
            }

            // write copy mode of virtual attributes.
            if (binding instanceof VirtualAttributeBinding) {
                VirtualAttributeBinding vabinding = (VirtualAttributeBinding) binding;
                if (vabinding.getCopyMode() != VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED) {
                    xs.attribute(COPY_MODE, vabinding.getCopyMode().toString());
                }
            }

            // Note that this is being set to true for all CopyContentsOfBindings
            // even if the report is errorFree.
            if (binding instanceof CopyContentsOfBinding) {
                xs.attribute(TYPE_COPY_OF, "true");
            }

            // write expected-type.
            if (expectedType != null
            		&& !(binding instanceof ForEachBinding)
            		&& !(binding instanceof ForEachGroupBinding)
            		&& !(binding instanceof ChooseBinding)
            		&& !(binding instanceof WhenBinding)
            		&& !(binding instanceof OtherwiseBinding)
            		&& !(binding instanceof IfBinding)) {
                String s = expectedType.formatAsSequenceType(pr);
                // If the type ends with hash then we need to chop it.
                if (s.endsWith("#")) {
                    s = s.substring(0, s.length() - 1);
                }
                xs.attribute(EXPECTED_TYPE, s);
            }
            // Write computed-type.
            if (computedType != null) {
                String s = computedType.formatAsSequenceType(pr);
                xs.attribute(COMPUTED_TYPE, s);
            }
            // Write formula-type.
            if (formulaType != null) {
                String s = formulaType.formatAsSequenceType(pr);
                xs.attribute(FORMULA_TYPE, s);
            }
            // Write structural-error.
            if (structuralError != null) {
                xs.attribute(STRUCTURAL_ERROR, structuralError);
            }
            // Write referenced-schema-error
            if (referencedSchemaError != null) {
                xs.attribute(REFERENCED_SCHEMA_ERROR, referencedSchemaError);
            }

            // Write structural-move-to.
            if (structuralMoveTo != null) {
                String name = XmlUtils.getQualifiedName(structuralMoveTo.getBinding().getName(), pr);
                xs.attribute(STRUCTURAL_MOVE_TO, name);
            }
            // write context-error.
            if (outputContextError != null) {
                // Reference comparison: only the OCUnexpectedOutputOccurrence constant is written
                // as a cardinality error. Every other output context error is written as a plain
                // context error.
                if (outputContextError == Messages.OCUnexpectedOutputOccurrence_message) {
                    xs.attribute(CONTEXT_CARDINALITY_ERROR, "true");
                } else {
                    xs.attribute(CONTEXT_ERROR, "true");
                }
            }
            // Write the move to preceding
            if (moveToPreceding != null) {
                String name = XmlUtils.getQualifiedName(moveToPreceding.getBinding().getName(), pr);
                // Written as qualified name, colon, index. For example, ns0:order with index 2
                // becomes "ns0:order:2".
                String s = name + ":" + moveToPrecedingIndex;
                xs.attribute(MOVE_TO, s);
            }
            // Write the renameTo
            if (renameTo != null) {
                String name = XmlUtils.getQualifiedName(renameTo, pr);
                xs.attribute(RENAME_TO, name);
            }
            // Write complete.
            if (!recursivelyErrorFree) {
                // Only the incomplete state is written. An absent attribute means the report is
                // error free.
                xs.attribute(COMPLETE, "false");
            }
            // Write formula errors.
            StringBuffer sbErrors = new StringBuffer();
            // Formula errors are joined with commas. A missing context or child context adds a
            // marker to the same attribute.
            appendErrorMessages(sbErrors);
            String errors = sbErrors.toString();
            if (errors.length() > 0) {
                xs.attribute(ERRORS, errors);
            }
            // Write extended errors
            if (extendedErrors != null) {
                for (int i = 0; i < extendedErrors.size(); i++) {
                    TemplateReportExtendedError e = extendedErrors.get(i);
                    e.formatFragmentForTR(xs);
                }
            }
            // Write children.
            writeChildren(xs, nm);

            // Write the missing ending elements.
            if (missingEndingTerms != null) {
                for (int i = 0; i < missingEndingTerms.size(); ++i) {
                    XType type = missingEndingTerms.get(i);
                    String s = type.formatAsSequenceType(pr);
                    xs.startElement(MISSING);
                    xs.attribute(TYPE, s);
                    xs.endElement(MISSING);
                }
            }
        }

        // The element name chosen above is reused so that start and end tags match, including for
        // attribute bindings.
        xs.endElement(elementName);
        // Write the missing following elements.
        if (missingFollowingTerms != null) {
            for (int i = 0; i < missingFollowingTerms.size(); ++i) {
                XType type = missingFollowingTerms.get(i);
                String s = type.formatAsSequenceType(new PrefixResolver(binding, nm));
                xs.startElement(MISSING_FOLLOWING);
                xs.attribute(TYPE, s);
                xs.endElement(MISSING_FOLLOWING);
            }
        }
    }

    public static MyExpandedName makeName(String s) {
        return MyExpandedName.makeName(TEMPLATE_REPORT_NS, s);
    }

    private static final MyExpandedName COMPUTED_TYPE = makeName("computed-type");
    private static final MyExpandedName EXPECTED_TYPE = makeName("expected-type");
    private static final MyExpandedName FORMULA_TYPE = makeName("formula-type");
    private static final MyExpandedName COMPLETE = makeName("complete");
    private static final MyExpandedName MISSING = makeName("missing");
    private static final MyExpandedName MISSING_FOLLOWING = makeName("missing-following");
    private static final MyExpandedName ERRORS = makeName("errors");
    private static final MyExpandedName STRUCTURAL_ERROR = makeName("structural-error");
    private static final MyExpandedName REFERENCED_SCHEMA_ERROR = makeName("referenced-schema-error");
    private static final MyExpandedName CONTEXT_ERROR = makeName("context-error");
    private static final MyExpandedName CONTEXT_CARDINALITY_ERROR = makeName("context-cardinality-error");
    private static final MyExpandedName STRUCTURAL_MOVE_TO = makeName("structural-move-to");
    private static final MyExpandedName MOVE_TO = makeName("move-to");
    private static final MyExpandedName RENAME_TO = makeName("rename-to");
    private static final MyExpandedName REPORT = makeName("report");
    /**
     * From here on, names are created without the report namespace and are written as unqualified
     * attributes.
     */
    private static final MyExpandedName TYPE = MyExpandedName.makeName("type");
    private static final MyExpandedName MOVED_TO = MyExpandedName.makeName("moved-to");
    private static final MyExpandedName NAME = MyExpandedName.makeName("name");
    private static final MyExpandedName NIL = MyExpandedName.makeName("nil");
    private static final MyExpandedName COPY_MODE = MyExpandedName.makeName("copy-mode");
    private static final MyExpandedName TYPE_COPY_OF = MyExpandedName.makeName("type-copy-of");
    private static final MyExpandedName NAMESPACE = MyExpandedName.makeName("namespace");

    private void writeChildren(XsltSerializer xs, INamespaceResolver nm) throws SAXException {
        final int n = getChildCount();
        for (int i = 0; i < n; ++i) {
            getChild(i).writeElement(xs, nm);
        }
    }

    private void appendErrorMessages(StringBuffer errors) {

        ErrorMessage[] msgs = formulaErrors.getMessages();
        for (int i = 0; i < msgs.length; ++i) {
            if (i > 0) {
                errors.append(',');
            }
            errors.append(msgs[i]);
        }

        if (context == null || childContext == null) {
            errors.append("<<< error -- has null context >>>");
        }
    }

    public String getExtraParamErrorMessage(){
        return Messages.ExtraParamError;
    }

    public String getUnSyncRtBindingErrorMessage(){
        return Messages.UnSyncRuntimeBindingError;
    }
    
    /**
     * PrefixResolver attempts to find the prefix from the binding, if it cannot find a match then it
     * uses the given namespace resolver.
     */
    static class PrefixResolver implements INamespaceResolver {

        private Binding binding;
        private INamespaceResolver fallback;

        PrefixResolver(Binding b, INamespaceResolver nm) {
            binding = b;
            fallback = nm;
        }

        @Override
        public String getOrAddPrefixForNamespaceURI(String ns, String pfx) {
            // The binding's own prefix wins. The fallback is asked, and may add a declaration,
            // only when the binding has none.
            String r = binding.getPrefixForNamespaceURI(ns);
            if (r != null) {
                return r;
            }
            return fallback.getOrAddPrefixForNamespaceURI(ns, pfx);
        }

        @Override
        public String getOrAddPrefixForNamespaceURI(String ns) {
            // null leaves the choice of prefix to the fallback resolver.
            return getOrAddPrefixForNamespaceURI(ns, null);
        }

        @Override
        public String getPrefixForNamespaceURI(String ns) {
            String r = binding.getPrefixForNamespaceURI(ns);
            if (r != null) {
                return r;
            }
            return fallback.getPrefixForNamespaceURI(ns);
        }

        @Override
        public String getNamespaceURIForPrefix(String pfx) {
            String r = binding.getNamespaceURIForPrefix(pfx);
            if (r != null) {
                return r;
            }
            return fallback.getNamespaceURIForPrefix(pfx);
        }
    }

	public String formatOutputContextMessage() {
		// outputContextError is compared by reference with the Messages constants here and in
		// hasSchemaComponent and writeElement. So setOutputContextError must receive the constant
		// itself: an equal string built elsewhere falls through to the generic OCUnexpectedOutput
		// message. These three messages are returned as they are, with no arguments bound.
		if (outputContextError == Messages.OCCannotLoadTheSchema_message
		|| outputContextError == Messages.OCNoSuchElementInSchema_message
		|| outputContextError == Messages.OCNoSuchElementInContext_message) {
			return outputContextError;
		}
		XType type = getComputedType();
		// When no computed type was set, the formula type is displayed instead. Either may still
		// be null.
		if (type == null)
			type = getFormulaType();

		if (outputContextError == Messages.OCUnexpectedTextOutput_message) {
			return NLS.bind(outputContextError, XTypeSupport.getDisplayName(type));
		} else if (outputContextError == Messages.OCUnexpectedOutputOccurrence_message) {
			return NLS.bind(outputContextError, XTypeSupport.getDisplayName(type));
		} else if (outputContextError == Messages.OCMultipleSchemasWithNamespace_message) {
			return NLS.bind(outputContextError, this.getBinding().getName().getNamespaceURI());
		} else if (outputContextError == Messages.OCUnexpectedNamespace_message) {
			String outputNs = "";
			String originalNs = "";
			if (type != null) {
				// For a namespace mismatch, the initial output stream is name-tested with a
				// wildcard namespace and the produced local name, to find the namespace the stream
				// expected there. For example, output {urn:a}order against a stream expecting
				// {urn:b}order binds the display name, "urn:a" and "urn:b". initialOutputType must
				// be set whenever the type has a name. Either namespace stays "" when no name is
				// found.
				XType primeType = type.prime();
				if (primeType.getName() != null) {
					outputNs = primeType.getName().getNamespaceURI();
					MyExpandedName wcMatch = MyExpandedName.makeName("*",
							primeType.getName().getLocalName());
					XType expectedResult = getInitialOutputType().nameTest(wcMatch);
					expectedResult = expectedResult.prime();
					if (expectedResult.getName() != null) {
						originalNs = expectedResult.getName().getNamespaceURI();
					}
				}
			}
			return NLS.bind(outputContextError, new Object[] { XTypeSupport.getDisplayName(type), outputNs, originalNs });
		} else {
			return NLS.bind(Messages.OCUnexpectedOutput_message, XTypeSupport.getDisplayName(type));
		}
	}
}

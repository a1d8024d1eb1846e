/*
 * A mutable record filled in by the node analyzers. Each analyzer creates a report and sets its
 * contexts and output types; the traversal then adds formula errors, an output-context error, a
 * structural error and missing terms. The constructor links each report into its parent's child
 * list, so creating a report places it in the tree and children appear in creation order. Missing
 * terms live in lazily created lists with separate flags. Move records tie a report to another
 * report's missing preceding term that it can supply.
 */
package com.tibco.xml.transform.report;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.exceptions.TmException;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprExceptionList;
import com.tibco.xml.xquery.model.QmExprContext;

import java.util.ArrayList;

/**
 * The analysis of one node of a template (its binding) against the output it must produce: the
 * static contexts, the output types before and after it, the type of its formula, and the errors
 * found. Reports form a tree that follows the template; a new report is added as the last child
 * of its parent.
 */
public final class TmNodeReport {

	/**
	 * Shared result of toArray for an absent list, so the term getters never return null.
	 */
	private static final SmSequenceType[] EMPTY_TYPES = new SmSequenceType[0];

	private final TmNode binding;
	private final TmNodeReport parent;
	/**
	 * Null until the first child report is created.
	 */
	private ArrayList children;

	private QmExprContext context;
	private QmExprContext childContext;
	private QmExprContext followingContext;

	private SmSequenceType initialOutputType;
	private SmSequenceType remainingOutputType;
	private SmSequenceType outputContext;
	private SmSequenceType childOutputContext;
	private SmSequenceType expectedType;
	private SmSequenceType computedType;
	private SmSequenceType formulaType;
	private QmExpr xPathExpression;

	/**
	 * Holds the individual entries of every list passed to addFormulaErrors, in arrival order.
	 */
	private final ArrayList formulaErrors = new ArrayList();
	private TemplateOutputContextError outputContextError;
	private TmException structuralError;
	private TmNodeReport structuralMoveTo;
	/**
	 * False until set; every analyzer shown calls initIsRecursivelyErrorFree as its last step.
	 */
	private boolean recursivelyErrorFree;
	private ExpandedName renameTo;

	private ArrayList missingPrecedingTerms;
	/**
	 * Can be true with an empty list, since setHasMissingPrecedingTerms sets it independently of
	 * the list.
	 */
	private boolean hasMissingPrecedingTerms;
	private ArrayList missingEndingTerms;
	private boolean hasMissingEndingTerms;
	private ArrayList missingFollowingTerms;
	private ArrayList precedingMovedFrom;
	private TmNodeReport movedFrom;
	private TmNodeReport moveToPreceding;
	/**
	 * Set together with moveToPreceding; the index has no meaning while that report is null.
	 */
	private int moveToPrecedingIndex;

	/**
	 * The parent may be null for a root report; a null binding is rejected.
	 */
	public TmNodeReport(TmNode binding, TmNodeReport parent) {
		if (binding == null) {
			throw new IllegalArgumentException("Null binding");
		}
		this.binding = binding;
		this.parent = parent;
		if (parent != null) {
			if (parent.children == null) {
				parent.children = new ArrayList();
			}
			// This is the only place children are attached, so the order of construction is the
			// order seen through getChild.
			parent.children.add(this);
		}
	}

	public TmNode getBinding() {
		return binding;
	}

	public TmNodeReport getParent() {
		return parent;
	}

	public int getChildCount() {
		return children == null ? 0 : children.size();
	}

	public TmNodeReport getChild(int index) {
		// Throws NullPointerException when the report has no children, since the list is then
		// null; check getChildCount first.
		return (TmNodeReport) children.get(index);
	}

	public int getIndexOfChild(TmNodeReport child) {
		for (int i = 0; i < getChildCount(); i++) {
			// Identity comparison, so an equal but different report is not found and -1 is
			// returned.
			if (getChild(i) == child) {
				return i;
			}
		}
		return -1;
	}

	// Static contexts

	public QmExprContext getContext() {
		return context;
	}

	public void setContext(QmExprContext context) {
		this.context = context;
	}

	public QmExprContext getChildContext() {
		return childContext;
	}

	public void setChildContext(QmExprContext childContext) {
		this.childContext = childContext;
	}

	public QmExprContext getFollowingContext() {
		return followingContext;
	}

	public void setFollowingContext(QmExprContext followingContext) {
		this.followingContext = followingContext;
	}

	// Output types

	public SmSequenceType getInitialOutputType() {
		return initialOutputType;
	}

	public void setInitialOutputType(SmSequenceType type) {
		this.initialOutputType = type;
	}

	public SmSequenceType getRemainingOutputType() {
		return remainingOutputType;
	}

	public void setRemainingOutputType(SmSequenceType type) {
		this.remainingOutputType = type;
	}

	public SmSequenceType getOutputContext() {
		return outputContext;
	}

	public void setOutputContextType(SmSequenceType type) {
		this.outputContext = type;
	}

	public SmSequenceType getChildOutputContext() {
		return childOutputContext;
	}

	public void setChildOutputContextType(SmSequenceType type) {
		this.childOutputContext = type;
	}

	public SmSequenceType getExpectedType() {
		return expectedType;
	}

	public void setExpectedType(SmSequenceType type) {
		this.expectedType = type;
	}

	public SmSequenceType getComputedType() {
		return computedType;
	}

	public void setComputedType(SmSequenceType type) {
		this.computedType = type;
	}

	public SmSequenceType getFormulaType() {
		return formulaType;
	}

	public void setFormulaType(SmSequenceType type) {
		this.formulaType = type;
	}

	public QmExpr getXPathExpression() {
		return xPathExpression;
	}

	public void setXPathExpression(QmExpr expr) {
		this.xPathExpression = expr;
	}

	// Errors

	/**
	 * Records the errors found in the node's formula; null or empty lists add nothing.
	 */
	public void addFormulaErrors(QmExprExceptionList errors) {
		if (errors == null) {
			return;
		}
		// Entries are copied one by one into this report's own list, so later changes to the
		// passed list do not reach it.
		for (int i = 0; i < errors.size(); i++) {
			formulaErrors.add(errors.get(i));
		}
	}

	/**
	 * True when errors were found in the node's formula.
	 */
	public boolean hasExtendedErrors() {
		return !formulaErrors.isEmpty();
	}

	public TemplateOutputContextError getOutputContextError() {
		return outputContextError;
	}

	public void setOutputContextError(TemplateOutputContextError error) {
		this.outputContextError = error;
	}

	public TmException getStructuralError() {
		return structuralError;
	}

	public void setStructuralError(TmException error) {
		this.structuralError = error;
	}

	/**
	 * A structural error that moving this node to the given report would correct.
	 */
	public void setStructuralErrorMoveTo(TmException error, TmNodeReport moveTo) {
		this.structuralError = error;
		this.structuralMoveTo = moveTo;
	}

	/**
	 * No referenced schema is loaded by this model, so no node has a referenced-schema error.
	 */
	public TmException getReferencedSchemaError() {
		return null;
	}

	/**
	 * A report stands for a node of the template; reports for nodes only suggested by the output
	 * are not made in this model.
	 */
	public boolean getIsMissing() {
		return false;
	}

	public boolean isRecursivelyErrorFree() {
		return recursivelyErrorFree;
	}

	public void setIsRecursivelyErrorFree(boolean errorFree) {
		this.recursivelyErrorFree = errorFree;
	}

	public ExpandedName getRenameTo() {
		return renameTo;
	}

	public void setRenameTo(ExpandedName name) {
		this.renameTo = name;
	}

	// Missing output terms

	public void addMissingPrecedingTerm(SmSequenceType type) {
		// Unlike the ending and following lists, this list refuses a null term.
		if (type == null) {
			throw new NullPointerException();
		}
		if (missingPrecedingTerms == null) {
			missingPrecedingTerms = new ArrayList();
		}
		hasMissingPrecedingTerms = true;
		missingPrecedingTerms.add(type);
	}

	public SmSequenceType[] getMissingPrecedingTerms() {
		return toArray(missingPrecedingTerms);
	}

	public void setHasMissingPrecedingTerms(boolean has) {
		this.hasMissingPrecedingTerms = has;
	}

	public boolean getHasMissingPrecedingTerms() {
		return hasMissingPrecedingTerms;
	}

	public void removeAllMissingPrecedingTerms() {
		missingPrecedingTerms = null;
		hasMissingPrecedingTerms = false;
	}

	/**
	 * Null terms are accepted here, and the flag is always set.
	 */
	public void addMissingEndingTerm(SmSequenceType type) {
		if (missingEndingTerms == null) {
			missingEndingTerms = new ArrayList();
		}
		missingEndingTerms.add(type);
		hasMissingEndingTerms = true;
	}

	/**
	 * Clearing the flag is refused once ending terms were added.
	 */
	public void setHasMissingEndingTerms(boolean has) {
		// Example: after addMissingEndingTerm, setHasMissingEndingTerms(false) throws, while
		// setHasMissingEndingTerms(true) is always allowed.
		if (!has && missingEndingTerms != null) {
			throw new IllegalStateException("Already added missing ending terms");
		}
		this.hasMissingEndingTerms = has;
	}

	public boolean getHasMissingEndingTerms() {
		return hasMissingEndingTerms;
	}

	public void addMissingFollowingTerm(SmSequenceType type) {
		if (missingFollowingTerms == null) {
			missingFollowingTerms = new ArrayList();
		}
		missingFollowingTerms.add(type);
	}

	public SmSequenceType[] getMissingFollowingTerms() {
		return toArray(missingFollowingTerms);
	}

	/**
	 * Depends on the list alone: the list is nulled once its last entry is removed, so true means
	 * at least one term remains.
	 */
	public boolean getHasMissingFollowingTerms() {
		return missingFollowingTerms != null;
	}

	public void removeLastMissingFollowingTerms() {
		// Throws when there are no following terms, since the list is then null.
		missingFollowingTerms.remove(missingFollowingTerms.size() - 1);
		if (missingFollowingTerms.isEmpty()) {
			missingFollowingTerms = null;
		}
	}

	// Moves

	/**
	 * Records that the missing preceding term at index is supplied by the given report; index -1
	 * records it for the node as a whole.
	 */
	public void setMovedFrom(int index, TmNodeReport from) {
		if (index == -1) {
			this.movedFrom = from;
			return;
		}
		// The range is checked against the current number of missing preceding terms; a negative
		// index other than -1 passes this check and fails in set.
		int size = getMissingPrecedingTerms().length;
		if (index >= size) {
			throw new IllegalArgumentException("Out of range");
		}
		if (precedingMovedFrom == null) {
			precedingMovedFrom = new ArrayList();
		}
		// Pads with nulls up to the term count; for example, with three terms and index 1 the list
		// becomes [null, from, null].
		while (precedingMovedFrom.size() < size) {
			precedingMovedFrom.add(null);
		}
		precedingMovedFrom.set(index, from);
	}

	public TmNodeReport getPrecedingMovedFrom(int index) {
		// Indexes never recorded, or beyond the padded size, read as null.
		if (precedingMovedFrom == null || index >= precedingMovedFrom.size()) {
			return null;
		}
		return (TmNodeReport) precedingMovedFrom.get(index);
	}

	/**
	 * Records that this node supplies the missing preceding term at index of the given report.
	 */
	public void setMovedToMissingPreceding(TmNodeReport report, int index) {
		this.moveToPreceding = report;
		this.moveToPrecedingIndex = index;
	}

	private static SmSequenceType[] toArray(ArrayList types) {
		if (types == null) {
			return EMPTY_TYPES;
		}
		// Returns a new array on each call, so callers may change it without affecting the report.
		return (SmSequenceType[]) types.toArray(new SmSequenceType[types.size()]);
	}
}

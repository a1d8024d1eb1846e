package com.tibco.xml.transform.report;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.transform.exceptions.TmElementUsedWhereNotPermittedException;
import com.tibco.xml.transform.exceptions.TmException;
import com.tibco.xml.transform.exceptions.TmExceptionSeverity;
import com.tibco.xml.transform.exceptions.TmNoStatementsAllowedHereException;
import com.tibco.xml.transform.exceptions.TmNodeKindMustBeInsideNodeKindException;
import com.tibco.xml.transform.exceptions.TmOnlyOneOtherwiseException;
import com.tibco.xml.transform.exceptions.TmOnlyWhenAndOtherwiseException;
import com.tibco.xml.transform.exceptions.TmSortStatementsBeforeAnythingException;
import com.tibco.xml.transform.exceptions.TmThisStatementNotAllowedHereException;
import com.tibco.xml.transform.exceptions.TmWhenAfterOtherwiseException;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.impl.model.ExprContextWrapper;
import com.tibco.xml.transform.model.TmApplyTemplates;
import com.tibco.xml.transform.model.TmCallTemplate;
import com.tibco.xml.transform.model.TmChoose;
import com.tibco.xml.transform.model.TmComment;
import com.tibco.xml.transform.model.TmCopy;
import com.tibco.xml.transform.model.TmCopyOf;
import com.tibco.xml.transform.model.TmForEach;
import com.tibco.xml.transform.model.TmForEachGroup;
import com.tibco.xml.transform.model.TmHasTemplateBody;
import com.tibco.xml.transform.model.TmIf;
import com.tibco.xml.transform.model.TmMarker;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmOtherwise;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmProcessingInstruction;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmTemplate;
import com.tibco.xml.transform.model.TmText;
import com.tibco.xml.transform.model.TmValueOf;
import com.tibco.xml.transform.model.TmVariable;
import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprBundle;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A class to provide support for the template reporting code.
 *
 */
public final class TemplateReportSupport {


	/**
	* Analyze the formula. Set relevant fields on the report and record
	* formula level errors.
	*
	* @param report Report for this node.
	* @param formula Formula.
	* @param args Arguments for analysis.
	* @param booleanValue True if the formula is evaluated in a boolean context.
	*/
	static final void analyzeFormula(final TmNodeReport report,
			final QmExprBundle formula,
			final TmNodeReportArguments args,
			final boolean booleanValue) {
		// Eval type needs the report's context, so every caller sets it before analysing the
		// formula.
		if (report.getContext() == null) {
			throw new NullPointerException("Null context on report passed in");
		}

		// Analyze the formula.
		final QmExpr expr = formula.getExpression();

		// Record the formula errors which already happened at node creation
		// time.
		report.setXPathExpression(expr);
		// Errors from expression creation are recorded before those from eval type, so messages
		// keep that order.
		report.addFormulaErrors(formula.getMessageList());

		// Request the eval type, recording errors.
		final QmEvalTypeInfo evalTypeInfo = new QmEvalTypeInfo();
		// Eval type errors reach the report only when recording is switched on.
		evalTypeInfo.setRecordErrors(true);

		final SmSequenceType evalType = expr.evalType(report.getContext(),
				evalTypeInfo);

		// The reports rely on a non-null formula type, for example when the for-each nodes call
		// prime() on it.
		if (evalType == null) {
			throw new RuntimeException("Null returned from eval type on " + expr);
		}
		// Set the computed type.
		report.setFormulaType(evalType);

		// Record errors from eval type.
		report.addFormulaErrors(evalTypeInfo.getMessages());

		if (booleanValue && args == null) {
			throw new NullPointerException("Null args & boolean check");
		}
		args.getSuggestOptimizations();
	}




	/**
	* Record the required terms left in the remaining output type as missing
	* ending terms of the report.
	*
	* @param report Report to record the terms on.
	* @param remainingOutputType Output type left after the report's children.
	* @param args Arguments for analysis.
	*/
	public static void addMissingEndingTerms(final TmNodeReport report, SmSequenceType remainingOutputType, TmNodeReportArguments args) {
		// Under any-type content nothing is required, so no ending term is missing.
		if (report.getChildOutputContext() == SMDT.ANY_TYPE_CHILD_CONTENT) {
			return;
		}

		for (;;) {
			final SmSequenceTypeRemainder sequenceTypeRemainder;
			sequenceTypeRemainder = remainingOutputType.skip();
			if (sequenceTypeRemainder == null) {
				break;
			}

			if (SmSequenceTypeSupport.isVoid(sequenceTypeRemainder.getMatched())) {
				remainingOutputType.skip();
				(new RuntimeException()).printStackTrace(System.err);
			}
			// Terms already accounted for are passed over.
			if (sequenceTypeRemainder.getMatched().getIsAccountedFor()) {
				remainingOutputType = sequenceTypeRemainder.getRemainder();
				continue;
			}
			final SmSequenceType skippedType = sequenceTypeRemainder.getMatched();
			
			// Text terms are never reported as missing.
			if (SmSequenceTypeSupport.isText(skippedType))
			{
				remainingOutputType = sequenceTypeRemainder.getRemainder();
				continue;
			}
			
			// When terms are not being recorded only the flag is needed, so the scan stops at the
			// first missing term.
			if (args.isRecordingMissing()) {
				report.addMissingEndingTerm(skippedType);
			}
			else {
				report.setHasMissingEndingTerms(true);
				break;
			}
			remainingOutputType = sequenceTypeRemainder.getRemainder();
		}
	}

	/**
	* Given a parent report, traverse this parent's children and set report
	* fields on every child.
	*
	* @param parentReport This report must have an initialized child node,
	* input and output contexts, and an initialized initial output type.
	* @param theInitialOutputType The initial output type to traverse.
	* @param forEachMultiplicity Multiplicity passed on to the children.
	* @param args Arguments for analysis; its cancel checker may stop the traversal.
	*
	* @return The final residue of the outputType, after traversal.
	*/
	public static SmSequenceType traverseChildren(
			final TmNodeReport parentReport,
			final SmSequenceType theInitialOutputType,
			final int forEachMultiplicity,
			final TmNodeReportArguments args) {
		return traverseChildrenFrom( parentReport,
				theInitialOutputType, forEachMultiplicity, 0, args);
	}

	/**
	 * Traverses the children starting at index fromChild; traverseChildren always starts at 0. The
	 * parent must already have its child context, child output context and initial output type
	 * set, or a RuntimeException is thrown before any child is visited.
	 */
	private static SmSequenceType traverseChildrenFrom(
			final TmNodeReport parentReport,
			final SmSequenceType theInitialOutputType,
			final int forEachMultiplicity,
			final int fromChild,
			final TmNodeReportArguments args) {
		// Check that this parent report is ready for traversal.
		if (parentReport.getChildContext() == null) {
			throw new RuntimeException(
			"Child context must have been set");
		}

		final SmSequenceType parentOutputType = parentReport.getChildOutputContext();
		if (parentOutputType == null) { throw new RuntimeException(
		"Child output context must have been set");
		}

		if (parentReport.getInitialOutputType() == null) throw new RuntimeException(
				"Parent initial output type not set");


		final TmNode[] children = parentReport.getBinding().getChildren();
		QmExprContext lexicalContext = parentReport.getChildContext();
		SmSequenceType currentOutputType = theInitialOutputType;
		
		
		for (int i = fromChild; i < children.length; i++) {
			// Cancellation returns PREVIOUS_ERROR instead of a partial residue, so callers do not
			// report mismatches against an incomplete traversal.
			if (args.getCancelChecker().hasBeenCancelled()) return SMDT.PREVIOUS_ERROR;

			final TmNode child = children[i];

			TmNodeReport childReport;
			try {
				childReport = createTemplateReport(
						child,
						parentReport,
						lexicalContext,
						currentOutputType,
						parentOutputType,
						forEachMultiplicity,
						args );
				if (childReport == null) {
					throw new NullPointerException("Null generated by "
							+ child.getClass().getName());
				}
			}
			catch (final Throwable e) {
				// Any failure in a child analyzer, including the IllegalArgumentException thrown
				// for an unknown node kind, becomes a placeholder report so the remaining siblings
				// are still analysed.
				e.printStackTrace(System.err);

				// Generate child report which corresponds to this result.
				if (parentReport != null && parentReport.getChildCount() == i + 1) {
					// Reports are attached to their parent when constructed, so if the failing
					// analyzer already built this child's report it is the last one, at index i,
					// and is reused instead of adding a second. Keeping exactly one report per
					// child node, at that node's index, matters because reportChoose reads
					// report.getChild(i) for children[i].
					childReport = parentReport.getChild(i);
				}
				else {
					childReport = new TmNodeReport(child, parentReport);
				}
				// Every context and output context is filled in: hasNoLocalErrors throws on a null
				// output context, and the next sibling reads this report's following context.
				childReport.setChildContext(lexicalContext);
				childReport.setContext(lexicalContext);

				childReport.setOutputContextType(parentReport.getOutputContext());
				childReport.setChildOutputContextType(parentReport.getOutputContext());


				childReport.setInitialOutputType(currentOutputType);

				// The next sibling starts from PREVIOUS_ERROR, and initForOutputMatch accepts
				// anything after a previous error, so one failure does not cascade into mismatch
				// errors on every later sibling.
				childReport.setRemainingOutputType(SMDT.PREVIOUS_ERROR);

				childReport.setFollowingContext(lexicalContext);


				// Grandchildren still get reports, all starting from PREVIOUS_ERROR.
				traverseChildren(childReport, SMDT.PREVIOUS_ERROR,
						forEachMultiplicity, args);
			}


			// Checked again after the child, because a cancel during the child's own traversal
			// leaves its report only partly filled in.
			if (args.getCancelChecker().hasBeenCancelled()) return SMDT.PREVIOUS_ERROR;


			// Output is threaded through the siblings. Each child's remaining output type is the
			// next child's initial output type, and its following context, for example one
			// carrying a new variable, is the next child's lexical context.
			currentOutputType = childReport.getRemainingOutputType();

			if (currentOutputType == null) {
				throw new NullPointerException("Null remaining output after " + child);
			}

			lexicalContext = childReport.getFollowingContext();
			if (lexicalContext == null) {
				throw new NullPointerException("Null following context after " + child.getClass().getName());
			}
		}
		return currentOutputType;
	}

	/**
	* Create a template report for one child node.
	*/
	public static TmNodeReport createTemplateReport(
			final TmNode child,
			final TmNodeReport parentReport,
			final QmExprContext dynamicContext,
			final SmSequenceType initialOutputType,
			final SmSequenceType outputContext,
			final int forEachMultiplicity,
			final TmNodeReportArguments args) {
		// The first matching instanceof wins. Any other node kind throws IllegalArgumentException,
		// which traverseChildrenFrom catches and turns into a placeholder report.
		final TmNodeReport result;
		if (child instanceof TmValueOf) {
			result = reportValueOf((TmValueOf)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmCallTemplate) {
			result = reportCallTemplate((TmCallTemplate)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmCopy) {
			result = reportCopy((TmCopy)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmCopyOf) {
			result = reportCopyOf((TmCopyOf)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmIf) {
			result = reportIf((TmIf)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmText) {
			result = reportText((TmText)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmForEach) {
			result = reportForEach((TmForEach)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmForEachGroup) {
			result = reportForEachGroup((TmForEachGroup)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmChoose) {
			result = reportChoose((TmChoose)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmWhen) {
			result = reportWhen((TmWhen)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmOtherwise) {
			result = reportOtherwise((TmOtherwise)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmComment) {
			result = reportComment((TmComment)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmProcessingInstruction) {
			result = reportProcessingInstruction((TmProcessingInstruction)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmParam) {
			result = reportParam((TmParam)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmSort) {
			result = reportSort((TmSort)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmVariable) {
			result = reportVariable((TmVariable)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else if( child instanceof TmWithParam) {
			result = reportWithParam((TmWithParam)child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args);
		} else {
			throw new IllegalArgumentException(child.getClass().getName());
		}

		return result;
	}


	/**
	* Create a new lexical context based on a new node.
	*
	* @param child Binding to use as source of context frame.
	* @param baseContext Context to initialize this new context frame with.
	* @return The new context.
	*/
	public final static QmExprContext createNewLexicalContext(
			final TmNode child, final QmExprContext baseContext) {
		return new ExprContextWrapper(TmXmlBridge.getLexicalContext(child), baseContext);
	}

	private static TmNodeReport reportCallTemplate(
			final TmCallTemplate child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType, final SmSequenceType outputContext, final int forEachMultiplicity, final TmNodeReportArguments args) {
		return new TmCallTemplateNodeAnalyzer().analyze( child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args );
	}

	private static TmNodeReport reportValueOf(
			final TmValueOf child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType, final SmSequenceType outputContext, final int forEachMultiplicity, final TmNodeReportArguments args) {
		final TmNodeReport valueOfReport = new TmNodeReport(child, parentReport);

		// Create a new lexical context based on this node's namespaces.
		final QmExprContext newContext = createNewLexicalContext(child, dynamicContext); 

		valueOfReport.setContext(newContext);
		valueOfReport.setChildContext(newContext); // Leaf node.
		// The following context is the incoming one, not newContext, so namespaces declared on
		// this node do not reach later siblings.
		valueOfReport.setFollowingContext(dynamicContext);
		valueOfReport.setOutputContextType(outputContext);
		valueOfReport.setChildOutputContextType(outputContext);
		valueOfReport.setInitialOutputType(initialOutputType);
		

		// Value-of produces text.
		initForOutputMatch(valueOfReport, SMDT.STRING, false, args);

		// Analyze the formula, transfer any formula errors.
		final QmExprBundle select = child.getSelect();

		// Output matching has already run, since the type check below needs the expected type it
		// sets.
		if( select != null ) {

			analyzeFormula(valueOfReport, select, args, false);

			if (valueOfReport.getExpectedType() != null) {
				if (valueOfReport.getFormulaType() != null) {
					FormulaTypeChecker.checkType(valueOfReport.getExpectedType(),valueOfReport.getFormulaType(), select.getExpression(), args.getCheckArguments());

				}
			}

			// Value-of has no children.
			traverseNoChildren(valueOfReport, true /*allowsComments*/, args);
		}
		initIsRecursivelyErrorFree( valueOfReport );
		return valueOfReport;
	}

	private static TmNodeReport reportCopy(final TmCopy child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType, final SmSequenceType outputContext, final int forEachMultiplicity, final TmNodeReportArguments args) {
		return new TmCopyNodeAnalyzer().analyze( child, parentReport, dynamicContext, initialOutputType, outputContext, forEachMultiplicity, args );
	}

	private static TmNodeReport reportCopyOf(
			final TmCopyOf child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType, final SmSequenceType outputContext, final int forEachMultiplicity, final TmNodeReportArguments args) {
		final TmNodeReport report = new TmNodeReport(child, parentReport);

		// Context

		report.setContext(dynamicContext);
		report.setOutputContextType(outputContext);

		report.setChildContext(dynamicContext); // Leaf node.
		report.setChildOutputContextType(outputContext); // Child output context.
		report.setFollowingContext(dynamicContext);
		report.setInitialOutputType(initialOutputType);
		

		final QmExprBundle formula = child.getSelect();

		// The formula type is what copy-of produces, so it is computed and trimmed before output
		// matching.
		analyzeFormula(report, formula, args, false);

		SmSequenceType formulaType = report.getFormulaType();

		formulaType = SmSequenceTypeSupport.stripDuplicateWildcardMatchedTypes(formulaType);
		report.setFormulaType(formulaType);


		// Copy-Of isn't allowed to have children.
		traverseNoChildren(report, true /*allowsComments*/, args);

		// Check for sequence mismatch, dropped types.
		initForOutputMatch(report,formulaType, false, args);

		// A mismatch may come from a moved or renamed element, and that is checked only here.
		if (report.getOutputContextError() != null) {
			// Unexpected error. Check for move, rename.
			checkMoveOrRename(parentReport, report, formulaType, args);
		}
		else if (report.getExpectedType() != null) {
			// The formula matches here.
		}

		initIsRecursivelyErrorFree( report );
		return report;
	}


	/**
	* Check for move or rename problems.
	*/
	private static void checkMoveOrRename(
			final TmNodeReport parentReport, final TmNodeReport report, SmSequenceType formulaType, TmNodeReportArguments args) {
		// Move is checked first. Once a move target is found, the rename check is skipped.
		boolean errorsDiscovered = false;
		if (args.getCheckForMove()) {
			errorsDiscovered = extendedMatchForReorder(parentReport, report, formulaType, false);
			if (errorsDiscovered) return;
		}
		if (args.getCheckForRenameNamespace())
		{
			formulaType = report.getFormulaType();
			if (formulaType != null) {
				formulaType = formulaType.prime();

				formulaType.getName();
			}
		}
	}

	/**
	* Produce an output report for the specified expression.
	*
	* @param child Test condition to evaluate.
	* @param parentReport Report of the parent node.
	* @param dynamicContext Context of evaluation.
	* @param initialOutputType Output type before this node.
	* @param parentOutputType Context in which output happens.
	* @param forEachMultiplicity Multiplicity passed on to the children.
	* @param args Arguments for analysis.
	* @return the report.
	*/
	private static TmNodeReport reportIf(
			final TmIf child,
			final TmNodeReport parentReport, final QmExprContext dynamicContext,
			final SmSequenceType initialOutputType, final SmSequenceType parentOutputType, final int forEachMultiplicity, final TmNodeReportArguments args) {

		final TmNodeReport report = new TmNodeReport(child, parentReport);

		report.setContext(dynamicContext);
		report.setChildContext(dynamicContext);
		report.setFollowingContext(dynamicContext);

		// Analyze expected types.
		analyzeFormula(report, child.getTest(), args, true);


		// Analyze children.
		report.setOutputContextType(parentOutputType);
		report.setChildOutputContextType(parentOutputType);
		report.setInitialOutputType(initialOutputType);
		

		final SmSequenceType finalOutputType = traverseChildren(
				report, initialOutputType, forEachMultiplicity, args);

		// Checking for unknown or invalid insertion.
		if (args.getCheckForMove()) {
			// The move check runs before initIsRecursivelyErrorFree, so an error moved onto this
			// report is counted.
			final TmNodeReport errorChild = findComputedChild(report);
			moveErrorOnReorder(errorChild, parentReport, report);
		}

		propagateMissingPreceding(report);

		// Now, record the type of the most common children.
		report.setExpectedType(uniqueChildExpectedType(report));

		report.setRemainingOutputType(finalOutputType);

		// An if may not run, so required terms its body consumes are reported as missing following
		// terms of the if.
		recordMissingTerms(report, finalOutputType, skipMatchedTerms(initialOutputType, report.getMissingPrecedingTerms()), true /*isFollowingTerm*/);
		
		finalizeChildReports(report);

		initIsRecursivelyErrorFree( report );

		return report;
	}

	private static TmNodeReport reportForEach(
			final TmForEach child,
			final TmNodeReport parentReport, final QmExprContext dynamicContext,
			final SmSequenceType initialOutputType, final SmSequenceType parentOutputType, final int forEachMultiplicity, final TmNodeReportArguments args) {
		final TmNodeReport report = new TmNodeReport(child, parentReport);

		// Context frame may be extended with namespaces below this node.
		final QmExprContext newContext = createNewLexicalContext(child, dynamicContext);
		report.setContext(newContext);
		report.setInitialOutputType(initialOutputType);
		

		final QmExprBundle formula = child.getSelect();

		analyzeFormula(report, formula, args, false);

		if (report.getFormulaType() != null)
			FormulaTypeChecker.checkTypeUsage(3, SMDT.REPEATING_ITEM,
					report.getFormulaType(), report.getXPathExpression(),
					args.getCheckArguments());

		// Children see one item of the selected sequence, the prime of the formula type, as their
		// focus. analyzeFormula guarantees that the formula type is non-null.
		report.setChildContext(
				DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(
						report.getFormulaType().prime(),
						newContext));
		// Later siblings get the incoming context back, without this focus or these namespaces.
		report.setFollowingContext(dynamicContext);

		// Analyze children.
		report.setOutputContextType(parentOutputType);
		report.setChildOutputContextType(parentOutputType);



		final SmSequenceType finalOutputType = traverseChildren(
				report,
				initialOutputType,
				forEachMultiplicity,
				args);
		// Expected type now that we have children.
		report.setExpectedType(uniqueChildExpectedType(report));
		
		checkExpectedCardinality(report, args);

		// Check for unknown or invalid insertion.
		if (args.getCheckForMove()) {
			final TmNodeReport errorChild = findComputedChild(report);
			moveErrorOnReorder(errorChild, parentReport, report);
		}

		report.setRemainingOutputType(finalOutputType);

		propagateMissingPreceding(report);

		checkSortPlacement(report);

		finalizeChildReports(report);

		initIsRecursivelyErrorFree( report );

		return report;
	}

	/**
	* Compare the cardinality of the formula with the expected cardinality.
	*
	* @param report Report with expected and formula types.
	* @param args Arguments for analysis.
	*/
	private static void checkExpectedCardinality(final TmNodeReport report, final TmNodeReportArguments args) {
		final SmSequenceType expectedType = report.getExpectedType();
		if (expectedType == null) return;
		final SmSequenceType formulaType = report.getFormulaType();
		if (formulaType == null) return;

		final SmCardinality formulaCardinality = formulaType.quantifier();
		final SmCardinality expectedCardinality = expectedType.quantifier();

		if (formulaCardinality.getMaxOccurs() > expectedCardinality.getMaxOccurs()
				&& args.getCheckArguments().getLenientMaxOccursChecking()) {
			if (formulaCardinality.getMinOccurs() <= expectedCardinality.getMaxOccurs()
					&& formulaCardinality.getMaxOccurs() == Integer.MAX_VALUE) {
				// No error.
				expectedCardinality.getMaxOccurs();
			}
		}
	}

	/**
	 * Sorts must come before every child except comments. A sort after a non-sort child gets a
	 * structural error whose move target is the last non-sort, non-comment child before it; for
	 * example, [sort, value-of v, sort] flags the second sort with v as target.
	 */
	private static void checkSortPlacement(final TmNodeReport report) {
		final int count = report.getChildCount();
		boolean sawNonSort = false;
		TmNodeReport lastChildNonSort = null;
		for (int i = 0; i < count; i++) {
			final TmNodeReport child = report.getChild(i);

			if (child.getBinding() instanceof TmSort) {
				if (sawNonSort) {
					reportSortMisplaced(child, lastChildNonSort);
				}
				else {
					lastChildNonSort = child;
				}
			}
			else if (! (child.getBinding() instanceof TmComment)) {
				lastChildNonSort = child;
				sawNonSort = true;
			}
		}
	}

	private static void reportSortMisplaced(final TmNodeReport child, final TmNodeReport lastChildNonSort) {
		child.setStructuralErrorMoveTo(new TmSortStatementsBeforeAnythingException(),lastChildNonSort);
		child.setIsRecursivelyErrorFree(false);
	}

	private static TmNodeReport reportText(
			final TmText child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext,
			final SmSequenceType initialOutputType, final SmSequenceType parentOutputType, final int forEachMultiplicity, final TmNodeReportArguments args) {
		return new TmTextNodeAnalyzer().analyze( child, parentReport, dynamicContext, initialOutputType, parentOutputType, forEachMultiplicity, args);
	}

	private static TmNodeReport reportForEachGroup(
			final TmForEachGroup child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType,
			final SmSequenceType outputContext, final int forEachMultiplicity, final TmNodeReportArguments args) {

		final TmNodeReport report = new TmNodeReport(child, parentReport);

		// Context frame may be extended with namespaces below this node.
		final QmExprContext newContext = createNewLexicalContext(child, dynamicContext);
		report.setContext(newContext);
		report.setInitialOutputType(initialOutputType);
		

		final QmExprBundle formula = child.getSelect();

		analyzeFormula(report, formula, args, false);

		if (report.getFormulaType() != null)
			FormulaTypeChecker.checkTypeUsage(3, SMDT.REPEATING_ITEM,
					report.getFormulaType(), report.getXPathExpression(),
					args.getCheckArguments());

		final SmSequenceType newFocusType = report.getFormulaType().prime();
		report.setChildContext(
				DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(
						newFocusType,
						newContext));
		report.setFollowingContext(dynamicContext);

		// Analyze children.
		report.setOutputContextType(outputContext);
		report.setChildOutputContextType(outputContext);

		report.setRemainingOutputType(traverseChildren(
				report,
				initialOutputType,
				forEachMultiplicity,
				args));

		propagateMissingPreceding(report);

		checkSortPlacement(report);
		
		report.setExpectedType(uniqueChildExpectedType(report));
		checkExpectedCardinality(report, args);

		finalizeChildReports(report);

		initIsRecursivelyErrorFree( report );

		return report;
	}

	private static TmNodeReport reportChoose(
			final TmChoose child,
			final TmNodeReport parentReport,
			final QmExprContext dynamicContext,
			final SmSequenceType initialOutputType,
			final SmSequenceType outputType,
			final int forEachMultiplicity, final TmNodeReportArguments args) {

		final TmNodeReport report = new TmNodeReport(child, parentReport);

		report.setContext(dynamicContext);
		report.setChildContext(dynamicContext);
		report.setFollowingContext(dynamicContext);
		report.setOutputContextType(outputType);
		report.setChildOutputContextType(outputType);
		report.setInitialOutputType(initialOutputType);
		

		/*
		 * Every 'when' and 'otherwise' child is traversed with the initial output type;
		 * their remaining output types are merged into the final output type.
		 */


		final TmNode[] children = child.getChildren();
		final int childCount = children.length;
		final ArrayList childOutputTypes = new ArrayList();
		boolean itBroke = false;
		boolean hasOtherwise = false;


		// Every branch starts from initialOutputType. Identity with that object marks that no when
		// has been merged yet.
		SmSequenceType finalOutputType = initialOutputType;

		// Check that every child is a 'when' or 'otherwise' statement.
		// Traverse children on initial output type, producing result.

		TmNodeReport childWithComputedType = null;

		for (int i = 0; i < childCount; i++) {
			final TmNode childNode = children[i];

			if (childNode instanceof TmComment) {
				// Comments are reported but do not affect the output type.
				final TmNodeReport commentReport = createTemplateReport(
						childNode,
						report,
						dynamicContext,
						initialOutputType,
						outputType,
						forEachMultiplicity,
						args);

			}
			else     if (childNode instanceof TmWhen) {
				// A when after an otherwise gets an error report whose output types are
				// PREVIOUS_ERROR, and its body is not analysed as a branch.
				if (hasOtherwise) {
					reportStructuralError(
							report,
							initialOutputType,
							childNode,
							dynamicContext,
							new TmWhenAfterOtherwiseException(TmExceptionSeverity.ERROR));
					itBroke = true;
				} else {
					final TmNodeReport childReport = createTemplateReport(
							childNode,
							report,
							dynamicContext,
							initialOutputType,
							outputType,
							forEachMultiplicity,
							args);
					// The first when replaces the start value, and later ones keep only the
					// remainder common to all branches so far. A when whose body consumes nothing
					// returns the initial type itself, so the start marker stays in place.
					if (finalOutputType == initialOutputType) {
						finalOutputType = childReport.getRemainingOutputType();
					}
					else {
						finalOutputType =
							finalOutputType.leastCommonRemainder(childReport.getRemainingOutputType());
					}

					childOutputTypes.add(childReport.getRemainingOutputType());

					// Check for moved child.
					if (childWithComputedType == null) {
						childWithComputedType = findComputedChild( childReport);
					}

					// itBroke is set by a structural error or by a branch containing a
					// template-body child. Only when it stays false is the choose finished with
					// noOpFinish.
					if (itBroke || hasTemplateBodyChild(childReport)) {
						itBroke = true;
					}
				}
			} else if (childNode instanceof TmOtherwise) {
				if (hasOtherwise) {
					// Record error - duplicate 'otherwise'
					reportStructuralError( report,
							initialOutputType,
							childNode,
							dynamicContext,
							new TmOnlyOneOtherwiseException());
					itBroke = true;
				} else {
					final TmNodeReport childReport = createTemplateReport(
							childNode,
							report,
							dynamicContext,
							initialOutputType,
							outputType,
							forEachMultiplicity,
							args);
					childOutputTypes.add(childReport.getRemainingOutputType());
					hasOtherwise = true;
					if (itBroke || hasTemplateBodyChild(childReport)) {
						itBroke = true;
					}
					// An otherwise is always merged with leastCommonRemainder, never substituted.
					finalOutputType =
						finalOutputType.leastCommonRemainder(childReport.getRemainingOutputType());

					// Check for moved child.
					if (childWithComputedType == null) {
						childWithComputedType = findComputedChild(
								childReport);
					}
				}
			} else {
				// Any node other than a comment, when or otherwise gets a structural error. Its
				// descendants get reports that carry no exception of their own.
				itBroke = true;
				reportStructuralError(
						report,
						initialOutputType,
						childNode,
						dynamicContext,
						new TmOnlyWhenAndOtherwiseException());
			}

		}

		// Compute common missing preceding types. These apply to all children just
		// as well as to the choose itself.

		addCommonMissingTerms(report, initialOutputType);

		// Without an 'otherwise', the terms skipped by the branches are missing following terms.
		if (! hasOtherwise) {
			// With no otherwise, taking no branch leaves the output at the initial type less the
			// common missing preceding terms. Required terms between that point and the merged
			// final type are reported on the choose itself.
			recordMissingTerms(report, finalOutputType, 
					skipMatchedTerms(initialOutputType, report.getMissingPrecedingTerms()), 
					true /*isFollowingTerm*/);
		}

		// Handle corresponding children.
		for (int i = 0; i < childCount; i++) {
			final TmNode childNode = children[i];
			if (((childNode instanceof TmWhen))
					|| ((childNode instanceof TmOtherwise))) {
				// report.getChild(i) is taken to be the report of children[i]. This holds only
				// because every child node above, comments and erroneous ones included, produced
				// exactly one report, in order.
				SmSequenceType childOutputType = report.getChild(i).getRemainingOutputType();
				// A branch that left the type unchanged is measured from the initial type less the
				// terms just lifted to the choose, so those terms are not reported again as ending
				// terms.
				if (childOutputType == report.getChild(i).getInitialOutputType())
					childOutputType = skipMatchedTerms(initialOutputType, report.getMissingPrecedingTerms());
					
				recordMissingTerms(report.getChild(i), finalOutputType, childOutputType, 
						false /*isFollowingTerm*/);
			}
		}

		if (! itBroke) {
			noOpFinish(report);
		}

		// Check for unknown or invalid insertion.
		if (args.getCheckForMove()) {
			// childWithComputedType is the first computed child found, in branch order.
			moveErrorOnReorder(childWithComputedType, parentReport, report);
		}
		report.setRemainingOutputType(finalOutputType);


		// Unlike if and for-each, a choose keeps an expected type that several branches share.
		report.setExpectedType(commonChildExpectedType(report));
		initIsRecursivelyErrorFree( report );

		return report;
	}

	/**
	 * Returns the expected type shared, by identity, by every child that has one. Children without
	 * an expected type are ignored, and two different ones give null. For example, branches
	 * expecting A, none and A give A, while A and B give null.
	 */
	private static SmSequenceType commonChildExpectedType(
			final TmNodeReport report) {
		SmSequenceType result = null;
		for (int i = 0; i < report.getChildCount(); i++) {
			final SmSequenceType expectedType = report.getChild(i).getExpectedType();
			if (expectedType == null) continue;
			if (result != null && result != expectedType) return null;
			result = expectedType;
		}
		return result;
	}

	/**
	 * For each when and otherwise, this takes the first descendant with missing preceding terms
	 * and keeps the longest prefix shared by all of them, compared with equalsType. Descendants
	 * that left the output at initialOutputType are passed over. A descendant that consumed output
	 * without missing terms empties the list. For example, [a, b, c] and [a, b, d] give [a, b];
	 * that prefix is then removed from each descendant, leaving [c] and [d], and added to the
	 * choose.
	 */
	private static void addCommonMissingTerms(TmNodeReport report, SmSequenceType initialOutputType) {
		SmSequenceType[] candidates = null;

		final int childCount = report.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final TmNodeReport childReport = report.getChild(i);
			if ((childReport.getBinding() instanceof TmWhen)
					|| (childReport.getBinding() instanceof TmOtherwise)) {
				int descendentWithMissingPreceding = 0;
				for (; descendentWithMissingPreceding < childReport.getChildCount(); descendentWithMissingPreceding++) {
					final TmNodeReport childDescendent = childReport.getChild(descendentWithMissingPreceding);
					if (childDescendent.getMissingPrecedingTerms().length > 0) {
						// Here's the short list of common terms.
						if (candidates == null) {
							candidates = childDescendent.getMissingPrecedingTerms();
						}
						else {
							final SmSequenceType[] otherCandidates = childDescendent.getMissingPrecedingTerms();
							// Only the length of the shorter list is compared. If that whole
							// stretch matches, the candidates are cut to it; for example, [a, b,
							// c] against [a] gives [a].
							final int trimSize = Math.min(otherCandidates.length, candidates.length);
							int firstTrimmed = trimSize;

							for (int j = 0; j < trimSize; j++) {
								if (candidates[j].equalsType(otherCandidates[j])) {
									continue;
								}
								firstTrimmed = j;
								break;
							}

							// Trim the list.
							if (firstTrimmed < candidates.length) {
								final SmSequenceType[] trimmedCandidates = new SmSequenceType[firstTrimmed];
								for (int j = 0; j < trimmedCandidates.length; j++) {
									trimmedCandidates[j] = candidates[j];
								}
								candidates = trimmedCandidates;
							}
						}

						// Done looking at this sibling.
						break;
					}
					else if (childDescendent.getRemainingOutputType() == initialOutputType) {
						// Keep looking...
					}
					else {
						// Can't fix this up... there's a purely different type here.
						candidates = new SmSequenceType[0];
						break;
					}
				}
			}
			// An empty candidate list cannot grow again, so the scan stops.
			if (candidates != null && candidates.length == 0) break;
		}
		if (candidates == null || candidates.length == 0) return;
		// Move the missing preceding types to the next level up.
		for (int i = 0; i < childCount; i++) {
			final TmNodeReport childReport = report.getChild(i);
			if ((childReport.getBinding() instanceof TmWhen)
					|| (childReport.getBinding() instanceof TmOtherwise)) {
				for (int descendentWithMissingPreceding = 0; descendentWithMissingPreceding < childReport.getChildCount(); descendentWithMissingPreceding++) {
					final TmNodeReport childDescendent = childReport.getChild(descendentWithMissingPreceding);
					if (childDescendent.getMissingPrecedingTerms().length > 0) {
						final SmSequenceType[] allMissingTerms = childDescendent.getMissingPrecedingTerms();
						childDescendent.removeAllMissingPrecedingTerms();

						// Each contributing descendant's list starts with the common prefix, so
						// dropping its first candidates.length terms removes exactly the lifted
						// ones.
						for (int j = candidates.length; j < allMissingTerms.length; j++) {
							childDescendent.addMissingPrecedingTerm(allMissingTerms[j]);
						}
						break;
					}
				}
			}
		}
		// Now record the common missing preceding types.
		for (int j = 0; j < candidates.length; j++) {
			report.addMissingPrecedingTerm(candidates[j]);
		}



	}

	private static TmNodeReport reportWhen(
			final TmWhen child,
			final TmNodeReport parentReport,
			final QmExprContext dynamicContext,
			final SmSequenceType initialOutputType,
			final SmSequenceType outputContextType,
			final int forEachMultiplicity, final TmNodeReportArguments args) {
		final TmNodeReport report = new TmNodeReport(child, parentReport);

		report.setContext(dynamicContext);
		report.setFollowingContext(dynamicContext);

		// Analyze expected types.
		analyzeFormula(report, child.getTest(), args, true);

		// Children may not extend the context.
		final QmExprContext lexicalContext = dynamicContext;
		report.setChildContext(lexicalContext);


		report.setOutputContextType(outputContextType);
		report.setChildOutputContextType(outputContextType);
		report.setInitialOutputType(initialOutputType);
		

		// A 'when' must be inside a 'choose'.
		if (parentReport == null || ! (parentReport.getBinding() instanceof TmChoose)) {
			report.setStructuralError(new TmNodeKindMustBeInsideNodeKindException(child.getXmlName(),
					XslConstants.XSL_CHOOSE));
		}

		// Children are still analysed after a placement error, so they all get reports.
		final SmSequenceType childFinalOutputType = traverseChildren(
				report,
				initialOutputType,
				forEachMultiplicity,
				args);


		report.setRemainingOutputType(childFinalOutputType);

		// Get the common children expected type.
		report.setExpectedType(uniqueChildExpectedType(report));

		initIsRecursivelyErrorFree( report );
		return report;
	}

	private static TmNodeReport reportOtherwise(
			final TmOtherwise child,
			final TmNodeReport parentReport,
			final QmExprContext dynamicContext,
			final SmSequenceType initialOutputType,
			final SmSequenceType outputContextType,
			final int forEachMultiplicity, final TmNodeReportArguments args) {
		final TmNodeReport report = new TmNodeReport(child, parentReport);

		report.setContext(dynamicContext);
		report.setChildContext(dynamicContext);
		report.setFollowingContext(dynamicContext);


		report.setOutputContextType(outputContextType);
		report.setChildOutputContextType(outputContextType);
		report.setInitialOutputType(initialOutputType);
		

		// An 'otherwise' must be inside a 'choose'.
		if (parentReport == null || ! (parentReport.getBinding() instanceof TmChoose)) {
			report.setStructuralError(new TmNodeKindMustBeInsideNodeKindException(XslConstants.XSL_OTHERWISE,
					XslConstants.XSL_CHOOSE));
		}

		final SmSequenceType childFinalOutputType = traverseChildren(
				report,
				initialOutputType,
				forEachMultiplicity,
				args);

		report.setRemainingOutputType(childFinalOutputType);

		report.setExpectedType(uniqueChildExpectedType(report));

		initIsRecursivelyErrorFree( report );
		return report;
	}

	private static TmNodeReport reportComment(
			final TmComment child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType,
			final SmSequenceType outputContextType, final int forEachMultiplicity, final TmNodeReportArguments args) {

		final TmNodeReport report = new TmNodeReport(child, parentReport);

		report.setContext(dynamicContext);
		report.setInitialOutputType(initialOutputType);
		

		// Following context
		report.setFollowingContext(dynamicContext);
		// Children may not extend the context.
		report.setChildContext(dynamicContext);

		report.setOutputContextType(outputContextType);
		report.setChildOutputContextType(outputContextType);
		report.setRemainingOutputType(initialOutputType);

		// The body is checked against STRING and its result is discarded. The node itself consumes
		// no output, so the remaining type stays the initial one.
		traverseChildren(report, SMDT.STRING,
				forEachMultiplicity, args);


		initIsRecursivelyErrorFree( report );
		return report;
	}

	private static TmNodeReport reportProcessingInstruction(
			final TmProcessingInstruction child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType,
			final SmSequenceType outputContextType, final int forEachMultiplicity, final TmNodeReportArguments args) {

		final TmNodeReport report = new TmNodeReport(child, parentReport);

		report.setContext(dynamicContext);
		report.setInitialOutputType(initialOutputType);
		

		// Following context
		report.setFollowingContext(dynamicContext);
		// Children may not extend the context.
		report.setChildContext(dynamicContext);

		report.setOutputContextType(outputContextType);
		report.setChildOutputContextType(outputContextType);
		report.setRemainingOutputType(initialOutputType);

		traverseChildren(report, SMDT.STRING,
				forEachMultiplicity, args);
		initIsRecursivelyErrorFree( report );
		return report;
	}

	private static TmNodeReport reportParam(
			final TmParam child,
			final TmNodeReport parentReport,
			final QmExprContext dynamicContext,
			final SmSequenceType initialOutputType,
			final SmSequenceType outputContextType,
			final int forEachMultiplicity, final TmNodeReportArguments args) {
		// Is the param a 'template parameter'?


		final TmNodeReport report = new TmNodeReport(child, parentReport);

		boolean isTemplateParam = false;
		// Without a parent, or under anything but a template, a param is an error.
		if (parentReport != null) {

			// May be a template parm.
			if (parentReport.getBinding() instanceof TmTemplate) {
				isTemplateParam = true;

				// Check that the previous sibling is also a parameter.
				final TmNodeReport prevSibling =
					previousSibling(report);
				// Template parameters must lead the template. The immediately preceding sibling
				// report must be absent, another param, or a comment; for example, [param a,
				// comment, param b] is accepted, while [param a, value-of, param b] flags b.
				if (prevSibling == null
						|| (prevSibling.getBinding() instanceof TmParam)
						|| (prevSibling.getBinding() instanceof TmComment)) {
					// Do nothing.
				}
				else {
					isTemplateParam = false;
				}
			}

		}

		if (isTemplateParam) {
			report.setContext(dynamicContext);
			report.setChildContext(dynamicContext);
			// The declared type is bound on the following context only, so the name is visible to
			// later siblings but not to the param itself.
			report.setFollowingContext(DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(
							child.getName(),child.getType().getType(),dynamicContext));

			report.setOutputContextType(outputContextType);
			report.setChildOutputContextType(outputContextType);
			report.setInitialOutputType(initialOutputType);
			// A param consumes no output, so the remaining type is the initial one.
			report.setRemainingOutputType(initialOutputType);
		}
		else {
			report.setContext(dynamicContext);
			report.setChildContext(dynamicContext);
			report.setFollowingContext(dynamicContext);
			report.setOutputContextType(outputContextType);
			report.setChildOutputContextType(outputContextType);
			report.setInitialOutputType(initialOutputType);
			report.setRemainingOutputType(initialOutputType);
			
			report.setStructuralError(new TmElementUsedWhereNotPermittedException(XslConstants.XSL_PARAM));
		}

		traverseNoChildren(report, true /*allowsComments*/, args);

		initIsRecursivelyErrorFree( report );
		return report;
	}

	private static TmNodeReport reportSort(
			final TmSort child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType,
			final SmSequenceType outputContextType, final int forEachMultiplicity, final TmNodeReportArguments args) {

		final TmNodeReport report = new TmNodeReport(child, parentReport);
		report.setContext(dynamicContext);
		// Following context
		report.setFollowingContext(dynamicContext);
		// Children may not extend the context.
		report.setChildContext(dynamicContext);

		report.setOutputContextType(outputContextType);
		report.setChildOutputContextType(outputContextType);
		report.setInitialOutputType(initialOutputType);
		// A sort consumes no output.
		report.setRemainingOutputType(initialOutputType);

		analyzeFormula(report, child.getSelect(), args, false);

		// A sort is allowed under for-each, apply-templates or for-each-group. A sort with no
		// parent gets no placement error.
		if (parentReport != null) {
			final TmNode parentBinding = parentReport.getBinding();
			if (! (parentBinding instanceof TmForEach
					|| parentBinding instanceof TmApplyTemplates
					|| parentBinding instanceof TmForEachGroup)) {
				report.setStructuralError(new TmElementUsedWhereNotPermittedException(
						XslConstants.XSL_SORT));
			}
		}
		traverseNoChildren(report, true /*allowsComments*/, args);


		initIsRecursivelyErrorFree( report );
		return report;
	}

	private static TmNodeReport reportVariable(final TmVariable binding, final TmNodeReport parentReport, final QmExprContext inputContext,
			final SmSequenceType initialOutputType, final SmSequenceType outputContextType, final int forEachMultiplicity, final TmNodeReportArguments args) {
		final TmNodeReport report = new TmNodeReport(binding, parentReport);

		report.setOutputContextType(outputContextType);
		report.setChildOutputContextType(outputContextType);
		report.setInitialOutputType(initialOutputType);
		

		report.setContext(inputContext);
		report.setChildContext(inputContext);

		final SmSequenceType varType;
		if (binding.getSelect() != null) {
			final QmExprBundle select = binding.getSelect();
			analyzeFormula(report, select, args, false);
			traverseNoChildren(report, true /*allowsComments*/, args);
			varType = report.getFormulaType();
		}
		else {
			// Without a select, the body is traversed against PREVIOUS_ERROR so its content is
			// never matched against the surrounding output, and the variable's type is built from
			// the children instead.
			final SmSequenceType childOutputType = SMDT.PREVIOUS_ERROR;
			traverseChildren(report, childOutputType, forEachMultiplicity, args);
			varType = computeChildrenType(report);
		}

		final ExpandedName varName = binding.getName();
		// Only a non-null, non-empty name is bound. Otherwise later siblings see the input context
		// unchanged.
		if (varName != null && varName.length() != 0) {
			report.setFollowingContext(
					DefaultQmExprContextFactoryFactory.getInstance().createWithNewVariable(
							varName,
							varType,
							inputContext));
		}
		else {
			report.setFollowingContext(inputContext);
		}

		// A variable consumes no output.
		report.setRemainingOutputType(initialOutputType);

		initIsRecursivelyErrorFree( report );

		return report;
	}

	private static TmNodeReport reportWithParam(
			final TmWithParam child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType,
			final SmSequenceType outputContextType, final int forEachMultiplicity, final TmNodeReportArguments args) {
		throw new UnsupportedOperationException("NYI");
	}

	/**
	* Traverse a node which does not accept children. Every child gets a report
	* with a structural error, unless it is an allowed comment.
	*
	* @param parentReport The report whose children are reported.
	* @param allowsComments True if comment children are accepted.
	* @param args Arguments for analysis.
	*/
	public static void traverseNoChildren(
			final TmNodeReport parentReport,
			final boolean allowsComments, final TmNodeReportArguments args) {
		final QmExprContext childContext = parentReport.getChildContext();
		if (childContext == null) {
			throw new RuntimeException("Child context must have been set");
		}
		if (parentReport.getChildOutputContext() == null) {
			throw new RuntimeException("Child output context must have been set");
		}
		if (parentReport.getOutputContext() == null) {
			throw new RuntimeException("Output context must have been set");
		}

		final TmNode binding = parentReport.getBinding();
		final TmNode[] children = binding.getChildren();
		// Cancellation stops the loop before the next child, and later children get no reports.
		for (int i = 0; i < children.length
				&& (! args.getCancelChecker().hasBeenCancelled()); i++) {
			final TmNode childNode = children[i];

			generateReportNoChildren(
					allowsComments, false, childNode,
					parentReport, args);
		}
	}

	/**
	 * Builds one report for a child of a node that permits no children. Its initial and remaining
	 * output types are PREVIOUS_ERROR, so neither it nor its subtree is matched against the
	 * output. An allowed comment is marked error free. Anything else gets
	 * TmThisStatementNotAllowedHereException when statementSpecificError is true, and
	 * TmNoStatementsAllowedHereException otherwise.
	 */
	public static void generateReportNoChildren(
			final boolean allowsComments, final boolean statementSpecificError,
			final TmNode childNode, final TmNodeReport parentReport, final TmNodeReportArguments args) {
		final SmSequenceType finalOutputType = SMDT.PREVIOUS_ERROR;

		final boolean isComment;

		if (allowsComments && (childNode instanceof TmComment)) {
			isComment = true;
		}
		else {
			isComment = false;
		}

		final TmNodeReport childReport;

		// Generate a childReport for the child.
		childReport = new TmNodeReport(
				childNode, parentReport);
		childReport.setChildContext(parentReport.getChildContext());
		childReport.setContext(parentReport.getChildContext());

		childReport.setOutputContextType(parentReport.getChildOutputContext());
		childReport.setChildOutputContextType(parentReport.getChildOutputContext());
		childReport.setInitialOutputType(finalOutputType);
		
		
		// Set an error on the child.

		if (isComment) {
			childReport.setIsRecursivelyErrorFree(true);
		}
		else if (statementSpecificError) {
			childReport.setStructuralError(
					new TmThisStatementNotAllowedHereException());
		}
		else {
			childReport.setStructuralError(
					new TmNoStatementsAllowedHereException());
		}

		childReport.setRemainingOutputType(SMDT.PREVIOUS_ERROR);


		if (childNode instanceof TmMarker) {
			// A marker keeps its marker type as the computed type, so findComputedChild and
			// reorder matching can still find it.
			childReport.setComputedType(((TmMarker)childNode).getMarkerType());
		}

		// Traverse children.
		traverseChildren(childReport, SMDT.PREVIOUS_ERROR,
				2, args);


	}

	/**
	* If this report has no local errors, it is recursively error free when
	* all of its children are; otherwise it is not.
	*
	* @param report The report to update.
	*/
	public static void initIsRecursivelyErrorFree( final TmNodeReport report) {
		if (hasNoLocalErrors(report)) {
			final boolean allChildrenSane = allChildrenErrorFree(report);
			report.setIsRecursivelyErrorFree(allChildrenSane);
		}
		else {
			report.setIsRecursivelyErrorFree(false);
		}
	}

	/**
	* If all children are error free, return this flag.
	*
	* @param report Children of this node will be checked.
	* @return true if the children are all error free.
	*/
	private static boolean allChildrenErrorFree(final TmNodeReport report) {
		final int count = report.getChildCount();
		for (int i = 0; i < count; i++) {
			final TmNodeReport child = report.getChild(i);

			// Missing preceding terms on a child count against the parent even when the child
			// itself is flagged error free.
			if (! child.isRecursivelyErrorFree()) {
				// We have an error already.
				return false;
			}
			else if (child.getHasMissingPrecedingTerms()) {
				// The sequence doesn't match, it's an error!
				return false;
			}
		}
		return true;
	}

	/**
	* Determine if the node has any "local errors".
	* @param report The report to check for local errors; does not check
	* children.
	* @return True if there are no local errors.
	*/
	private static boolean hasNoLocalErrors(final TmNodeReport report) {
		// Every report must have both output contexts set before its error state is computed.
		// Error-path reports set them to PREVIOUS_ERROR or to the parent's context.
		if (report.getOutputContext() == null) {
			throw new IllegalArgumentException("Null output context");
		}
		if (report.getChildOutputContext() == null) {
			throw new IllegalArgumentException("Null child output context");
		}
		// Return true if there are no structural errors.
		if (report.getStructuralError() == null
				&& report.getReferencedSchemaError() == null
				&& report.getOutputContextError() == null
				&& (! report.getIsMissing())
				&& (! report.hasExtendedErrors())
				&& (! report.getHasMissingEndingTerms())
				&& (! report.getHasMissingFollowingTerms())) {
			return true;
		}
		return false;
	}

	///////////////////////
	//
	//     PRIVATE METHODS
	//
	///////////////////////

	private static TmNodeReport reportStructuralError(
			final TmNodeReport parentReport,
			final SmSequenceType initialOutputType,
			final TmNode child,
			final QmExprContext dynamicContext,
			final TmException e) {
		// Builds a report carrying the given error for child, plus reports for its whole subtree,
		// whose descendants carry no exception. All output types are PREVIOUS_ERROR, so nothing in
		// the subtree is matched against the output.
		final TmNodeReport childReport = new TmNodeReport(child, parentReport);

		childReport.setInitialOutputType(initialOutputType);
		
		childReport.setContext(dynamicContext);

		childReport.setOutputContextType(SMDT.PREVIOUS_ERROR);
		childReport.setChildOutputContextType(SMDT.PREVIOUS_ERROR);
		childReport.setChildContext(dynamicContext);

		childReport.setRemainingOutputType(SMDT.PREVIOUS_ERROR);

		childReport.setStructuralError(e);


		final TmNode[] children = child.getChildren();
		for (int i = 0; i < children.length; i++) {
			reportStructuralError(
					childReport, initialOutputType, children[i], dynamicContext, null);
		}
		return childReport;
	}



	private static TmNodeReport lastChild(final TmNodeReport parentReport) {
		final int childCount = parentReport.getChildCount();
		if (childCount == 0) return null;
		return parentReport.getChild(childCount - 1);
	}

	private static TmNodeReport previousSibling(final TmNodeReport report) {
		final TmNodeReport parentReport = report.getParent();
		if (parentReport == null) return null;
		final int index = parentReport.getIndexOfChild(report);

		if (index > 0) {
			return parentReport.getChild(index - 1);
		}
		return null;
	}

	private static TmNodeReport nextSibling(final TmNodeReport report) {
		final TmNodeReport parentReport = report.getParent();
		if (parentReport == null) return null;
		final int index = parentReport.getIndexOfChild(report);

		if (index < parentReport.getChildCount() - 1) {
			return parentReport.getChild(index + 1);
		}
		return null;
	}

	/**
	* Treat previous children as a sequential group of siblings. Treat the ancestors
	* of this report as having come before the previous child.
	*
	* @param report What is the node I'm talking about?
	* @return The previous sibling, or the parent if there is no previous sibling.
	* A null result means I'm talking about the root node.
	*/
	private static TmNodeReport precedingSiblingOrParent(final TmNodeReport report) {
		final TmNodeReport parentReport = report.getParent();
		if (parentReport == null) return null;
		final int index = parentReport.getIndexOfChild(report);

		if (index > 0) {
			return parentReport.getChild(index - 1);
		}
		return parentReport;
	}


	/**
	* Find a preceding report which had a different initial output type.
	*
	* @param startReport Report to start from.
	* @param initialOutputType Initial output type to compare with.
	* @return The preceding report, or null.
	*/
	private static TmNodeReport findPrecedingAncestor(
			final TmNodeReport startReport, final SmSequenceType initialOutputType) {
		// Walks back through preceding siblings, then the parent and its preceding siblings, and
		// so on. Returns the first report whose initial output type is a different object from the
		// given one, or null at the root.
		TmNodeReport report = startReport;
		for (;;) {
			if (report == null) return null;
			report = precedingSiblingOrParent(report);
			// Reached the root; the next pass returns null.
			if (report == null) continue;

			if (report.getInitialOutputType() != initialOutputType) {
				return report;
			}
		}
	}

	/**
	* Collect the report and its preceding siblings which have missing preceding
	* terms or are markers.
	*/
	private static TmNodeReport[] collectMissingReports(final TmNodeReport report) {
		// Starts at report itself and steps back over preceding siblings only, never up to the
		// parent. The result is nearest first; for children [x, y, z] started at z, it holds
		// whichever of z, y, x qualify, in that order.
		final ArrayList missingReports = new ArrayList();
		TmNodeReport currentReport = report;
		while (currentReport != null) {
			currentReport = addIfMissingAndStepBack(currentReport, missingReports);
		}

		final TmNodeReport[] returnedResult = (TmNodeReport[]) missingReports.toArray(new TmNodeReport[0]);
		return returnedResult;
	}

	private static TmNodeReport addIfMissingAndStepBack(TmNodeReport currentReport, final ArrayList missingReports) {

		// Any node which provides a missing preceding term is considered a missing report.
		// Markers are always considered missing reports.
		if (currentReport.getMissingPrecedingTerms().length > 0
				|| (currentReport.getBinding() instanceof TmMarker)) {
			missingReports.add(currentReport);
		}
		
		final TmNodeReport parentReport = currentReport.getParent();
		if (parentReport == null) return null;
		final int index = parentReport.getIndexOfChild(currentReport);

		if (index > 0) {
			currentReport = parentReport.getChild(index - 1);
		}
		else {
			currentReport = null;
		}

		return currentReport;
	}


	/**
	* Report missing terms. We assume that the output type leads up to the
	* expected type.
	*
	* @param report Set on this report.
	* @param expectedType The expected type which this report provides.
	* @param outputType The skipped types range from the output type to the
	* expected type.
	* @param isFollowingTerm True if the missing terms have skipped to a "following
	* condition" or false if this has skipped to a "previous condition".
	*/
	private static void recordMissingTerms(
			final TmNodeReport report,
			final SmSequenceType expectedType,
			final SmSequenceType outputType,
			final boolean isFollowingTerm) {
		final SmSequenceType[] missedTypes = outputType.getSkippedTermsTo(expectedType);

		for (int j = 0; j < missedTypes.length; j++) {
			final SmSequenceType missedType = missedTypes[j];
			// Only required terms are reported: terms with minOccurs 0, terms already accounted
			// for, and text terms never are. For example, skipped terms a (1..1), b (0..1) and
			// text give only a.
			if (missedType.quantifier().getMinOccurs() > 0 && (! missedType.getIsAccountedFor()) 
					&& ! SmSequenceTypeSupport.isText(missedType)) {

				if (isFollowingTerm) {
					report.addMissingFollowingTerm(missedType);
				}
				else {
					report.addMissingEndingTerm(missedType);
				}
				report.setIsRecursivelyErrorFree(false);
			}
		}
	}

	/**
	* Skip the given terms from the start of the output type.
	*
	* @param initialOutputType Output type to skip from.
	* @param missingPrecedingTerms Terms to skip, in order.
	* @return The remaining type, or void if a term cannot be skipped.
	*/
	private static SmSequenceType skipMatchedTerms(SmSequenceType initialOutputType, final SmSequenceType[] missingPrecedingTerms) {
		if (missingPrecedingTerms == null) return initialOutputType;
		for (int i = 0; i < missingPrecedingTerms.length; i++) {
			final SmSequenceTypeRemainder remainingType =
				initialOutputType.getRemainingAfterType(
						missingPrecedingTerms[i], true /*discardAnnotations*/);
			if (remainingType == null) {
				return SMDT.VOID;
			}

			initialOutputType = remainingType.getRemainder();
		}
		return initialOutputType;
	}


	/**
	* Check for a schema component which could be the source of this error.
	*/
	public static void checkSchemaComponentErrors(final TmNodeReport report, final SmSequenceType finalType) {
		findSchemaError(finalType);
	}

	private static TnsError findSchemaError(final SmSequenceType finalType) {
		final SmParticleTerm term = finalType.getParticleTerm();
		if (term != null) {
			final Iterator errors = term.getErrors(TnsErrorSeverity.ERROR, false);
			if (errors.hasNext()) {
				final TnsError error = (TnsError)errors.next();
				return error;
			}
		}
		final SmType elementType = SmSequenceTypeSupport.getActualElementType(finalType);
		if (elementType != null) {
			final Iterator errors = elementType.getErrors(TnsErrorSeverity.ERROR, false);
			if (errors.hasNext()) {
				final TnsError error = (TnsError)errors.next();
				return error;
			}
		}
		return null;
	}




	/**
	* Finish the child reports unless this report has a child with a template body.
	*
	* @param report Already analyzed, with children.
	*/
	private static void finalizeChildReports(final TmNodeReport report) {
		if (! hasTemplateBodyChild(report)) {
			noOpFinish(report);
		}
	}

	private static boolean hasTemplateBodyChild(final TmNodeReport report) {

		for (int i = 0; i < report.getChildCount(); i++) {
			final TmNode bindingClass = report.getChild(i).getBinding();
			if (bindingClass instanceof TmHasTemplateBody) {
				if (bindingClass instanceof TmComment) continue;
				return true;
			}
		}
		return false;
	}

	private static void noOpFinish(final TmNodeReport report) {
	}

	/**
	* Initialize fields appropriately so we can examine this node for suitability,
	* in terms of expected remainders, etc.
	*
	* @param report Output context type must have been set.
	* @param remainingSequence The type which this node produces.
	* @param discardAnnotations Passed on when matching the produced type.
	* @param args Arguments for analysis.
	*/
	public static void initForOutputMatch(
			final TmNodeReport report, final SmSequenceType remainingSequence,
			final boolean discardAnnotations, final TmNodeReportArguments args) {
		SmSequenceType currentType = report.getInitialOutputType();
		SmSequenceType finalType = remainingSequence;

		if (currentType == null) {
			throw new NullPointerException("Initial output type must have been set");
		}

		// After an earlier error nothing is matched. The remaining type stays PREVIOUS_ERROR and
		// no error is set, so an error is reported once instead of on every later sibling.
		if (SmSequenceTypeSupport.isPreviousError(currentType)) {
			// The previous result is taken as acceptable.
			report.setRemainingOutputType(currentType);
			report.setOutputContextError(null);
			return;
		}


		// On a match, the matched term becomes the expected type and the remainder becomes the
		// output type for the next sibling. Any terms passed over to reach the match form the
		// skipped type.
		final SmSequenceTypeRemainder match = currentType.getRemainingAfterType(
						finalType,
						discardAnnotations);

		SmSequenceType skippedType = null;
		if (match != null) {
			currentType = match.getRemainder();
			skippedType = match.getSkipped();
			// We now know the expected type which we want.
			report.setExpectedType(match.getMatched());

		}


		// A failed match is detected by the expected type still being null, so callers must not
		// set the expected type before this call. The remaining type is reset to the initial one,
		// so the next sibling is matched against the same output as this one.
		if (report.getExpectedType() == null) {
			// The produced type didn't match. If a preceding report could have
			// accepted it, it is a cardinality error.
			currentType = report.getInitialOutputType();
			// If an earlier report with a different initial output type could have accepted this
			// type, the error is classed as cardinality rather than as unexpected content.
			final TmNodeReport parent = findPrecedingAncestor(report, report.getInitialOutputType());
			if (parent != null && parent.getInitialOutputType().getRemainingAfterType(
						finalType,
						discardAnnotations) != null) {
				report.setOutputContextError( TemplateOutputContextError.CARDINALITY);
			}
			else if (SmSequenceTypeSupport.isText(finalType)
					|| SmSequenceTypeSupport.isValueType(finalType)) {
				report.setOutputContextError( TemplateOutputContextError.UNEXPECTED_TEXT);
			} else {
				report.setOutputContextError( TemplateOutputContextError.UNEXPECTED);
			}
		}
		else {
			report.setOutputContextError( null );

			// Under any-type content no term is required, so skipped terms are not reported as
			// missing.
			if (report.getOutputContext() != SMDT.ANY_TYPE_CHILD_CONTENT) {
				recordMissingPrecedingTerms( skippedType, report, args);
			}
		}
		// The following output type is, well, what it is.
		report.setRemainingOutputType(currentType);
	}

	/**
	 * Record the terms which were skipped to reach the matched type as missing
	 * preceding terms.
	 * 
	 * @param currentType
	 *            The skipped type.
	 * @param child
	 *            The report to record on.
	 * @param args
	 *            Arguments for analysis.
	 */
	private static void recordMissingPrecedingTerms(
			SmSequenceType currentType, final TmNodeReport child, final TmNodeReportArguments args) {

		if (SmSequenceTypeSupport.isVoid(currentType)) return;
		int position = 0;
		for (;;) {
			final SmSequenceTypeRemainder match = currentType.skip();
			if (match == null) return;

			// Void terms are passed over without counting them.
			if (SmSequenceTypeSupport.isVoid(
						match.getMatched())) {
				currentType = match.getRemainder();
				continue;
			}

			boolean isMissing = true;
			final SmSequenceType matchedType = match.getMatched();
			currentType = match.getRemainder();
			// Terms already accounted for are never missing, but they still advance position.
			if (! matchedType.getIsAccountedFor()) {
				// Only the first non-void skipped term can be excused as the rename target of the
				// previous sibling. For example, if that sibling was renamed to b and the skipped
				// terms are b then c, only c is missing.
				if (position == 0) {
					// Is the preceding input term a renamed version of this term?
					final TmNodeReport precedingInputSibling = previousSibling(child);
					if (precedingInputSibling != null
						&& precedingInputSibling.getRenameTo() != null
						&& precedingInputSibling.getRenameTo().equals(
								SmSequenceTypeSupport.getElementOrAttributeName(matchedType))) {
						isMissing = false;
					}
				}

				if (isMissing) {
					// The flag is set even when the terms themselves are not recorded, so
					// error-free checks still work with recording off.
					child.setHasMissingPrecedingTerms(true);
					if (args.isRecordingMissing()) {
						child.addMissingPrecedingTerm(
								matchedType);
					}
				}
			}

			position++;
		}
	}

	/**
	* Examine the children of the report. If any of them had a missing preceding term,
	* and their immediate initial output type was the parent's initial type, then we
	* have to add the missing preceding term to the parent node, and update our records.
	*/
	private static void propagateMissingPreceding(final TmNodeReport report) {
		// Only the leading run of children that start on the parent's own initial output type,
		// compared by identity, is examined. The first of them with missing preceding terms hands
		// all its terms to the parent, keeps none, and ends the scan. Missing terms of a child
		// that starts later stay on that child.
		final SmSequenceType testType = report.getInitialOutputType();

		for (int i = 0; i < report.getChildCount(); i++) {
			final TmNodeReport child = report.getChild(i);
			if (child.getInitialOutputType() != testType) {
				return;
			}

			if (child.getHasMissingPrecedingTerms()) {
				report.setHasMissingPrecedingTerms(true);

				final SmSequenceType[] allChildMissing = child.getMissingPrecedingTerms();

				for (int j = 0; j < allChildMissing.length; j++) {
					report.addMissingPrecedingTerm(allChildMissing[j]);
				}

				child.removeAllMissingPrecedingTerms();

				return;
			}
		}
	}

	private static void moveErrorOnReorder(final TmNodeReport errorChild,
			final TmNodeReport parentInputReport, final TmNodeReport parentOutputReport) {
		// If the error child produced a schema error which matches a missing
		// preceding term, move the error to the parent output report.
		if (errorChild == null) return;

		final TemplateOutputContextError oce = errorChild.getOutputContextError();
		if (oce == null) return;
		// Only output context errors tied to a schema component are moved.
		if (! oce.getHadSchemaComponent()) return;
		final SmSequenceType errorChildComputedType = errorChild.getComputedType();

		if (! extendedMatchForReorder(parentInputReport, parentOutputReport, errorChildComputedType, false)) return;

		// The error moves from the child to the parent output report. Callers run
		// initIsRecursivelyErrorFree on the parent afterwards, so the move must come before that
		// call for the moved error to count.
		parentOutputReport.setOutputContextError(errorChild.getOutputContextError());
		errorChild.setOutputContextError(null);
		initIsRecursivelyErrorFree( errorChild );
	}


	/**
	* Check whether the preceding input has a name matching the final type, and
	* record it as the rename target.
	*
	* @param parentInputReport Report whose initial output type is searched.
	* @param finalType The type to match.
	* @param discardAnnotations Passed on when matching the type.
	* @return true if a rename target was recorded.
	*/
	public static boolean extendedMatchForNamespaceChange(
			final TmNodeReport parentInputReport,
			final SmSequenceType finalType,
			final boolean discardAnnotations) {
		SmSequenceType currentType = parentInputReport.getInitialOutputType();

		// Terms are dropped from the front one at a time until the final type matches. The first
		// match decides, and only a named match is recorded as the rename target.
		for (;;) {
			final SmSequenceTypeRemainder match = currentType.getRemainingAfterType(finalType, discardAnnotations);
			if (match != null) {
				final SmSequenceType primedType = primeChoiceType(SmSequenceTypeSupport.removeUnnamed(match.getMatched()), finalType);
				final ExpandedName name = SmSequenceTypeSupport.getElementOrAttributeName(primedType);

				if (name != null) {
					// Detect a possible rename...
					parentInputReport.setRenameTo(name);
					return true;
				}
				return false;
			}
			final SmSequenceTypeRemainder skipped = currentType.skip();
			if (skipped == null) break;
			currentType = skipped.getRemainder();
		}


		return false;
	}

	/**
	* Check whether the final type matches a named term of the report's initial
	* output type, and record a namespace mismatch error if so.
	*/
	private static boolean checkNamespaceMismatch(final TmNodeReport parentReport,
			final SmSequenceType finalType, final boolean discardAnnotations) {

		SmSequenceType currentType = parentReport.getInitialOutputType();

		// This is the same scan as extendedMatchForNamespaceChange, but a named match sets
		// UNEXPECTED_NS_MISMATCH on the report.
		for (;;) {
			final SmSequenceTypeRemainder match = currentType.getRemainingAfterType(finalType, discardAnnotations);
			if (match != null) {
				final SmSequenceType primeType = primeChoiceType(SmSequenceTypeSupport.removeUnnamed(match.getMatched()), finalType);
				final ExpandedName name = SmSequenceTypeSupport.getElementOrAttributeName(primeType);

				if (name != null) {
					// Found a name.
					parentReport.setOutputContextError(
							TemplateOutputContextError.UNEXPECTED_NS_MISMATCH);
					return true;
				}
				return false;
			}
			final SmSequenceTypeRemainder skipped = currentType.skip();
			if (skipped == null) break;
			currentType = skipped.getRemainder();
		}
		return false;
	}


	/*
	 * Sometimes we have a choice between unnamed and named schema component; we want to pick the
	 * right one. Return the prime of the first alternative which matches.
	 */
	private static SmSequenceType primeChoiceType(SmSequenceType matchedType, final SmSequenceType expectedType) {
		matchedType = matchedType.prime();
		switch (matchedType.getTypeCode()) {
		// Type codes whose alternatives are examined.
		case 11:
		case 10:
			// For these type codes, the first alternative that accepts the expected type is primed
			// in turn, recursively. If no alternative does, the primed type itself is returned.
			final SmSequenceType[] allTypes = SmSequenceTypeSupport.getAllChoices(matchedType);
			for (int i = 0; i < allTypes.length; i++) {
				final SmSequenceTypeRemainder remainder =
					allTypes[i].getRemainingAfterType(expectedType,true);
				if (remainder != null) {
					return primeChoiceType(remainder.getMatched(), expectedType);
				}
			}
			break;
		default:
		}
		return matchedType;
	}


	/**
	 * Builds the sequence of the children's types. A non-void computed type is used as is; the
	 * body of an if becomes optional; the body of a for-each or for-each-group becomes repeating;
	 * choose, when, otherwise and anything else add void. For example, a child computing A
	 * followed by an if whose body computes B gives A then optional B.
	 */
	private static SmSequenceType computeChildrenType(final TmNodeReport report) {
		SmSequenceType result = SMDT.VOID;

		for (int i = 0; i < report.getChildCount(); i++) {
			final TmNodeReport childReport = report.getChild(i);
			SmSequenceType childType = SMDT.VOID;
			// First try use the declared type.
			if (childReport.getComputedType() != null && ! SmSequenceTypeSupport.isVoid(childReport.getComputedType())) {
				childType = childReport.getComputedType();
			}
			else {
				final TmNode node = childReport.getBinding();
				if (node instanceof TmIf) {
					childType = computeChildrenType(childReport);
					if (! SmSequenceTypeSupport.isVoid(childType)) {
						childType = SmSequenceTypeFactory.createRepeats(childType, SmCardinality.OPTIONAL).simplify(false);
					}
				}
				if (node instanceof TmForEach
						|| node instanceof TmForEachGroup) {
					childType = computeChildrenType(childReport);
					if (! SmSequenceTypeSupport.isVoid(childType)) {
						childType = SmSequenceTypeFactory.createRepeats(childType, SmCardinality.REPEATING).simplify(false);
					}
				}
				else if (node instanceof TmChoose) {
					// No type is computed for these.
				}
				else if (node instanceof TmWhen) {
				}
				else if (node instanceof TmOtherwise) {
				}
			}
			result = SmSequenceTypeFactory.createSimplifiedSequence(result,
					childType);
		}

		return result;
	}

	/**
	 * Depth-first, in order, this finds the first child with a non-void computed type. It looks
	 * inside if, choose, when, otherwise, for-each and for-each-group only, and returns null if
	 * nothing is found.
	 */
	private static TmNodeReport findComputedChild(final TmNodeReport report) {
		for (int i = 0; i < report.getChildCount(); i++) {
			final TmNodeReport childReport = report.getChild(i);
			if (childReport.getComputedType() != null
					&& ! SmSequenceTypeSupport.isVoid(childReport.getComputedType())) {
				return childReport;
			}
			else {
				final TmNode node = childReport.getBinding();
				if (node instanceof TmIf
						|| node instanceof TmChoose
						|| node instanceof TmWhen
						|| node instanceof TmOtherwise
						|| node instanceof TmForEach
						|| node instanceof TmForEachGroup) {
					final TmNodeReport subchildReport = findComputedChild(childReport);
					if (subchildReport != null) return subchildReport;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the expected type only when exactly one child has one. No child, or two or more
	 * children, even with identical types, give null.
	 */
	private static SmSequenceType uniqueChildExpectedType(final TmNodeReport report) {
		// Now, record the type of the most common children.
		final int count = report.getChildCount();
		SmSequenceType expectedType;
		SmSequenceType childExpectedType = null;
		for (int i = 0; i < count; i++) {
			final TmNodeReport childReport = report.getChild( i );
			expectedType = childReport.getExpectedType();
			if( expectedType != null ) {
				if( childExpectedType != null ) {
					return null;
				}
				childExpectedType = expectedType;
			}
		}
		return childExpectedType;

	}
	
	/**
	* Look for a missing preceding term or marker before the end of the parent
	* input report which accepts the missed type, and record the move.
	*
	* @param parentInputReport Report whose children are searched.
	* @param sourceOutputReport Report which produced the missed type.
	* @param missedType The type to move.
	* @param discardAnnotations Passed on when matching the type.
	* @return true if a move target was recorded.
	*/
	public static boolean extendedMatchForReorder(final TmNodeReport parentInputReport,
			final TmNodeReport sourceOutputReport, final SmSequenceType missedType, final boolean discardAnnotations) {
		// A parent with no children gives a null last child and an empty list, so nothing matches.
		final TmNodeReport lastChild = lastChild(parentInputReport);

		final TmNodeReport[] allReports = collectMissingReports(lastChild);

		// collectMissingReports returns the nearest sibling first, so iterating in reverse tries
		// the earliest sibling first.
		for (int i = allReports.length - 1; i >= 0; i--) {
			final TmNodeReport missingReportNode = allReports[i];

			final SmSequenceType[] withinMissingTypes = missingReportNode.getMissingPrecedingTerms();

			for (int j = 0; j < withinMissingTypes.length; j++) {
				final SmSequenceType missingType = withinMissingTypes[j];
				// Each missing slot takes at most one moved report.
				if (missingReportNode.getPrecedingMovedFrom(j) != null) continue;
				if (missingType.getRemainingAfterType(missedType, discardAnnotations) != null) {
					//      Found it! Record the move target.
					missingReportNode.setMovedFrom(j, sourceOutputReport);
					sourceOutputReport.setMovedToMissingPreceding(missingReportNode, j);
					return true;
				}
			}
			
			
			if (missingReportNode.getBinding() instanceof TmMarker) {
				final TmMarker marker = (TmMarker)missingReportNode.getBinding();
				final SmSequenceType markerType = marker.getMarkerType();
				
				if (markerType.getRemainingAfterType(missedType, discardAnnotations) != null) {
					// Index -1 marks a move onto the marker itself rather than onto one of its
					// missing terms.
					missingReportNode.setMovedFrom(-1, sourceOutputReport);
					sourceOutputReport.setMovedToMissingPreceding(missingReportNode, -1); 
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * If a child report has a repeating last missing following term which is
	 * produced by a later report, remove that missing term and update the
	 * error-free state up to the root.
	 * 
	 * @param root The report to start from.
	 * @return false
	 */
	public static boolean fixupExtraOtherwiseOnChildren(final TmNodeReport root) {
		return propagateFollowingTerms(root,root);
	}

	private static boolean propagateFollowingTerms(final TmNodeReport root, final TmNodeReport report) {
		for (int i = 0; i < report.getChildCount(); i++) {
			final TmNodeReport child = report.getChild(i);
			final SmSequenceType[] missingFollowing = child.getMissingFollowingTerms();
			if (missingFollowing.length > 0) {
				final SmSequenceType lastMissing = 
					missingFollowing[missingFollowing.length - 1];
				
				// Only a repeating term can be supplied later. If a later child produces it while
				// the output type stays unchanged, the missing term is dropped and error-free
				// states are recomputed upward.
				if (lastMissing.quantifier().getMaxOccurs() > 1) {	
					
					if (hasLaterMatchingChild(
							report, i + 1, lastMissing, child.getRemainingOutputType())) {
						child.removeLastMissingFollowingTerms();
						
						propagateErrorFree(child, root);
					}
				}
			}
			if (child.getChildCount() > 0) {
				// The traversal descends only into children whose first child starts on the same
				// output type.
				if (child.getChild(0).getInitialOutputType() == child.getInitialOutputType()) {
					propagateFollowingTerms(root, child);
				}
			}
		}
		
		// The result is always false.
		return false;
	}

	/**
	 * Update the error-free state from the inner report up to, but excluding,
	 * the outer report.
	 */
	private static void propagateErrorFree(final TmNodeReport inner, final TmNodeReport outer) {
		TmNodeReport report = inner;
		// Climbs while reports have no local errors, stopping at the first one still not error
		// free, or at outer, which is not updated.
		while (report != outer && hasNoLocalErrors(report)) {
			initIsRecursivelyErrorFree(report);
			if (! report.isRecursivelyErrorFree()) break;
			report = report.getParent();
		}
	}

	/**
	 * Check whether a later report produces a type matching the missing term,
	 * while the output type stays unchanged.
	 *
	 * @return boolean
	 */
	private static boolean hasLaterMatchingChild(TmNodeReport report, int i, final SmSequenceType lastMissing,
			final SmSequenceType finalOutputType) {
		for (; i < report.getChildCount(); i++) {
			final TmNodeReport child = report.getChild(i);
			final SmSequenceType childType = child.getComputedType();
			if (childType != null) {
				if (lastMissing.getRemainingAfterType(childType, true) != null) {
					return true;
				}
			}
			if (child.getChildCount() > 0) {
				// Check my children.
				if (hasLaterMatchingChild(child,0,lastMissing,finalOutputType)) {
					return true;
				}			
			}
			
			// A sibling that changes the output type ends the search, since anything after it
			// belongs to a later position.
			if (child.getRemainingOutputType() != finalOutputType) {
				return false;
			}
		}
		final TmNodeReport parent = report.getParent();
		if (parent == null) {
			return false;
		}
		// When the siblings run out, the search continues with the parent's later children.
		return hasLaterMatchingChild(parent,parent.getIndexOfChild(report) + 1, lastMissing, finalOutputType);
	}
}

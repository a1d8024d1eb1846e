/*
 * Builds the report for a call-template node and its with-param children. The call opens no new
 * lexical context and changes no output context. So the same dynamic context and output context go
 * to the call's report, its children and what follows it. The initial output type is recorded as
 * given, while nothing after the call is matched.
 */
package com.tibco.xml.transform.report;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.transform.model.TmCallTemplate;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Report for an xsl:call-template. A named template declares no result type, so what the call
 * writes is unknown: the output after it is not matched (PREVIOUS_ERROR). Each with-param gets
 * a report whose value is typed in the calling context; any other child is an error.
 */
public class TmCallTemplateNodeAnalyzer {

	public TmNodeReport analyze(final TmCallTemplate child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType,
			final SmSequenceType outputContext, final int forEachMultiplicity,
			final TmNodeReportArguments args) {
		// Creating the report already attaches it as the last child of parentReport.
		final TmNodeReport report = new TmNodeReport(child, parentReport);
		report.setContext(dynamicContext);
		report.setChildContext(dynamicContext);
		report.setFollowingContext(dynamicContext);
		report.setOutputContextType(outputContext);
		report.setChildOutputContextType(outputContext);
		report.setInitialOutputType(initialOutputType);
		report.setRemainingOutputType(SMDT.PREVIOUS_ERROR);

		final TmNode[] children = child.getChildren();
		// The cancel checker is tested before each child, so a cancellation leaves the remaining
		// children without reports.
		for (int i = 0; i < children.length && !args.getCancelChecker().hasBeenCancelled(); i++) {
			if (children[i] instanceof TmWithParam) {
				reportWithParam((TmWithParam) children[i], report, dynamicContext, forEachMultiplicity, args);
			} else {
				// Any other child goes through generateReportNoChildren; the class comment counts
				// such children as errors.
				TemplateReportSupport.generateReportNoChildren(true, true, children[i], report, args);
			}
		}
		// Called last, once every child report has been attached.
		TemplateReportSupport.initIsRecursivelyErrorFree(report);
		return report;
	}

	/**
	 * A with-param writes nothing to the output; its select, or else its body, is typed as a
	 * variable's is.
	 */
	private static void reportWithParam(final TmWithParam param, final TmNodeReport callReport,
			final QmExprContext context, final int forEachMultiplicity, final TmNodeReportArguments args) {
		final TmNodeReport report = new TmNodeReport(param, callReport);
		report.setContext(context);
		report.setChildContext(context);
		report.setFollowingContext(context);
		// The with-param reads the call's child output context, which analyze set equal to the
		// call's own output context.
		report.setOutputContextType(callReport.getChildOutputContext());
		report.setChildOutputContextType(callReport.getChildOutputContext());
		// Both output types are PREVIOUS_ERROR because a parameter's value is not written at the
		// call site.
		report.setInitialOutputType(SMDT.PREVIOUS_ERROR);
		report.setRemainingOutputType(SMDT.PREVIOUS_ERROR);
		// A select takes precedence: when present, only the formula is analyzed and the body is
		// not traversed against any output.
		if (param.getSelect() != null) {
			TemplateReportSupport.analyzeFormula(report, param.getSelect(), args, false);
			TemplateReportSupport.traverseNoChildren(report, true, args);
		} else {
			TemplateReportSupport.traverseChildren(report, SMDT.PREVIOUS_ERROR, forEachMultiplicity, args);
		}
		TemplateReportSupport.initIsRecursivelyErrorFree(report);
	}
}

/*
 * Builds the report node for an xsl:text. The node reads and passes on the dynamic and output
 * contexts unchanged, and only non-empty text is matched against the expected output, as a string.
 * Each child that is not character data is then reported under this node, and the error-free state
 * is worked out last.
 */
package com.tibco.xml.transform.report;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmText;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Report for an xsl:text: its characters are text in the output; any other child is an error.
 */
public class TmTextNodeAnalyzer {

	public TmNodeReport analyze(final TmText child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType,
			final SmSequenceType outputContext, final int forEachMultiplicity,
			final TmNodeReportArguments args) {
		final TmNodeReport report = new TmNodeReport(child, parentReport);
		// xsl:text binds no variables and moves no focus, so the node itself, its children and
		// whatever follows it all see the same dynamic context.
		report.setContext(dynamicContext);
		report.setChildContext(dynamicContext);
		report.setFollowingContext(dynamicContext);
		report.setOutputContextType(outputContext);
		report.setChildOutputContextType(outputContext);
		report.setInitialOutputType(initialOutputType);

		// An empty xsl:text writes nothing, so it consumes no output.
		if (child.hasChildren()) {
			TemplateReportSupport.initForOutputMatch(report, SMDT.STRING, false, args);
			// The text is taken to yield exactly the type expected at this point, so on its own it
			// adds no type mismatch.
			report.setComputedType(report.getExpectedType());
		} else {
			report.setRemainingOutputType(initialOutputType);
		}

		final TmNode[] children = child.getChildren();
		// The cancel flag is checked before each child, so cancelling mid-loop leaves the
		// remaining children unreported.
		for (int i = 0; i < children.length && !args.getCancelChecker().hasBeenCancelled(); i++) {
			if (!(children[i] instanceof TmCharacters)) {
				TemplateReportSupport.generateReportNoChildren(true, true, children[i], report, args);
			}
		}
		// This runs after the loop so that it sees every child report that was attached above.
		TemplateReportSupport.initIsRecursivelyErrorFree(report);
		return report;
	}
}

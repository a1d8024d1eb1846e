/*
 * Builds the report for an xsl:copy. A new lexical context applies inside the copy, while
 * following siblings keep the caller's context. The focus item type is matched against the output
 * context. The matched term becomes both the expected and computed type, and its attributes,
 * children and typed value form the context the body is traversed against. Output the body leaves
 * unproduced is then reported as missing ending terms.
 */
package com.tibco.xml.transform.report;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.transform.model.TmCopy;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Report for an xsl:copy: the context item is matched against the output, and the body against
 * the attributes and content of the matched term.
 */
public class TmCopyNodeAnalyzer {

	public TmNodeReport analyze(final TmCopy child, final TmNodeReport parentReport,
			final QmExprContext dynamicContext, final SmSequenceType initialOutputType,
			final SmSequenceType outputContext, final int forEachMultiplicity,
			final TmNodeReportArguments args) {
		final TmNodeReport report = new TmNodeReport(child, parentReport);
		final QmExprContext newContext = TemplateReportSupport.createNewLexicalContext(child, dynamicContext);
		report.setContext(newContext);
		report.setChildContext(newContext);
		report.setFollowingContext(dynamicContext);
		report.setOutputContextType(outputContext);
		report.setInitialOutputType(initialOutputType);

		// The occurrence is removed so that a single copied item is matched against the output.
		final SmSequenceType item = SmSequenceTypeSupport.stripOccursAndParens(dynamicContext.getFocusType());
		TemplateReportSupport.initForOutputMatch(report, item, false, args);
		final SmSequenceType expected = report.getExpectedType();
		// Copying yields exactly the matched term, so the computed type is the expected type, and
		// is null when nothing matched.
		report.setComputedType(expected);

		// Without a match the body is not matched against anything.
		final SmSequenceType content = expected == null ? SMDT.PREVIOUS_ERROR
				: SmSequenceTypeSupport.createAttributeAndChildAndTypedValueSequenceExcludeMagic(expected);
		report.setChildOutputContextType(content);
		final SmSequenceType remaining = TemplateReportSupport.traverseChildren(report, content,
				forEachMultiplicity, args);
		// Ending terms are only looked for when there was a match; with PREVIOUS_ERROR there is no
		// term they could be missing from.
		if (expected != null) {
			TemplateReportSupport.addMissingEndingTerms(report, remaining, args);
		}
		TemplateReportSupport.initIsRecursivelyErrorFree(report);
		return report;
	}
}

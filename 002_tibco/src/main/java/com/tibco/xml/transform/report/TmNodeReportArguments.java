/*
 * Holds the options of one report run. The cancel flag and the check arguments are final objects
 * made with the instance, so callers change them through the objects the getters return rather
 * than by replacing them. The four booleans are plain switches that the report code reads while it
 * builds the report.
 */
package com.tibco.xml.transform.report;

import com.tibco.xml.transform.build.PollingCancelFlag;
import com.tibco.xml.xquery.model.QmCheckArguments;

/**
 * The options of one template report run: whether missing terms are collected one by one,
 * whether optimizations are suggested, whether moves and namespace renames are looked for to
 * explain output errors, the switches of the formula type checks, and the flag that cancels the
 * run.
 */
public class TmNodeReportArguments {

	private final PollingCancelFlag cancelChecker = new PollingCancelFlag();
	/**
	 * getCheckArguments always returns this same instance, so switches set on it stay in force for
	 * the whole run.
	 */
	private final QmCheckArguments checkArguments = new QmCheckArguments();
	/**
	 * Collecting missing terms one by one is the only switch that starts on; suggestions, move
	 * checks and namespace-rename checks start off.
	 */
	private boolean recordingMissing = true;
	private boolean suggestOptimizations;
	private boolean checkForMove;
	private boolean checkForRenameNamespace;

	/**
	 * The traversal stops at the next node once this flag is cancelled.
	 */
	public PollingCancelFlag getCancelChecker() {
		return cancelChecker;
	}

	public QmCheckArguments getCheckArguments() {
		return checkArguments;
	}

	public boolean isRecordingMissing() {
		return recordingMissing;
	}

	public void setRecordingMissing(boolean recordingMissing) {
		this.recordingMissing = recordingMissing;
	}

	public boolean getSuggestOptimizations() {
		return suggestOptimizations;
	}

	public void setSuggestOptimizations(boolean suggestOptimizations) {
		this.suggestOptimizations = suggestOptimizations;
	}

	public boolean getCheckForMove() {
		return checkForMove;
	}

	public void setCheckForMove(boolean checkForMove) {
		this.checkForMove = checkForMove;
	}

	public boolean getCheckForRenameNamespace() {
		return checkForRenameNamespace;
	}

	public void setCheckForRenameNamespace(boolean checkForRenameNamespace) {
		this.checkForRenameNamespace = checkForRenameNamespace;
	}
}

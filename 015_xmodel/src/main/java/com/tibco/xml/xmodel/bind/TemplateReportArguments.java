/*
 * Holds the flags for one type-checking run. The same object is passed through every
 * createTemplateReport call of that run.
 */
package com.tibco.xml.xmodel.bind;

/**
 * The options of one type-checking run: whether missing terms are collected one by one, whether
 * optimizations are suggested, and whether moves and renames are looked for to fix output errors.
 */
public class TemplateReportArguments {

    /**
     * Defaults to true, while the other three options default to false.
     */
    private boolean recordingMissing = true;
    private boolean suggestOptimizations;
    private boolean checkForMove;
    private boolean checkForRename;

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

    public boolean getCheckForRename() {
        return checkForRename;
    }

    public void setCheckForRename(boolean checkForRename) {
        this.checkForRename = checkForRename;
    }
}

/*
 * Applies only fixes that wrap a failing formula in a function. Reports are regenerated, fixer
 * analysis proposes changes, and each change is flagged to apply only when it is a formula-error
 * change whose fixer is a SurroundWithFnXPathFixer.
 */
package com.tibco.xml.mappermodel.primary.formula;

import com.tibco.xml.xmodel.bind.fix.BindingFixerChange;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.fix.FormulaErrorBindingFixerChange;
import com.tibco.xml.xmodel.xpath.fix.SurroundWithFnXPathFixer;

/**
 * Surround Formula with known function
 *
 */
public class SurroundWithFnFixer extends MapperBindingFixer {

    /**
     * @param model - the mapper model to fix
     */
    public SurroundWithFnFixer(MapperModel model) {
        super(model);
    }


    /**
     * Fix the stylesheet.  Only surround-with-fn fixes are applied.
     */
    public void applySurroundFixes() {
        //get the current list of ReportMessages
        mModel.redoReports();

        int cnt = 0;
        // Each examined change has its apply flag set explicitly, so other kinds of fix stay off
        // even if analysis proposed them.
        BindingFixerChangeList changes = mModel.runFixerAnalysis(false);
        for (int i = 0; i < changes.getErrorCount(); i++) {
            BindingFixerChange change = changes.getChange(i);

            if (change instanceof FormulaErrorBindingFixerChange) {
                FormulaErrorBindingFixerChange feb = (FormulaErrorBindingFixerChange) change;
                if (feb.getFixer() instanceof SurroundWithFnXPathFixer) {
                    change.setDoApply(true);
                    ++cnt;
                } else {
                    change.setDoApply(false);
                }
            } else {
                change.setDoApply(false);
            }
        }
        // Changes are applied through this fixer only when at least one surround fix was selected.
        if (cnt > 0) {
            changes.applyChanges(this);
        }
    }
}

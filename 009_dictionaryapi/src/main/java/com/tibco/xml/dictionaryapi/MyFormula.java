/*
 * Holds a formula string, its context string and a simple flag, none of which change after
 * construction; it is the value type of IAliasMapping.getPingPathToFormulaMap.
 */
package com.tibco.xml.dictionaryapi;

public class MyFormula {
    private boolean simple;
    private String formula;
    private String context;

    public MyFormula(String newFormula, String newContext, boolean simple) {
        this.simple = simple;
        formula = newFormula;
        context = newContext;
    }

    public String getFormula() {
        return formula;
    }
    public boolean isSimple () {
        return simple;
    }
    public String getContext() {
        return context;
    }
}

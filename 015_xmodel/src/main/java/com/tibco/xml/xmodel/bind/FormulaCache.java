/*
 * Memoizes formula parses by their exact text. getParsedFormula parses on a miss and stores the
 * result together with its error list, and clear drops every entry.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.xpath.ExprAndErrors;
import com.tibco.xml.xmodel.xpath.Parser;

import java.util.HashMap;

/**
 * Keeps each formula's parse, so a formula met again while checking is not parsed again.
 */
public class FormulaCache {

    private final HashMap<String, ExprAndErrors> parsed = new HashMap<String, ExprAndErrors>();

    public ExprAndErrors getParsedFormula(String formula) {
        ExprAndErrors result = parsed.get(formula);
        // A null lookup means the text is not cached yet. Texts that differ only in whitespace are
        // parsed and stored separately.
        if (result == null) {
            result = Parser.parseWithErrors(formula);
            parsed.put(formula, result);
        }
        return result;
    }

    public void clear() {
        parsed.clear();
    }
}

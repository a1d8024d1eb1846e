/*
 * Inserts a dragged function or constant into an XPath expression string at a selected range.
 * handleFunctionOrConstantDrop first gets the drag string with a namespace prefix from the
 * resolver (prefixedDragString). It then rebuilds the expression as the text before the range, the
 * inserted piece, and the text after the range. For quoted entries the lexer decides whether
 * quotes are added; otherwise splitDropString may wrap the selected text as the first argument of
 * the dragged call.
 */
package com.tibco.xml.mapperui.dnd;

import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.Lexer;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.Token;

public class FunctionOrConstantDrop {
    public static String handleFunctionOrConstantDrop(String string, TextRange selectedRange, FunctionOrConstantEntry dragEntry, INamespaceResolver resolver) {
        //Determine string to insert.
        String dragString = prefixedDragString(dragEntry, resolver);
        // An empty expression ignores the range entirely and yields only the (optionally quoted)
        // drag string.
        if (string.length() == 0) {
            if (dragEntry.isPutInQuotes()) {
                return '"' + dragString + '"';
            }
            return dragString;
        }

        //Modify current string using specified method
        StringBuffer stringBuffer = new StringBuffer();

        // Both positions are used as substring indexes, so start must lie within 0..length or
        // substring throws.
        int start = selectedRange.getStartPosition();
        int end = selectedRange.getEndPosition();

        if (start > 0) {
            stringBuffer.append(string.substring(0,start));
        }

        if (dragEntry.isPutInQuotes()) {
            // When the range lies inside a token of type 5 or 6, the quotes are left out so the
            // dropped text joins that token instead of adding a second pair.
            boolean insideStringLiteral = isInsideStringLiteral(string, selectedRange);
            if (!insideStringLiteral) {
                stringBuffer.append('"');
            }
            stringBuffer.append(dragString);
            if (!insideStringLiteral) {
                stringBuffer.append('"');
            }
        } else {
            // The dragged string replaces the selection outright when the text at start begins
            // with "<<", when end runs past the string, or when the range is empty.
            if (string.substring(start).startsWith("<<") || end > string.length() || start == end) {
                stringBuffer.append(dragString);
            } else {
                String[] tempString;
                // Example: dragging "concat(a, b)" over the selection "x" gives "concat(" + "x" +
                // ", b)", that is "concat(x, b)".
                if ((tempString=splitDropString(dragString)) != null) {
                    stringBuffer.append(tempString[0]);
                    stringBuffer.append(string.substring(start,end));
                    stringBuffer.append(tempString[1]);
                } else {
                    stringBuffer.append(dragString);
                }
            }
        }

        // An end at or past the length appends nothing, so the selection is always replaced and
        // never kept twice.
        if (end < string.length()) {
            stringBuffer.append(string.substring(end));
        }
        return stringBuffer.toString();
    }

    /**
     * Split a string into two parts after the first '(' and at the first ',' or ')'.
     *
     * @param dropString The string.
     * @return If the string is still valid it will return an array of two strings.
     * Otherwise it will return null.
     */
    public static String[] splitDropString(String dropString) {
        //If there are not parenthesis or params.
        int firstLPar = dropString.indexOf("(");
        if (firstLPar < 0) {
            //Will not split the string.
            return null;
        }
        //There is a param or paren.
        String firstPart, secondPart;
        // A comma before the first '(' is ignored by the check below, which then falls back to
        // splitting at ')'.
        int firstComma = dropString.indexOf(",");
        firstPart = dropString.substring(0, firstLPar + 1);
        if (firstComma > firstLPar) {
            //If there is a param.
            secondPart = dropString.substring(firstComma);
        } else {
            //if there are no params.
            int firstRPar = dropString.indexOf(")");
            // Example: "f(x)" splits into "f(" and ")", while "f()" has empty params and returns
            // null, so the caller inserts it unchanged.
            if(firstRPar<0)
                return null;
            String params = dropString.substring(firstLPar+1,firstRPar);
            if(params.length()==0)
                return null;
            secondPart = dropString.substring(firstRPar);
        }
        String[] returnString = {firstPart, secondPart};
        return returnString;
    }


    /**
     * Ensure the drag string is prefixed correctly
     */
    private static String prefixedDragString(FunctionOrConstantEntry dragEntry, INamespaceResolver resolver) {
        String dragString=dragEntry.getDragString();
        String namespaceURI = dragEntry.getNamespace();
        // A null or empty namespace leaves the drag string as it is, with no resolver call.
        if (namespaceURI != null && namespaceURI.length() > 0 ) {
            String prefix = dragEntry.getSuggestedPrefix();
            String returnedPrefix = null;
            if (prefix != null) {
                returnedPrefix = resolver.getOrAddPrefixForNamespaceURI(namespaceURI, prefix);
            }
            else {
                returnedPrefix = resolver.getOrAddPrefixForNamespaceURI(namespaceURI);
            }
            // Example: drag string "foo:bar(x)" with returned prefix "ns" gives localname
            // "foo:bar", strips "foo:" and yields "ns:bar(x)".
            if (!dragString.startsWith(returnedPrefix + ":")) {
                // Without a '(' in the drag string, the whole drag string is taken as the name.
                int pos = dragString.indexOf('(');
                String localname = pos < 0 ? dragString : dragString.substring(0,pos);
                // Only the part before '(' is searched, so colons inside the argument list are
                // kept.
                int colonpos = localname.indexOf(':');
                if (colonpos != -1) {
                    dragString = dragString.substring(colonpos+1);
                }
                dragString= returnedPrefix+ ":" + dragString;
            }
        }
        return dragString;
    }

    private static boolean isInsideStringLiteral(String expr, TextRange expectedToBeExprID) {
        boolean isInside = false;
        Token[] tokens = Lexer.lex(expr);
        FIND_INSIDE_STRING: for (int i=0, n=tokens.length; i<n; i++) {
            Token t = tokens[i];
            TextRange tRange = t.getTextRange();
            // Matches only a token that contains the range start without starting at it and also
            // reaches one past the range end, so the range lies inside the token.
            if (tRange.containsPosition(expectedToBeExprID.getStartPosition()) &&
                    tRange.getStartPosition() != expectedToBeExprID.getStartPosition() &&
                    tRange.containsPosition(expectedToBeExprID.getEndPosition() + 1)) {
                isInside = t.getType() == 5 || t.getType() == 6;
                // The first matching token decides; with no match the result stays false.
                break FIND_INSIDE_STRING;
            }
        }
        return isInside;
    }
}

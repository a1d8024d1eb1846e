/*
 * Evaluates a function call with two or three arguments that pads a string on the right to exactly
 * the requested length, using the first character of the optional third argument or a space, and
 * fails with an ExprException when the string is already longer; constructor() supplies the
 * factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoOrThreeArgsError;

class TibcoPadAndLimitFunction extends AbstractStringTypeFunction {

    /** 
     * Construct <code>TibcoPadAndLimitFunction</code> instances
     * 
     * @return TibcoPadAndLimitFunction constructor
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }

            public Expr newInstance(ExpandedName fname, Expr[] args) {
                return new TibcoPadAndLimitFunction(fname, args);
            }

            private final void init() {}
        };
    }
    
    public String stringValue(ExprFocus f, ExprContext c) throws ExprException {
        
        String text;
        
        int length;
        
        char padChar;
        
        if (m_args.length == 2) {
            
            text = ArgExec.stringValue(m_args, 0, f, c, m_name);
            length = ArgExec.intValue(m_args, 1, f, c, m_name);
            padChar = ' ';
            
        } else if (m_args.length == 3) {

            text = ArgExec.stringValue(m_args, 0, f, c, m_name);
            length = ArgExec.intValue(m_args, 1, f, c, m_name);

            String padstr
                = ArgExec.stringValue(m_args, 2, f, c, m_name);
            
            // An empty pad string falls back to a space; otherwise only its first character is
            // used, so "-=" pads with '-'.
            if (padstr.length() == 0) {
                padChar = ' ';
            } else {
                padChar = padstr.charAt(0);
            }
        } else {
            throw new TwoOrThreeArgsError(m_name);
        }
        
        // An exact fit returns the text unchanged, without copying.
        if (text.length() == length) {
            return text;
        } else if (text.length() > length) {
            // Unlike plain padding, overlong text is an error rather than returned as is; a
            // negative length always lands here, since text length is never below zero.
            throw new ExprException(m_name.getLocalName() 
                    + ": String '" + text + "' is longer than " + length);
        } else {

            // Copies the text to the front of a buffer of the target size and fills the rest:
            // "ab", 5, "*" gives "ab***".
            char[] buf = new char[length];
            char[] txtChar = text.toCharArray();
            System.arraycopy(txtChar, 0, buf, 0, txtChar.length);

            for (int i = txtChar.length; i < length; i++) {
                buf[i] = padChar;
            }

            return new String(buf);
        }
    }
    
    /**
     * Construct a PadAndLimit Expr.
     * 
     * @param fname the name of this function
     * @param args the arguments to the function
     */
    private TibcoPadAndLimitFunction(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }
}

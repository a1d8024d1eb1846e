package com.tibco.util.regexpr.c;

import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.util.regexpr.b.TermCompiler;
import com.tibco.util.regexpr.e.NodeCompiler;

/**
 * Factory class for creating the default compiler.
 *
 */
public class DefaultCompilerFactory {
    /**
     * Creates a compiler.
     *
     * @return RegExBuilder
     */
    public static RegExBuilder create() {
        return new TermCompiler(new NodeCompiler());
    }
}

/*
 * Drives a parse: builds one ParserEngine over the given token stream, language and tree handler,
 * and runs each pattern through it in array order.
 */
package com.tibco.yap;

final class DefaultYapParser implements YapParser {
   
    public DefaultYapParser(final YapTokenStream parserSource,
            final YapLanguage language,
            final YapTreeHandler builder,
            final boolean debug) {

        engine = new ParserEngine(parserSource, language, builder, debug);
    }

    public void parse(final YapPattern[] pattern_script) throws YapException {

        for (int i = 0; i < pattern_script.length; i++) {
            engine.execute(pattern_script[i]);
        }

        // Called once after all patterns have run, including when the array is empty; it requires
        // the end marker and reduces leftover operators.
        engine.complete2();
    }

    private final ParserEngine engine;
}

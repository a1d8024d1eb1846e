/*
 * Shared singleton processor that returns its input unchanged, matching the preserve setting. It
 * is obtained through getInstance.
 */
package com.tibco.xml.validation.model.common;

public class PreserveWhitespaceProcessor implements WhitespaceProcessor {
    private static final WhitespaceProcessor instance = new PreserveWhitespaceProcessor();

    private PreserveWhitespaceProcessor() {
    }

    public static WhitespaceProcessor getInstance() {
        return instance;
    }

    public String process(String text) {
        return text;
    }
}

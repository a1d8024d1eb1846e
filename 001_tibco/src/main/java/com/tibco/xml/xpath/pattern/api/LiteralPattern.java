/*
 * A pattern node that carries one text string, which can be set and read back.
 */
package com.tibco.xml.xpath.pattern.api;

public interface LiteralPattern extends PatternNode {
    void setText(String text);

    String getText();
}

/*
 * A pattern node holding one string label, which can be replaced and read back.
 */
package com.tibco.xml.xpath.pattern.api;

public interface TextValuePattern extends PatternNode {
    void setLabel(String label);

    String getLabel();
}

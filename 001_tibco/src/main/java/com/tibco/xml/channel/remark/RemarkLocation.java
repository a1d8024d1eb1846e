package com.tibco.xml.channel.remark;

/**
 * Convieniator interface for more inspectional remarks.
 */
public interface RemarkLocation {
    /**
     * Position of a remark: its code, system id, line and column.
     */
    String getCode();
    String getSystemId();
    int getLineNumber();
    int getColumnNumber();
}

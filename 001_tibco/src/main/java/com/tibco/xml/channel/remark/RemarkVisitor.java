package com.tibco.xml.channel.remark;

/**
 * Interface for an object which accepts a <code>RemarkContentHandler</code>
 * in order to interogate the Remark message.
 */
public interface RemarkVisitor {
    /**
     * The visitor feeds the remark's structure to the given handler.
     */
    void accept(RemarkContentHandler handler);
}

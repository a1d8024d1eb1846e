/*
 * Reports a remark at one of five severities on behalf of a RemarkVisitor, passing the source
 * exception and a code along with it.
 */
package com.tibco.xml.channel.remark;

/**
 * Reports remarks of each severity for a {@link RemarkVisitor}.
 */
public interface RemarkReporter {
    public void fatalError(RemarkVisitor visitor, Exception sourceexception, String code);
    public void error(RemarkVisitor visitor, Exception sourceexception, String code);
    public void warning(RemarkVisitor visitor, Exception sourceexception, String code);
    public void info(RemarkVisitor visitor, Exception sourceexception, String code);
    public void remark(RemarkVisitor visitor, Exception sourceexception, String code);
}

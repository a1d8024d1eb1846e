/*
 * Receives warnings, errors and fatal errors as LocalizedError values; any handler may rethrow
 * one.
 */
package com.tibco.xml.transform.ast;

public interface ErrorVisitor
{

	public void handleWarning(LocalizedError warning) throws LocalizedError;

	public void handleError(LocalizedError error) throws LocalizedError;

	public void handleFatal(LocalizedError error) throws LocalizedError;

}

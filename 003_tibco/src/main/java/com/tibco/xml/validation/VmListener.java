package com.tibco.xml.validation;

/**
 * Receives VM problems by severity. Only fatalError stops processing. After error, the run
 * continues but still ends in failure. After warning, the document can still be valid. A
 * VmException thrown from any of the three replaces the internal error the VM would otherwise
 * raise.
 */
public interface VmListener {

    /**
     * Called for processing errors that prevent any further processing by the
     * vm. Once called no further vm events are processed.
     * <P>
     * Upon receiving a fatal error the VM will abort execution. If the
     * application throws a <TT>VmException</TT> in response to this method the
     * exception will be propagated to the caller. If the application fails to
     * throw a <TT>VmException</TT> an internal exception will be thrown.
     * 
     * @param e
     *            the VM exception
     * @exception VmException
     *                optional exception that overrides whatever internal error
     *                would otherwise be thrown.
     */
    public void fatalError(VmException e) throws VmException;

    /**
     * Called for processing errors that prevent a document from achieving a
     * valid state but do not prevent further processing.
     * <P>
     * Upon receiving an error the VM will continue processing but will set an
     * internal flag that will cause the VM to throw an internal exception when
     * it is finished processing the events returned by the source.
     * 
     * @param e
     *            the VM exception
     * @exception VmException
     *                optional exception that overrides whatever internal error
     *                would otherwise be thrown.
     */
    public void error(VmException e) throws VmException;

    /**
     * Called for warnings that are notable but that don't prevent the XML
     * document from achieving a valid state.
     * 
     * @param e
     *            the VM exception
     * @exception VmException
     *                optional exception that overrides whatever internal error
     *                would otherwise be thrown.
     */
    public void warning(VmException e) throws VmException;

}

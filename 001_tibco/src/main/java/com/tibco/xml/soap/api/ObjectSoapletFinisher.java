package com.tibco.xml.soap.api;

/**
 * @see ObjectSoaplet
 */
public interface ObjectSoapletFinisher
{
    /**
     * Send a single result from a soaplet
     *
     * @param result    the result to be returned
     */
    public void sendResult(Object result);

    /**
     * Send a result from a soaplet
     *
     * For RPC Soaplet
     *
     * @param result    array of arguments to be returned
     */
    public void sendResult(Object [] result);

    /**
     * Send a result from a soaplet
     *
     * For Oneway operations
     */
    public void noResult();

    /**
     * Throw exception from a soaplet
     *
     * @param e    exception to be thrown
     */
    public void throwException(Exception e);


    /**
     * Throw RuntimeException type from a soaplet
     *
     * @param re    exception to be thrown
     */
    public void throwRuntimeException(RuntimeException re);

    /**
     * Sends a SoapFault to the caller
     *
     * @param soapFault the SoapFault
     */
    public void sendFault(SoapFaultException soapFault);
}

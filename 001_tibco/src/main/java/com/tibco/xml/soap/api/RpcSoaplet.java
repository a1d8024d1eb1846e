package com.tibco.xml.soap.api;

/**
 * An interface representing a Rpc Soaplet.
 *
 * The call arguments are passed as objects into the
 * {@link #execute} method and the result(s) are returned through the
 * {@link ObjectSoapletFinisher#sendResult}
 */
public interface RpcSoaplet extends ObjectSoaplet {}

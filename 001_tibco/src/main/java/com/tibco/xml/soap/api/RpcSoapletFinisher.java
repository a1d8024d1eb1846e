package com.tibco.xml.soap.api;

/**
 * A finisher through which a {@link RpcSoaplet} returns its result(s).
 */
public interface RpcSoapletFinisher extends ObjectSoapletFinisher {}

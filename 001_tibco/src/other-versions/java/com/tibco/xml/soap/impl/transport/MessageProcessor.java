/*
 * Runs application.processMessage for one message. The thread that creates the instance is
 * captured, so that when debug tracing is on, trace output from the thread that runs it is
 * associated with the creating thread while processing lasts.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

public class MessageProcessor implements Runnable {
    
    private TransportApplication application;
    private TransportMessage message;
    private Thread thread;
    
    public MessageProcessor(TransportApplication application, TransportMessage message) {
        this.application = application; 
        this.message = message;
        // Captured at construction, so the instance must be created on the thread that hands off
        // the work.
        this.thread = Thread.currentThread();
    }
    
    @Override
    public void run() {
        if (WssdkTraceRelay.isDebug()) {
            WssdkTraceRelay.getTraceRelay().associateThread(thread, Thread.currentThread());
        }
        application.processMessage(message);
        if (WssdkTraceRelay.isDebug()) {
            WssdkTraceRelay.getTraceRelay().disassociateThread(thread, Thread.currentThread());
        }
    }
}

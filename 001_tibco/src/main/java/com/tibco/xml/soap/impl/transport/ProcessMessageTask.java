/*
 * Runs a received transport message through an application on whatever thread executes the task.
 * In debug tracing, the thread that built the task is linked to the running thread for the
 * duration of processMessage and unlinked afterwards.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

public class ProcessMessageTask implements Runnable {

    private TransportApplication application;
    private TransportMessage message;
    private Thread creatorThread;
    
    public void run() {
        if(WssdkTraceRelay.isDebug()) {
            WssdkTraceRelay.getTraceRelay().associateThread(creatorThread, Thread.currentThread());
        }
        
        application.processMessage(message);
        
        if(WssdkTraceRelay.isDebug()) {
            WssdkTraceRelay.getTraceRelay().disassociateThread(creatorThread, Thread.currentThread());
        }
    }

    public ProcessMessageTask(TransportApplication application, TransportMessage message) {
        this.application = application;
        this.message = message;
        // Captured at construction, not in run, so it names the creating thread rather than the
        // worker.
        this.creatorThread = Thread.currentThread();
    }
}

/*
 * Gives a consumer on the source box a reference to a DocumentLocatorProvider on the target box.
 * The consumer holds one provider at a time.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.DocumentLocatorConsumer;
import com.tibco.xml.runtime.data.DocumentLocatorProvider;

public class DocumentLocatorGetConnectionBuilder
    implements IConnectionBuilder
{
    public final static String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.DocumentLocatorGetConnectionBuilder";

    /**
     * Connecting a second provider replaces the first, because the consumer stores one value and
     * does not keep a list.
     */
    public void connect(IBlackBox s, String sn, IBlackBox t, String tn) {
        DocumentLocatorProvider h = (DocumentLocatorProvider) t.getChannel(tn);
        DocumentLocatorConsumer w = (DocumentLocatorConsumer) s.getChannel(sn);
        w.setDocumentLocatorProvider(h);
    }

    /**
     * The target is never resolved here, so whatever provider the consumer holds is cleared, even
     * if it came from a different box.
     */
    public void disconnect(IBlackBox s, String sn, IBlackBox t, String tn) {
        DocumentLocatorConsumer w = (DocumentLocatorConsumer) s.getChannel(sn);
        w.setDocumentLocatorProvider(null);
    }
}

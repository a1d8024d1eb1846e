/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.List;

/** A message: subjects and a list of named fields. */
public class TibrvMsg {

    private final List<Object[]> fields = new ArrayList<Object[]>();
    private String sendSubject;
    private String replySubject;

    public TibrvMsg() {
    }

    /** Appends a field; several fields may share a name. */
    public void add(String name, Object value) throws TibrvException {
        if (name == null || value == null) {
            throw new TibrvException("Field name and value may not be null");
        }
        fields.add(new Object[] {name, value});
    }

    /** The value of the first field of that name, or null. */
    public Object get(String name) throws TibrvException {
        for (Object[] field : fields) {
            if (field[0].equals(name)) {
                return field[1];
            }
        }
        return null;
    }

    public String getSendSubject() {
        return sendSubject;
    }

    public void setSendSubject(String subject) throws TibrvException {
        if (subject == null || subject.length() == 0 || subject.indexOf('*') >= 0 || subject.indexOf('>') >= 0) {
            throw new TibrvException("Invalid send subject: " + subject);
        }
        sendSubject = subject;
    }

    public String getReplySubject() {
        return replySubject;
    }

    public void setReplySubject(String subject) throws TibrvException {
        replySubject = subject;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Object[] field : fields) {
            sb.append(sb.length() > 1 ? ", " : "").append(field[0]).append('=').append(field[1]);
        }
        return sb.append('}').toString();
    }
}

/*
 * A DIME record that holds an ordered list of chunk records, created on first access, and compares
 * equal to any chunked-records object with an equal chunk list.
 */
package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeChunkedRecords;
import com.tibco.net.dime.DimeRecord;
import com.tibco.net.dime.MutableDimeChunkedRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of the {@link MutableDimeChunkedRecords} interface.
 */
public class DimeChunkedRecordsImpl extends DefaultDimeRecord implements MutableDimeChunkedRecords {
    /**
     * list of chunks.
     */
    private List chunks;

    public DimeChunkedRecordsImpl() {
        super();
    }

    /**
     * Only the chunk lists are compared with List.equals, so no other record field is consulted,
     * and an object that is not a DimeChunkedRecords is never equal.
     */
    public boolean equals(Object obj) {
        boolean b = false;

        if (obj instanceof DimeChunkedRecords) {
            DimeChunkedRecords other = (DimeChunkedRecords) obj;
            if (this.getChunks() != null)
                b = this.getChunks().equals(other.getChunks());
            else
                b = other.getChunks() == null;
        }

        return b;

    }

    /**
     * {@inheritDoc}
     */
    public List getChunks() {
        // Lazy creation means callers never get null here, even after setChunks(null); the next
        // call installs a fresh empty list.
        if (this.chunks == null) {
            this.chunks = new ArrayList();
        }
        return this.chunks;
    }

    public void addChunk(DimeRecord record) {
        this.getChunks().add(record);
    }

    /**
     * Sets the chunks to use.
     * 
     * @param chunks
     *            Set the list of chunks.
     */
    public void setChunks(List chunks) {
        this.chunks = chunks;
    }

}

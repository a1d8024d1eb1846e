/*
 * Holds a DIME message's records in arrival order with a map from payload id to record, filled
 * either from a list given at construction or lazily from a parser. getRecord and the iterator
 * pull records from the parser only when asked for one not yet read, and addRecord stores each
 * one, so later calls reuse it.
 */
package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeParser;
import com.tibco.net.dime.DimeRecord;
import com.tibco.net.dime.MutableDimeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DefaultDimeMessage
 * 
 *
 */
public class DefaultDimeMessage implements MutableDimeMessage {

	private static final String RECORD_SEPARATOR = "\n-------------------------------------------------------------------------------\n";
	
	private List records;
	
	private Map recordsById;
	
	private DimeParser parser;

	public DefaultDimeMessage() {
	}

	public DefaultDimeMessage(DimeParser parser) {
		this.setParser(parser);
	}
	
	public DefaultDimeMessage(List records) {
		this.setRecords(records);
	}

	/**
	 * The count is taken before iterating, and iterating pulls all remaining records from the
	 * parser, so the count shows only the records read up to then.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("DefaultDimeMessage (");
		buf.append(this.getRecords().size()).append(" records): ");
		int i = 0;
		Iterator itr = this.iterator();
		while (itr.hasNext()) {
			DimeRecord record = (DimeRecord) itr.next();
			buf.append(RECORD_SEPARATOR);
			buf.append("record #").append(i ++).append("\n");
			buf.append(record.toString());
			buf.append(RECORD_SEPARATOR);
		}
		return buf.toString();
	}

	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof DefaultDimeMessage) {
			DefaultDimeMessage dim = (DefaultDimeMessage) obj;
			equals = (this.records == null ?
							dim.records == null : this.records.equals(dim.records));
		}
		return equals;
	}

	/* (non-Javadoc)
	 * @see com.tibco.net.dime.DimeMessage#getRecord(java.lang.String)
	 */
	public synchronized DimeRecord getRecord(String payloadId) {
		// Checks stored records first, then pulls records from the parser in order, storing each,
		// until a payload id equals payloadId (null matching null) or the parser runs out and null
		// is returned. Where ids repeat, the map keeps the latest.
		DimeRecord sought = (DimeRecord) this.getRecordMap().get(payloadId);
		while (sought == null && this.getParser() != null && this.getParser().hasNext()) {
			DimeRecord next = (DimeRecord) this.getParser().next();
			this.addRecord(next);
			boolean found = (payloadId == null ?
								next.getPayloadId() == null : payloadId.equals(next.getPayloadId()));
			if (found) {
				sought = next;
			}
		}
		return sought;
	}

	/* (non-Javadoc)
	 * @see com.tibco.net.dime.DimeMessage#iterator()
	 */
	public Iterator iterator() {
		return new DimeRecordIterator(this);
	}
	
	/**
	 * Returns record i, pulling from the parser up to index i when it is not yet stored, or null
	 * past the end. Example: with 2 stored and i = 3, it reads and stores records 2 and 3 and
	 * returns record 3.
	 */
	private DimeRecord getRecordAt(int i) {
		DimeRecord got = null;
		if (i < 0) {
			throw new IllegalArgumentException("illgal index: " + i);
		} else if (i < this.getRecords().size()) {
			got = (DimeRecord) this.getRecords().get(i);
		} else if (this.getParser() != null) {
			for (int count = this.getRecords().size();
								count <= i && this.getParser().hasNext(); count ++) {
				DimeRecord next = (DimeRecord) this.getParser().next();
				this.addRecord(next);
				if (count == i) {
					got = next;
				}
			}
		}
		return got;
	}
	
	private List getRecords() {
		if (this.records == null) {
			this.records = new ArrayList();
		}
		return this.records;
	}

	/**
	 * @param dimeRecord
	 */
	public void addRecord(DimeRecord dimeRecord) {
		// Null records, which the parser can return, are dropped. A later record with the same
		// payload id, or another with none under the null key, replaces the map entry while both
		// stay in the list.
		if (dimeRecord != null) {
			this.getRecords().add(dimeRecord);
			this.getRecordMap().put(dimeRecord.getPayloadId(), dimeRecord);
		}
	}

	private void setRecords(List records) {
		this.records = records;
		this.getRecordMap().clear();
		Iterator itr = records.iterator();
		while (itr.hasNext()) {
			DimeRecord record = (DimeRecord) itr.next();
			this.getRecordMap().put(record.getPayloadId(), record);
		}
	}

	public DimeParser getParser() {
		return parser;
	}

	public void setParser(DimeParser parser) {
		this.parser = parser;
	}

	private Map getRecordMap() {
		if (this.recordsById == null) {
			this.recordsById = new HashMap();
		}
		return this.recordsById;
	}

    /**
     * Both hasNext and next go through getRecordAt, so either may pull from the parser; next
     * advances only when a record is found, so past the end it returns null.
     */
    public class DimeRecordIterator implements Iterator {
        
        private DefaultDimeMessage message;
        
        int index = 0;
        
        public DimeRecordIterator(DefaultDimeMessage message) {
            this.message = message;
        }
    
        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            return this.message.getRecordAt(index) != null;
        }
    
        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public Object next() {
            DimeRecord du = this.message.getRecordAt(index);
            if (du != null) {
                index ++;
            }
            return du;
        }
    
        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            throw new UnsupportedOperationException("remove disallowed");
        }
    }
}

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
 * the default implementation of DimeMessage that uses a parser (for
 * lazy parsing of records).
 * 
 */

public class DefaultDimeMessage implements MutableDimeMessage {
	/** for printing, denotes separation of records */
	private static final String SEPARATOR = "\n-------------------------------------------------------------------------------\n";

	/** holds records cache of DimeRecord objects */
	private List records;

	/** an index of records */
	private Map recordIndex;

	/** used to parse records from a stream as demanded */
	private DimeParser parser;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		StringBuffer buffer = new StringBuffer("DefaultDimeMessage (");

		// The size counts only records parsed so far. The loop below may parse more, so the count
		// in the header can be lower than the number of records listed.
		buffer.append(getRecordList().size()).append(" records): ");

		int i = 0;

		for (Iterator it = this.iterator(); it.hasNext();) {
			buffer.append(SEPARATOR);
			buffer.append("record #").append(i++).append("\n");
			buffer.append(((DimeRecord) it.next()).toString());
			buffer.append(SEPARATOR);
		}

		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {

		boolean result = false;
		if (object instanceof DefaultDimeMessage) {
			DefaultDimeMessage msgB = (DefaultDimeMessage) object;
			// Compares only records already read; the parser and any unread records are ignored.
			// Two messages over equal streams can therefore differ until both are fully read.
			result = records == null ? msgB.records == null : records.equals(msgB.records);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.net.dime.DimeMessage#getRecord(java.lang.String)
	 */
	public synchronized DimeRecord getRecord(String id) {

		// Looks in the index first, then pulls records from the parser until one has a matching
		// id. Every record read on the way is cached in stream order. A null id matches a record
		// without an id. Without a parser, an id that is not indexed gives null.
		DimeRecord result = (DimeRecord) getRecordIndex().get(id);

		while (result == null && getParser() != null && getParser().hasNext()) {
			DimeRecord record = (DimeRecord) getParser().next();
			addRecord(record);
			if (id == null ? record.getPayloadId() == null : id.equals(record.getPayloadId())) {
				result = record;
			}
		}
		return result;
	}

	/**
	 * returns an iterator over all of the elements in this message.
	 * 
	 */
	public Iterator iterator() {
		return new RecordIterator(this);
	}

	/**
	 * retrieves record by message index.
	 * 
	 * 
	 * @throws IllegalArgumentException
	 *             when the index is negative
	 */
	private DimeRecord getRecordAt(int index) {

		DimeRecord result = null;

		if (index < 0) {
			throw new IllegalArgumentException("illgal index: " + index);
		} else if (index < getRecordList().size()) {
			result = (DimeRecord) getRecordList().get(index);
		} else if (getParser() != null) {
			// must read enough records to get up to the desired one
			int recordCount = getRecordList().size();
			// Example: with 2 records cached and index 4, records 2, 3 and 4 are read, and the
			// third one read is returned. If the stream ends first, the result is null.
			while (recordCount <= index && getParser().hasNext()) {
				DimeRecord record = (DimeRecord) getParser().next();
				addRecord(record);
				if (recordCount == index) {
					result = record;
				}
				recordCount++;
			}
		}
		return result;
	}

	/**
	 * convenience method for getter, easy access from nested classes. a
	 * guaranteed non-null getter.
	 */
	private List getRecordList() {

		if (records == null)
			records = new ArrayList();
		return records;
	}

	/**
	 * adds record to message; not synchronized.
	 * 
	 * 
	 */
	public void addRecord(DimeRecord record) {

		if (record != null) {
			getRecordList().add(record);
			// When two records share a payload id, both stay in the list but the index keeps only
			// the last one.
			getRecordIndex().put(record.getPayloadId(), record);
		}
	}

	/**
	 * set records -- useful for building messages from already-built records.
	 * 
	 * @param payloads
	 */
	private void setRecords(List payloads) {

		// The given list is kept as is, not copied, so later addRecord calls append to the
		// caller's list. A null list throws here.
		this.records = payloads;
		getRecordIndex().clear();

		for (Iterator it = payloads.iterator(); it.hasNext();) {
			DimeRecord mdr = (DimeRecord) it.next();
			getRecordIndex().put(mdr.getPayloadId(), mdr);
		}
	}

	/**
	 * getter for parser
	 * 
	 * @return
	 */
	public DimeParser getParser() {
		return this.parser;
	}

	/**
	 * setter for parser; use this to change the parser.
	 * 
	 * 
	 * @param parser
	 */
	public void setParser(DimeParser parser) {
		this.parser = parser;
	}

	/**
	 * getter for record index. enforces non-null, provide default if null.
	 * 
	 */
	private Map getRecordIndex() {
		if (recordIndex == null) {
			recordIndex = new HashMap();
		}
		return recordIndex;
	}

	/**
	 * When this form of the constructor is used, the parser must be set
	 * before records are read.
	 */
	public DefaultDimeMessage() {
	}

	/**
	 * 
	 * this constructor sets the parser field, but does not read any records.
	 * records are read from the parser on demand.
	 * 
	 * @param parser
	 */
	public DefaultDimeMessage(DimeParser parser) {
		setParser(parser);
	}

	/**
	 * use this constructor if this message is to be populated programatically.
	 * no lazy parsing happens here, the parser is null.
	 * 
	 * @param payloads
	 *            those to be added
	 */
	public DefaultDimeMessage(List payloads) {
		setRecords(payloads);
	}

	/**
	 * this inner class encapsulates the logic for the iterator() method of this
	 * class. note it is instance specific.
	 * 
	 * 
	 */
	public class RecordIterator implements Iterator {
		/** the message we are iterating over */
		private DefaultDimeMessage message;

		/** index of next record consumed */
		int position = 0;

		/**
		 * determines if there is a next record.
		 */
		public boolean hasNext() {
			// May parse ahead from the stream, so calling hasNext can consume input. Without a
			// parser, it is false once the cached records run out.
			return message.getRecordAt(position) != null;
		}

		/**
		 * gets the next element. if there isn't one, a <code>null</code> is
		 * returned
		 */
		public Object next() {

			Object result = null;
			// At the end this returns null rather than throwing, and position advances only on a
			// hit.
			DimeRecord record = message.getRecordAt(position);
			if (record != null) {
				result = record;
				position++;
			}
			return result;
		}

		/**
		 * this operation is not supported.
		 */
		public void remove() {

			throw new UnsupportedOperationException("remove disallowed");
		}

		/**
		 * 
		 * @param message
		 *            the message that is being iterated over
		 */
		public RecordIterator(DefaultDimeMessage message) {
			this.message = message;
		}
	}
}

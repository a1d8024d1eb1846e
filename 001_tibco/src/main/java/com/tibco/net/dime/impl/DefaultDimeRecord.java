package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeOptionElement;
import com.tibco.net.dime.DimeRecord;
import com.tibco.net.dime.MutableDimeRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * default implementation of DimeRecord represents data.
 * 
 */

public class DefaultDimeRecord implements MutableDimeRecord {
	/**
	 * These initial values hold until the parser or a caller sets them.
	 */
	private int payloadTypeType = 0x03;

	private String payloadType;

	private String payloadId;

	private int versionNumber = 1;

	private List options;

	private byte[] payload;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {

		boolean result = false;

		// Compares against any DimeRecord implementation through its getters.
		if (object instanceof DimeRecord) {
			DimeRecord rcdr2 = (DimeRecord) object;
			if (versionNumber != rcdr2.getVersionNumber())
				return result;
			if (payloadTypeType != rcdr2.getPayloadTypeType())
				return result;
			if ((payloadType == null ? rcdr2.getPayloadType() != null : payloadType
					.equals(rcdr2.getPayloadType()) ? false : true))
				return result;
			if ((payloadId == null ? rcdr2.getPayloadId() != null : payloadId.equals(rcdr2
					.getPayloadId()) ? false : true))
				return result;
			// A payload that is not set equals only another payload that is not set.
			if (payload != null && rcdr2.getPayload() != null
					&& payload.length != rcdr2.getPayload().length)
				return result;
			if (!Arrays.equals(payload, rcdr2.getPayload()))
				return result;

			// getOptions creates an empty list on first use, so a record with no options equals
			// one with an empty list.
			result = getOptions() == null ? rcdr2.getOptions() == null : getOptions().equals(
					rcdr2.getOptions());
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer("DefaultDimeRecord: ");

		buffer.append("version = ").append(versionNumber);
		buffer.append("; type_type = ").append(payloadTypeType);
		buffer.append("; type = ").append(payloadType);
		buffer.append("; id = ").append(payloadId);

		buffer.append("; options unavailable");
		
		buffer.append("; length = ").append(payload == null ? 0 : payload.length);
		// Decoded with the platform default charset, for display only.
		buffer.append("\n   payload: ").append(payload == null ? "" : new String(payload));

		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.net.dime.DimeRecord#getPayloadTypeType()
	 */
	public int getPayloadTypeType() {
		return payloadTypeType;
	}

	public void setPayloadTypeType(int payloadTypeType) {
		this.payloadTypeType = payloadTypeType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.net.dime.DimeRecord#getPayloadType()
	 */
	public String getPayloadType() {
		return payloadType;
	}

	/**
	 * setter for payload type
	 * 
	 * @param type
	 */
	public void setPayloadType(String type) {
		this.payloadType = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.net.dime.DimeRecord#getPayloadId()
	 */
	public String getPayloadId() {
		return payloadId;
	}

	/**
	 * setter for id
	 */
	public void setPayloadId(String payloadId) {
		this.payloadId = payloadId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.net.dime.DimeRecord#getVersionNumber()
	 */
	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	/**
	 * returns option list.
	 * 
	 */
	public List getOptions() {
		if (options == null) {
			options = new ArrayList();
		}
		return options;
	}

	/**
	 * adds an option to the list;
	 */
	public void addOption(DimeOptionElement option) {
		getOptions().add(option);
	}

	/**
	 * set options list
	 */
	public void setOptions(List options) {
		// The list is kept as given; a null list is replaced by a new empty one on the next
		// getOptions call.
		this.options = options;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.net.dime.DimeRecord#getPayload()
	 */
	public byte[] getPayload() {
		return payload;
	}

	/**
	 * setter for payload
	 */
	public void setPayload(byte[] data) {
		this.payload = data;
	}

	/*
	 * begin constructors
	 */

	/**
	 * default ctor; no type or id.
	 */
	public DefaultDimeRecord() {
	}

	/**
	 * creates a record with the given payload type and id.
	 * 
	 */
	public DefaultDimeRecord(String payloadType, String id) {
		setPayloadType(payloadType);
		setPayloadId(id);
	}

}

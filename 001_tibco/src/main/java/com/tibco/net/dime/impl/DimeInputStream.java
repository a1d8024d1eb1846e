package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeChunkedRecords;
import com.tibco.net.dime.DimeMessage;
import com.tibco.net.dime.DimeOptionElement;
import com.tibco.net.dime.DimeRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The DimeInputStream class is used to wrap a DimeMessage so that it can be written to an OutputStream
 */
public class DimeInputStream extends InputStream {
    /**
     * Shared by every instance and bumped on each read() call, including calls that return -1 at
     * the end of the message.
     */
    public static int c_bytesRead = 0;
    /**
     * the start of a record
     */
    private static final byte STATE_HEADER = 0;
    private static final byte STATE_TYPE = 2;
    /**
     * the option length field
     */
    private static final byte STATE_ID = 1;
    private static final byte STATE_OPTIONS_PAD = 2;
    private static final byte STATE_PAYLOAD_TYPE_PAD = 2;
    private static final byte STATE_OPTIONS = 2;
    private static final byte STATE_PAYLOAD_ID_PAD = 3;
    private static final byte STATE_PAYLOAD_TYPE = 2;
    private static final byte STATE_LENGTHS = 4;
    private static final byte STATE_LENGTHS_END = 4;
    private static final byte STATE_PAYLOAD_ID = 5;
    private static final byte STATE_PAYLOAD_TYPE_BODY = 6;
    private static final byte STATE_PAYLOAD = 7;
    private static final byte STATE_PAYLOAD_PAD = 8;
    private static final int[] SINGLE_SHIFT = { 1 };
    /**
     * shifts to split a short into single bytes
     */
    private static final int[] SHORT_SHIFTS = { 8, 0 };
    /**
     * shifts to split an int into single bytes
     */
    private static final int[] INT_SHIFTS = { 24, 16, 8, 0 };
    /**
     * the message to be written to the stream
     */
    private DimeMessage message;
    /**
     * the current record in the message
     */
    private DimeRecord currentRecord;
    /**
     * an iterator over the records in the message
     */
    private Iterator recordIterator;
    /**
     * an iterator over the chunks in the current record
     */
    private Iterator chunkIterator;
    /**
     * an iterator over the options in the current record
     */
    private Iterator optionIterator;
    /**
     * the current state of the input stream
     */
    private byte state = STATE_HEADER;
    /**
     * if false the current record is a normal (not chunked) record
     */
    private boolean isChunked = false;
    /**
     * true if the current record is the first record in the message
     */
    private boolean firstRecord = true;
    /**
     * the current position being read from the array
     */
    private int position;
    /**
     * the fixed header bytes of the current record
     */
    private byte[] headerBytes = null;
    /**
     * the bytes representing the options in the record
     */
    private byte[] optionsBytes = null;
    /**
     * the length of the options
     */
    private short optionsLength;
    /**
     * the length of the payload id field
     */
    private short payloadIdLength;
    /**
     * the length of the payload type field
     */
    private short payloadTypeLength;

    /**
     * the lengthof the payload
     */
    private int payloadLength;
    /**
     * the length of the padding after the current field
     */
    private int paddingLength;

    /**
     * Constructor has only one parameter, the DimeMessage object which is being wrapped
     * @param message the message to write
     */
    public DimeInputStream(DimeMessage message) {
        this.message = message;
    }

    /**
     * Returns the next byte of the message, or -1 if there are no more records.
     * <p>
     * Each record is written as the two header bytes, the lengths of the options, payload id, payload type and
     * payload, then the options, payload id, payload type and payload data, each padded to a multiple of 4 bytes.
     * @return one byte of the record as an int
     * @throws java.io.IOException if reading goes past the end of the record
     */
    public int read() throws IOException {
        // Stays -1 only when no record is left; that path returns before the 0xff mask so the end
        // can be told apart from a 0xFF byte.
        byte result = -1;
        c_bytesRead++;
        // record the returned object
        DimeRecord record = getCurrentRecord();
        if (record == null) {
            return result;
        } else {
            // otherwise skip and stream to appropriate value
            switch (state) {
            // the version and flags byte, then the payload type type byte
            case 0: {
                // Only the first two of the header array's bytes are sent here: flags and version,
                // then the payload type type.
                result = getHeaderBytes()[position];
                // increment Position counter's # of bytes
                position++;
                if (position >= 2) {
                    position = 0;
                    // Worked out here because state 1 writes it next. It counts every option's
                    // 4-byte type and length header as well as its data.
                    optionsLength = getOptionsLength();
                    // advance to the next state
                    state++;
                }
                break;
            }
            // the options length
            case 1: {
                // Big-endian: a length of 0x0108 is sent as 0x01 then 0x08.
                result = (byte) (optionsLength >> SHORT_SHIFTS[position]);
                position++;
                if (position >= 2) {
                    position = 0;
                    payloadIdLength = 0;
                    if (record.getPayloadId() != null) {
                        // A null payload id is sent with a length of 0.
                        payloadIdLength = (short) record.getPayloadId().length();
                    }
                    state++;
                }
                break;
            }
            // the payload id length
            case 2: {
                result = (byte) (payloadIdLength >> SHORT_SHIFTS[position]);
                position++;
                if (position >= 2) {
                    position = 0;
                    // Unlike the id, the payload type is read without a null check, so every
                    // record needs one.
                    payloadTypeLength = (short) record.getPayloadType().length();
                    state++;
                }
                break;
            }
            // the payload type length
            case 3: {
                result = (byte) (payloadTypeLength >> SHORT_SHIFTS[position]);
                position++;
                if (position >= 2) {
                    position = 0;
                    // A null payload is sent as length 0, and state 7 then skips the payload
                    // state.
                    payloadLength = (record.getPayload() == null) ? 0 : record.getPayload().length;
                    state++;
                }
                break;
            }
            // the payload length
            case 4: {
                // The payload length is four bytes, most significant first.
                result = (byte) (payloadLength >> INT_SHIFTS[position]);
                position++;
                if (position >= 4) {
                    position = 0;
                    if (optionsLength != 0) {
                        // the options follow
                        state++;
                        // need to get the padding length for the options
                        paddingLength = 4 - (optionsLength % 4);
                    } else {
                        // no options, so skip to the payload id
                        if (payloadIdLength != 0) {
                            // Skips the options state 5 and goes straight to the payload id state
                            // 6.
                            state += 2;
                            paddingLength = 4 - (payloadIdLength % 4);
                        } else {
                            // no payload id either, so skip to the payload type
                            state += 3;
                            // Skips both options and payload id and goes to the payload type state
                            // 7.
                            paddingLength = 4 - (payloadTypeLength % 4);
                        }
                    }
                    if (paddingLength == 4)
                        paddingLength = 0;
                }
                break;
            }

            // the options
            case 5: {
                // Bytes past the field's length are zero padding, up to optionsLength +
                // paddingLength.
                if (position < optionsLength) {
                    // write out the requisite bytes for the options
                    result = getOptionsBytes()[position];
                } else {
                    result = 0;
                }
                position++;
                // check to see whether there is padding for options
                if (position >= optionsLength + paddingLength) {
                    position = 0;
                    if (payloadIdLength != 0) {
                        // the payload id follows
                        state++;
                        paddingLength = 4 - (payloadIdLength % 4);
                    } else {
                        // no payload id, skip to the payload type
                        state += 2;
                        paddingLength = 4 - (payloadTypeLength % 4);
                    }
                    if (paddingLength == 4)
                        paddingLength = 0;
                }
                break;
            }
            // the payload id
            case 6: {
                if (position < payloadIdLength) {
                    result = getCurrentRecord().getPayloadId().getBytes()[position];
                } else {
                    result = 0;
                }
                position++;
                if (position >= payloadIdLength + paddingLength) {
                    position = 0;
                    state++;
                    paddingLength = 4 - (payloadTypeLength % 4);
                    if (paddingLength == 4)
                        paddingLength = 0;
                }
                break;
            }
            // the payload type
            case 7: {
                if (position < payloadTypeLength) {
                    result = getCurrentRecord().getPayloadType().getBytes()[position];
                } else {
                    result = 0;
                }
                position++;
                if (position >= payloadTypeLength + paddingLength) {
                    position = 0;
                    state++;
                    // An empty payload jumps past state 8 to 9, which the check after the switch
                    // treats as the end of the record.
                    if (payloadLength == 0)
                        state++;

                    paddingLength = 4 - (payloadLength % 4);
                    if (paddingLength == 4)
                        paddingLength = 0;
                }
                break;
            }
            // the payload data
            case 8: {
                if (position < payloadLength) {
                    result = getCurrentRecord().getPayload()[position];
                } else {
                    result = 0;
                }
                position++;
                if (position >= payloadLength + paddingLength) {
                    position = 0;
                    state++;
                }
                break;
            }
            default: {
                // Reached only if state leaves the 0 to 9 range, since state 9 is reset to the
                // header state below.
                throw new IOException("Attempt to read past end of file.");
            }
            }
            // The record is done. Clearing it makes the next read() fetch the next chunk or record
            // and start again with its header.
            if (state > STATE_PAYLOAD_PAD) {
                position = 0;
                state = STATE_HEADER;
                clearCurrentRecord();
            }
        }
        return result & 0xff;
    }

    /**
     * Returns the options length as well as the option header
     */
    private short getOptionsLength() {
        // Example: options carrying 3 and 0 data bytes give (4+3)+(4+0) = 11. The sum is a short,
        // so totals above 32767 wrap.
        short length = 0;
        if (getCurrentRecord() != null) {
            Iterator iterator = getCurrentRecord().getOptions().iterator();
            while (iterator.hasNext()) {
                length += 4;
                length += ((DimeOptionElement) iterator.next()).getLength();
            }
        }
        return length;
    }

    /**
     * writes the options bytes to an array
     */
    private byte[] getOptionsBytes() {
        // Built once per record; nextRecord() sets it back to null so the next record builds its
        // own.
        if (optionsBytes == null) {
            optionsBytes = new byte[getOptionsLength()];
            if (getCurrentRecord() != null) {
                Iterator iterator = getCurrentRecord().getOptions().iterator();
                DimeOptionElement option;
                int optionLength;
                int optionIndex = 0;
                while (iterator.hasNext()) {
                    option = (DimeOptionElement) iterator.next();
                    // all options begin with a 2 byte option type
                    int optionType = option.getOptionType();
                    // first the option type is written
                    optionsBytes[optionIndex++] = (byte) (optionType >> SHORT_SHIFTS[0]);
                    optionsBytes[optionIndex++] = (byte) (optionType >> SHORT_SHIFTS[1]);
                    // then write the 2 byte option length
                    optionLength = option.getLength();
                    optionsBytes[optionIndex++] = (byte) (optionLength >> SHORT_SHIFTS[0]);
                    optionsBytes[optionIndex++] = (byte) (optionLength >> SHORT_SHIFTS[1]);
                    // then write the data
                    for (int index = 0; index < optionLength; index++) {
                        // Copies getLength() bytes, so an option's length must not be larger than
                        // its data array.
                        optionsBytes[optionIndex++] = option.getOptionData()[index];
                    }
                }
            }
        }
        return optionsBytes;
    }

    /**
     * points the current record to null
     */
    private void clearCurrentRecord() {
        // The first-record flag is dropped only after a record has actually been streamed. This
        // keeps the message-begin bit on the first record alone.
        if (currentRecord != null)
            firstRecord = false;
        currentRecord = null;
    }

    private DimeRecord getCurrentRecord() {
        if (currentRecord == null) {
            currentRecord = nextRecord();
        }
        return currentRecord;
    }

    private DimeRecord nextRecord() {
        // if the record is chunked, try to move to the next chunk
        DimeRecord record = null;
        Iterator recordIterator;
        // Chunks of the current chunked record are served before the top-level iterator moves on.
        if (getChunkIterator() != null && getChunkIterator().hasNext()) {
            // if so return the next chunk
            record = (DimeRecord) getChunkIterator().next();

        } else {
            recordIterator = this.getRecordIterator();
            if (recordIterator.hasNext()) {
                record = (DimeRecord) recordIterator.next();
                // A new top-level record drops the old chunk iterator, so the next chunked record
                // gets a fresh one.
                chunkIterator = null;
            }
        }
        // clean all of the fields if necessary
        optionIterator = null;
        headerBytes = null;
        optionsBytes = null;
        // remember whether the new record is chunked
        isChunked = (record instanceof DimeChunkedRecords);
        return record;
    }

    private byte[] getHeaderBytes() {
        if (headerBytes == null && getCurrentRecord() != null) {
            headerBytes = new byte[12];
            // shift the version as required
            int versionNumber = getCurrentRecord().getVersionNumber();
            // The version sits in the upper five bits; the low three bits hold the flags set
            // below. Version 1, first and last: 0x08|4|2 = 0x0E.
            headerBytes[0] = (byte) (versionNumber << 3);
            // if this is the first record in the message
            if (firstRecord) {
                headerBytes[0] |= 4;
            }
            // if there are no remaining records in the message
            if (!getRecordIterator().hasNext()) {
                headerBytes[0] |= 2;
            } else
                headerBytes[0] |= 0;

            // if the current chunked record has no more chunks
            final boolean isEndChunk = getCurrentRecord() instanceof DimeChunkedRecords
                    && !this.getChunkIterator().hasNext();
            // Bit 1 is set here only on a chunked record whose chunks are all used up.
            if (isEndChunk) {
                // set the flag
                headerBytes[0] |= 1;
            }
            int payloadTypeType = getCurrentRecord().getPayloadTypeType();
            // the payload type type goes into the upper four bits
            headerBytes[1] = (byte) (payloadTypeType << 4);

        }
        return headerBytes;
    }

    /**
     * returns the message
     */
    private DimeMessage getMessage() {
        return message;
    }

    /**
     * @return the iterator for the records in the message
     */
    private Iterator getRecordIterator() {
        if (recordIterator == null) {
            // Created once per stream, so a message is streamed only once by each instance.
            recordIterator = getMessage().iterator();
        }
        return recordIterator;
    }

    /**
     * @return the iterator for the chunks in the current recod
     */
    private Iterator getChunkIterator() {
        if (chunkIterator == null && currentRecord instanceof DimeChunkedRecords) {
            chunkIterator = ((DimeChunkedRecords) currentRecord).getChunks().iterator();
        }
        return chunkIterator;
    }

    /**
     * @return the iterator for the options in the current record
     */
    private Iterator getOptionIterator() {
        if (optionIterator == null && getCurrentRecord() != null && getCurrentRecord().getOptions() != null)
            optionIterator = getCurrentRecord().getOptions().iterator();
        return optionIterator;
    }
}

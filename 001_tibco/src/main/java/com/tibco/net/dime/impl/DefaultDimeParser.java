package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeParseException;
import com.tibco.net.dime.DimeParser;
import com.tibco.net.dime.DimeRecord;
import com.tibco.net.dime.MutableDimeRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * default parser for DIME streams
 * 
 */

public class DefaultDimeParser implements DimeParser {
	
	/**
	 * Prints a sample int shifted right by 0 to 7 bits, one binary line each.
	 */
	public static void main(String[] args) {

		int before = 28787;

		formatIntBinary("shift 0", before);
		formatIntBinary("shift 1r", before>>1);
		formatIntBinary("shift 2r", before>>2);  
		formatIntBinary("shift 3r", before>>3);   
		formatIntBinary("shift 4r", before>>4);
		formatIntBinary("shift 5r", before>>5);
		formatIntBinary("shift 6r", before>>6);
		formatIntBinary("shift 7r", before>>7);
	}
	
	static String formatIntBinary(String msg, int value) {

		StringBuffer b = new StringBuffer();
		b.append(msg).append(", int: ").append(value).append(", binary: ");
		b.append("   ");
		// Bit 31 comes first, so the output reads from most to least significant.
		for (int i = 31; i >= 0; i--) {
			if ((value & 1<<i) != 0) {
				b.append("1");
			} else {
				b.append("0");
			}
		}
		System.out.println(b.toString());
		return b.toString();
	}
	
	static String formatByteBinary(String msg, byte value) {
		
		StringBuffer b = new StringBuffer();
		b.append(msg).append(", byte: ").append(value).append(", binary: ");
		b.append("   ");
		for (int i = 7; i >= 0; i--) {
			if ((value & 1<<i) != 0) {
				b.append("1");
			} else {
				b.append("0");
			}
		}
		System.out.println(b.toString());
		return b.toString();
	}

	static void printLongBinary(String msg, long value) {
		System.out.println(msg + ", long: " + value + ", binary: ");
		System.out.print("   ");
		for (int i = 63; i >= 0; i--) {
			if ((value & 1L<<i) != 0L) {
				System.out.print("1");
			} else {
				System.out.print("0");
			}
		}
		System.out.println();
	}
	
	/**
	 * Big-endian, with buffer[offset] the most significant byte. The 0xff masks stop sign
	 * extension; e.g. bytes 00 00 01 FF give 511. Needs offset + 3 within the buffer.
	 */
	static int readInt(byte[] buffer, int offset) {
		return
		(( buffer[offset]     & 0xff) << 24) |
		(( buffer[offset + 1] & 0xff) << 16) |
		(( buffer[offset + 2] & 0xff) << 8) |
		(( buffer[offset + 3] & 0xff) ) ;
	}
	
	/**
	 * Inverse of readInt; each cast keeps only the low 8 bits of the shifted value.
	 */
	static void writeInt(int value, byte[] buffer, int offset) {
		buffer[offset    ] = (byte)(value >> 24);
		buffer[offset + 1] = (byte)(value >> 16);
		buffer[offset + 2] = (byte)(value >> 8);
		buffer[offset + 3] = (byte)value;
	}
	
	
	// VERSION NUMBER:
	/**
	 * <pre>
	 *  
	 * 
	 *        0                   1
	 *        2 3 4 5 6 7 8 9 0 1 2 3 4 5
	 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-
	 *       |VERSION|MB|ME|CF|TYPE_T| RESERVED|
	 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-
	 *       |      OPTIONS_LENGTH       |   ID_LENGTH ...
	 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-
	 *           ... ID_LENGTH |      TYPE_LENGTH  ...
	 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-
	 *           ... TYPE_LENGTH |
	 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-
	 *      |                    |
	 *          DATA_LENGTH (32 bits)
	 *      |                    |
	 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-
	 *      |                             |
	 *         OPTIONS + ID + TYPE + PAYLOAD
	 *      |                             |
	 *       +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-
	 * 
	 * </pre>
	 */

	public static final int[] BYTE_SET = { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80 };
	public static final int[] SHIFT_SET = {1, 2, 3, 4, 5, 6, 7, 8};

	/**
	 * Any version value not listed here makes parseNextRecord fail.
	 */
	private static final int[] SUPPORTED_VERSIONS = { 1 };

	/** size of the blocks in which record fields are read from the stream */
	private static final int READ_CHUNK_SIZE = 8192;

	/** masks for the flag bits of the first byte */
	private static final byte MB_FLAG = 0x04;

	private static final byte ME_FLAG = 0x02;

	private static final byte CF_FLAG = 0x01;

	/**
	 * 
	 * documentation wrapper for enumeration of chunk parsing states
	 * 
	 */

	private static final byte STATE_START = (byte) -1;

	/**
	 * Both STATE_DONE and STATE_LAST_CHUNK end the header loop in parseNextRecord.
	 */
	private static final byte STATE_DONE = (byte) 0;

	private static final byte STATE_FIRST_CHUNK = (byte) 1;

	private static final byte STATE_MIDDLE_CHUNK = (byte) 2;

	private static final byte STATE_LAST_CHUNK = (byte) 3;

	/**
	 * upon calling next, the next record is read. this parser is like most of
	 * its kind; it cannot rewind.
	 */
	private InputStream inputStream;

	/**
	 * test for a version being supported against the list of supported
	 * versions.
	 * 
	 * 
	 * @param version
	 *            the given version to be compared
	 * @return true if the version is implemented, else false.
	 */
	public boolean isVersionSupported(int version) {

		boolean result = false;
		for (int i = 0; i < SUPPORTED_VERSIONS.length; i++) {
			if (SUPPORTED_VERSIONS[i] == version) {
				result = true;
				break;
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		// True until the stream is cleared, which happens after a record whose header has the ME
		// flag, or when no record was built. It does not check for remaining bytes.
		return getInputStream() != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		Object result = null;
		if (hasNext()) {
			result = parseNextRecord();
		}
		return result;
	}

	/**
	 * unsupported method
	 */
	public void remove() {
		throw new UnsupportedOperationException("remove disallowed");
	}

	/**
	 * tries to parse another record, consuming hasNext()
	 * 
	 */
	protected synchronized DimeRecord parseNextRecord() {
		
		MutableDimeRecord result = null;
		boolean messageDone = false;

		try {
			// whether we are done reading chunks or not
			int state = STATE_START;
			while (state != STATE_DONE && state != STATE_LAST_CHUNK) {
				// Each pass reads one chunk header; all chunks of a chunked record fill the same
				// result.
				byte[] buffer = new byte[12];
				// read the fixed 12-byte record header
				buffer = readBytes(12, "header");
				int size = buffer.length;
				if (12 != size) {
					throw new DimeParseException("Only read " + size + " of first 12 bytes.");
				}
				int offset = 0;

				// Signed shift of the top five bits; e.g. a first byte of 0x08 gives version 1,
				// and a set top bit gives a negative, unsupported value.
				int version = buffer[offset] >> 3; // high five bits of 1st byte
				if (!isVersionSupported(version)) {
					throw new DimeParseException("Version " + version + " is not supported.");
				}

				boolean MB = (buffer[offset] & MB_FLAG) == 0 ? false : true;
				// Reassigned for each chunk, so the ME flag of the last header read decides
				// whether the stream is cleared.
				messageDone = (buffer[offset] & ME_FLAG) == 0 ? false : true;
				boolean chunkFlag = (buffer[offset] & CF_FLAG) == 0 ? false : true;

				// The record class is chosen from the first header only.
				if (result == null) {
					if (chunkFlag){
						result = new DimeChunkedRecordsImpl();
					} else {
						result = new DefaultDimeRecord();
					}
				}
				result.setVersionNumber(version);

				// state conversion trip wire logic: be very careful here.
				// when a chunk is found, state should conform to expectation.
				switch (state) {
				
					// START moves to FIRST_CHUNK when CF is set, otherwise to DONE. FIRST moves to
					// MIDDLE or LAST, and MIDDLE stays until a header without CF arrives.
					case STATE_START: // begin with start state logic
						if (chunkFlag) {
							state = STATE_FIRST_CHUNK;
						} else {
							state = STATE_DONE;
						}
						break;
						
					case STATE_DONE: // continue done state logic
						if (chunkFlag) {
							throw new DimeParseException("faulty chunk flag");
						}
						break;
						
					case STATE_FIRST_CHUNK:
						if (chunkFlag) {
							state = STATE_MIDDLE_CHUNK;
						} else {
							state = STATE_LAST_CHUNK;
						}
						break;
						
					case STATE_MIDDLE_CHUNK:
						if (!chunkFlag) {
							state = STATE_LAST_CHUNK;
						}
						break;
						
					default:
						// unreachable state
						throw new DimeParseException("faulty chunk flag");
				}

				// Top four bits of the second byte; e.g. 0x10 gives 1. A set top bit makes the
				// value negative.
				byte byte1 = (byte) (buffer[offset + 1] >> 4); // signed shift of the second byte
				
				// Type T field
				if ((state == STATE_MIDDLE_CHUNK || state == STATE_LAST_CHUNK) && byte1 != 0x00) {
				
					throw new DimeParseException("Type T field must be 0x00 middle chunk records.");
				
				}
				result.setPayloadTypeType(byte1);

				// reserved bits must be zero.
				byte1 = (byte) (buffer[offset + 1] << 4);
				if (byte1 != 0) {
					throw new DimeParseException("Reserved bits must be 0, not " + formatByteBinary("as is", buffer[offset + 1]) + "\n" + formatByteBinary("shifted", (byte)(buffer[offset + 1] << 4)));
				}
							
				offset += 2;

				// Unsigned 16-bit big-endian, 0 to 65535, like idLength and typeLength.
				int optionLength = ((buffer[offset++] & 0x000000ff) << 8) | (buffer[offset++] & 0x000000ff);

				int idLength = ((buffer[offset++] & 0x000000ff) << 8) | (buffer[offset++] & 0x000000ff);
				if ((state == STATE_MIDDLE_CHUNK || state == STATE_LAST_CHUNK) && idLength != 0) {
					throw new DimeParseException("ID length must be 0 for middle chunk records.");
				}

				int typeLength = ((buffer[offset++] & 0x000000ff) << 8) | (buffer[offset++] & 0x000000ff);
				if ((state == STATE_MIDDLE_CHUNK || state == STATE_LAST_CHUNK) && typeLength != 0) {
					throw new DimeParseException("Type length must be 0 for middle chunk records.");
				}

				// Read as a signed int: a length of 2^31 or more becomes negative and no payload
				// is read.
				int dataLength = ((buffer[offset++] & 0x000000ff) << 24);
				dataLength = dataLength | ((buffer[offset++] & 0x000000ff) << 16);
				dataLength = dataLength | ((buffer[offset++] & 0x000000ff) << 8);
				dataLength = dataLength | (buffer[offset++] & 0x000000ff);
				
				int rlength = 0; // option bytes read so far

				buffer = new byte[2];
				// Each option needs at least 4 header bytes. rlength counts the type, length and
				// data bytes read so far.
				while (rlength + 4 <= optionLength) {
					// optionType
					buffer = readSome(2, 0, "optionElementType");
					int optionType = ((buffer[0] & 0x000000ff) << 8) | (buffer[1] & 0x000000ff);
					rlength += 2;
					
					// optionLength
					buffer = readSome(2, 0, "optionElementLength");
					int optionElementLength = ((buffer[0] & 0x000000ff) << 8) | (buffer[1] & 0x000000ff);
					rlength += 2;

					// ... just read
					buffer = readSome(optionElementLength, 0, "optionElementBytes");
					if (buffer == null) {
						buffer = new byte[0];
					}
					rlength += buffer.length;
					// optionElement
					result.addOption(new DimeOptionElementImpl(optionType, buffer));
				}
				// undo option padding
				buffer = readSome((4 - optionLength % 4) % 4, 0, "option padding");
				// get id
				if (idLength > 0) {
					// Id, type and payload are each padded to a multiple of 4; e.g. an idLength of
					// 5 also skips 3 padding bytes.
					buffer = readSome(idLength, 4, "id");
					// Decoded with the platform default charset.
					result.setPayloadId(new String(buffer));
				}
				// get type
				if (typeLength > 0) {
					buffer = readSome(typeLength, 4, "type");
					result.setPayloadType(new String(buffer));
				}
				// get data
				if (dataLength > 0) {
					// For chunked records this is called once per chunk on the same result.
					result.setPayload(readSome(dataLength, 4, "payload"));
				}
			}
		} catch (IOException ioe) {
			// Errors are printed, not thrown, and the caller gets whatever was built so far, or
			// null.
			System.out.println("error: " + ioe.getMessage());
		} catch (DimeParseException e) {
			System.out.println("error: " + e.getMessage());
		} finally {
			if (messageDone || result == null) {
				setInputStream(null);
			}
		}
		return result;
	}

	/**
	 * local convenience method consumes `count' bytes from stream and throws
	 * exception if unavailable, otherwise returns consumed bytes. if count is
	 * <= 0, .. null is returned (harmless).
	 * 
	 * @param count
	 *            number of bytes to consume (> 0)
	 * @param align
	 *            protocol alignment rules (0 for no padding)
	 * @param context
	 *            context message for exception (ID, TYPE etc)
	 * @throws DimeParseException
	 *             when count exceeds bytes available, problem
	 *             pinching off the padding, etc.
	 */
	protected byte[] readSome(int count, int align, String context) throws IOException, DimeParseException {
		byte[] result = null;
		if (count > 0) {
			result = readBytes(count, context);
			// align if needed
			int ftr = align != 0 ? align - (count % align) : 0;
			if (ftr == align){
				ftr = 0;
			}
			if (ftr != 0) {
				byte[] average = new byte[3]; // discarded padding bytes

				// All padding bytes must arrive before the stream ends; a shortfall is a parse error.
				if (ftr != readBytes(ftr, context + " padding").length) {
					throw new DimeParseException("Unable to read " + context + " padding.");
				}
			}
		}
		return result;
	}

	/**
	 * reads exactly `count' bytes, growing the result only as data arrives.
	 */
	private byte[] readBytes(int count, String context) throws IOException, DimeParseException {
		InputStream in = getInputStream();
		// The result grows as data arrives rather than allocating count up front, so a large
		// declared length costs memory only for bytes actually present.
		int chunkSize = Math.min(count, READ_CHUNK_SIZE);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int total = 0;
		while (total < count) {
			int n = in.read(chunk, 0, Math.min(chunk.length, count - total));
			// End of stream before count bytes arrive; the shortfall is reported below.
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
			total += n;
		}
		if (total != count) {
			throw new DimeParseException("Read only " + total + " of " + count + " for " + context + ".");
		}
		return out.toByteArray();
	}

	protected String createId(InputStream istream, int length) {
		String result = null;

		return result;
	}

	/*
	 * begin getters and setters
	 */

	public synchronized InputStream getInputStream() {
		return inputStream;
	}

	public synchronized void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/*
	 * begin constructors
	 */

	public DefaultDimeParser(InputStream inputStream) {
		this.setInputStream(inputStream);
	}
}

/*
 * Reads DIME records one at a time from an input stream and hands them out as an iterator. Each
 * next call runs parseNextRecord, which reads a 12-byte header, checks version, reserved bits and
 * chunk flags, then reads options, id, type and payload with padding, repeating for every chunk of
 * a chunked record. hasNext holds while a stream is kept; the stream is dropped after a
 * message-end record or when no record could be started. Errors are printed, not thrown.
 */
package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeParseException;
import com.tibco.net.dime.DimeParser;
import com.tibco.net.dime.DimeRecord;
import com.tibco.net.dime.MutableDimeRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DefaultDimeParser parser
 *
 */
public class DefaultDimeParser implements DimeParser {

	public static final int[] SHIFT_SET = new int[] { 1, 2, 3, 4, 5, 6, 7, 8 };

	static String formatIntBits(String prefix, int value) {
		StringBuffer buf = new StringBuffer();
		buf.append(prefix).append( ", int: ").append(value).append(", binary: ");
		buf.append("   ");
		int i = 31;
		while (i >= 0) {
			if ((1 << i & value) != 0) {
				buf.append("1");
			} else {
				buf.append("0");
			}
			i --;
		}
		System.out.println(buf.toString());
		return buf.toString();
	}

	/**
	 * Shows only bits 7 down to 0 of the sign-extended byte, so -1 shows as 11111111. The
	 * reserved-bits error message calls this, so building that message also prints.
	 */
	static String formatByteBits(String prefix, byte value) {
		StringBuffer buf = new StringBuffer();
		buf.append(prefix).append( ", byte: ").append(value).append(", binary: ");
		buf.append("   ");
		int i = 7;
		while (i >= 0) {
			if ((1 << i & value) != 0) {
				buf.append("1");
			} else {
				buf.append("0");
			}
			i --;
		}
		System.out.println(buf.toString());
		return buf.toString();
	}

	static void formatLongBits(String prefix, long value) {
		System.out.println((prefix) + ", long: " + value + ", binary: ");
		System.out.print("   ");
		int i = 63;
		while (i >= 0) {
			if ((1L << i & value) != 0) {
				System.out.print("1");
			} else {
				System.out.print("0");
			}
			i --;
		}
		System.out.println();
	}

	/**
	 * Big-endian: masking with 0xFF stops a negative byte from sign-extending into higher bits.
	 * Example: 00 00 01 02 gives 258 and FF FF FF FF gives -1.
	 */
	static int readInt(byte[] buf, int offset) {
		int i = 0xFF & (int) buf[offset];
		i = i << 8;
		i += 0xFF & (int) buf[offset + 1];
		i = i << 8;
		i += 0xFF & (int) buf[offset + 2];
		i = i << 8;
		i += 0xFF & (int) buf[offset + 3];
		return i;
	}

	static void writeInt(int value, byte[] buf, int offset) {
		buf[offset] = (byte) (value >> 24);
		buf[offset + 1] = (byte) (value >> 16);
		buf[offset + 2] = (byte) (value >> 8);
		buf[offset + 3] = (byte) value;
	}

	public static void main(String[] args) {
		int value = 0x00007073;
		formatIntBits("shift 0", value);
	    formatIntBits("shift 1r", value >> 1);
	    formatIntBits("shift 2r", value >> 2);
	    formatIntBits("shift 3r", value >> 3);
	    formatIntBits("shift 4r", value >> 4);
	    formatIntBits("shift 5r", value >> 5);
	    formatIntBits("shift 6r", value >> 6);
	    formatIntBits("shift 7r", value >> 7);
	}

	public static final int[] BYTE_SET = new int[] {
	    0x00000001, 0x00000002, 0x00000004, 0x00000008,
	    0x00000010, 0x00000020, 0x00000040, 0x00000080 };

	public DefaultDimeParser(InputStream stream) {
		this.setInputStream(stream);
	}

	public boolean isVersionSupported(int versionNumber) {
		boolean supported = false;
		int count = 0;
		while (!supported && count < SUPPORTED_VERSIONS.length) {
			supported = (SUPPORTED_VERSIONS[count] == versionNumber);
			count ++;
		}
		return supported;
	}

	/**
	 * Reports whether a stream is held, not whether bytes remain: if input ends before a
	 * message-end record, the next call fails on the header, returns null and drops the stream,
	 * and only then is this false.
	 */
	public boolean hasNext() {
		boolean has = false;
		if (this.getInputStream() != null) {
			has = true;
		}
		return has;
	}

	public Object next() {
		DimeRecord next = null;
		if (this.hasNext()) {
			next = this.parseNextRecord();
		}
		return next;
	}

	public void remove() {
		throw new UnsupportedOperationException("remove disallowed");
	}

	/**
	 * @return DimeRecord
	 */
	protected synchronized DimeRecord parseNextRecord() {
		int versionNumber;
		boolean me = false;
		boolean cf;
		int TYPE_T;
		int OPTIONS_LENGTH;
		int ID_LENGTH;
		int TYPE_LENGTH;
		int PAYLOAD_LENGTH;

		MutableDimeRecord record = null;
		// Chunk state: -1 before the first header, 0 for an unchunked record, 1 after the first
		// chunk, 2 in middle chunks, 3 after the last; the loop stops at 0 or 3, so one call reads
		// a whole chunk sequence.
		int current = -1;
		try {

			int firstTwelveRead;
			// read until a single record (state 0) or the last chunk (state 3) is done
			while (current != 0 && current != 3) {
				// All 12 header bytes must arrive, possibly over several read calls; fewer is
				// treated as malformed.
				byte[] firstTwelve = this.readBytes(12, "header");
				firstTwelveRead = firstTwelve.length;
				if (firstTwelve.length != firstTwelveRead) {
					throw new DimeParseException(
							"Only read " + firstTwelveRead + " of first " + firstTwelve.length
							+ " bytes.");

				}

				// get version number over first 5 bits
				versionNumber = (firstTwelve[0] >> 3);
				// Example: a first byte of 0x0A shifts to version 1 and passes, while 0x12 shifts
				// to 2 and is rejected.
				if (!isVersionSupported(versionNumber)) {
					throw new DimeParseException(
								"Version " + versionNumber + " is not supported.");
				}

				byte VERSION = firstTwelve[0];

				// calculate message end & chunk flags
				me = ((firstTwelve[0] & 2) != 0);
				// Bit 0 is the chunk flag; for 0x0A, me is true and cf false, so that one header
				// is a whole, final record.
				cf = ((firstTwelve[0] & 1) != 0);

				// The first header fixes the record's class, and every later chunk header in this
				// call writes into that same object.
				if (record == null) {
					if (cf) {
						record = new DefaultDimeChunkedRecords();
					} else {
						record = new DefaultDimeRecord();
					}
				}

				// populate the record.
				record.setVersionNumber(versionNumber);

				// check state progression
				switch(current) {
					case -1:
						if (cf) {
							current = 1;
						} else {
							current = 0;
						}
						break;
					case 0:
						if (cf) {
							throw new DimeParseException("faulty chunk flag");
						}
						break;
					case 1:
						if (cf) {
							current = 2;
						} else {
							current = 3;
						}
						break;
					case 2:
						if (!cf) {
							current = 3;
						}
						break;
					default:
						throw new DimeParseException("faulty chunk flag");
				}

				// get type_type from the upper 4 bits
				TYPE_T = (int) firstTwelve[1] >> 4;

				// Every chunk after the first, the last included, must have type format 0, the
				// value of DimeConstants.TYPE_UNCHANGED.
				if (current == 2 || current == 3) {
					// be sure that type_t field is 0 for middle chunks
					if (TYPE_T != 0) {
						throw new DimeParseException(
										"Type T field must be 0x00 middle chunk records.");
					}
				}

				record.setPayloadTypeType(TYPE_T);

				// get reserved (always zero so that we can assume that if
				// something else is set, we are not looking at dime)
				byte firstByte = firstTwelve[1];
				// Shifting left 4 and casting to byte keeps only the low 4 bits of byte 1.
				// Example: 0x10 becomes 0x00 and passes, while 0x11 becomes 0x10 and is rejected.
				byte shiftedByte = (byte) (firstByte << 4);
				if (shiftedByte != 0) {
					throw new DimeParseException(
							"Reserved bits must be 0, not "
									+ formatByteBits("as is", firstTwelve[1]) + "\n"
									+ formatByteBits("shifted", shiftedByte));
				}

				// Bytes 2-3, 4-5 and 6-7 give 16-bit big-endian lengths of options, id and type,
				// each from 0 to 65535; for example, bytes 0x01 0x04 give 260.
				OPTIONS_LENGTH = (((firstTwelve[2]) & 0x00FF) << 8) | ((firstTwelve[3]) & 0x00FF);
				ID_LENGTH = (((firstTwelve[4]) & 0x00FF) << 8) | ((firstTwelve[5]) & 0x00FF);

				if (current == 2 || current == 3) {
					if (ID_LENGTH != 0) {
						throw new DimeParseException(
										"ID length must be 0 for middle chunk records.");
					}
				}

				TYPE_LENGTH = (((firstTwelve[6]) & 0x00FF) << 8) | ((firstTwelve[7]) & 0x00FF);
				if (current == 2 || current == 3) {
					if (TYPE_LENGTH != 0) {
						throw new DimeParseException(
										"Type length must be 0 for middle chunk records.");
					}
				}

				// A top byte of 0x80 or more makes this negative, and then no payload is read, as
				// the read below requires a length above 0.
				PAYLOAD_LENGTH = ((firstTwelve[8] & 0x00FF) << 24) |
									((firstTwelve[9] & 0x00FF) << 16) |
									((firstTwelve[10] & 0x00FF) << 8) |
									(firstTwelve[11] & 0x00FF);

				int optionElementType;
				int optionElementLength;
				byte[] optionElementData;
				// Another element is read only while its 4-byte type and length header still fits
				// in OPTIONS_LENGTH. Example: a length of 6 reads one element with 2 data bytes,
				// reaching 6, and 6 + 4 > 6 ends the loop.
				int readAhead = 0;
				byte[] buffer = new byte[2];
				while (readAhead + 4 <= OPTIONS_LENGTH) {

					byte[] OPTION_ELEMENT_TYPE = this.readSome(2, 0, "optionElementType");
					optionElementType = 0x00FF & OPTION_ELEMENT_TYPE[0];
					optionElementType = optionElementType << 8;
					optionElementType |= 0x00FF & OPTION_ELEMENT_TYPE[1];
					readAhead += OPTION_ELEMENT_TYPE.length;

					byte[] OPTION_ELEMENT_LENGTH = this.readSome(2, 0, "optionElementLength");
					optionElementLength = 0x00FF & OPTION_ELEMENT_LENGTH[0];
					optionElementLength = optionElementLength << 8;
					optionElementLength |= 0x00FF & OPTION_ELEMENT_LENGTH[1];
					readAhead += OPTION_ELEMENT_LENGTH.length;

					// An empty array rather than null, since readSome returns null for 0 bytes.
					byte[] OPTION_ELEMENT_DATA = optionElementLength > 0
							? this.readSome(optionElementLength, 0, "optionElementBytes") : new byte[0];
					optionElementData = OPTION_ELEMENT_DATA;
					readAhead += OPTION_ELEMENT_DATA.length;

					DefaultDimeOptionElement optionElement = new DefaultDimeOptionElement(
										optionElementType, optionElementData);
					record.addOption(optionElement);
				}
				// move through to data segment, even if it's not present..
				this.readSome((4 - OPTIONS_LENGTH % 4) % 4, 0, "option padding");
				// Option padding above: 6 option bytes give (4 - 2) % 4 = 2 padding bytes and 8
				// give 0; id, type and payload skip their own padding via readSome's remainder of
				// 4.
				if (ID_LENGTH > 0) {
					byte[] ID = this.readSome(ID_LENGTH, 4, "id");
					record.setPayloadId(new String(ID));
				}
				if (TYPE_LENGTH > 0) {
					byte[] TYPE = this.readSome(TYPE_LENGTH, 4, "type");
					record.setPayloadType(new String(TYPE));
				}
				if (PAYLOAD_LENGTH > 0) {
					byte[] PAYLOAD = this.readSome(PAYLOAD_LENGTH, 4, "payload");
					record.setPayload(PAYLOAD);
				}
			}

		} catch(IOException e) {
			// The record built so far, or null if none was started, is still returned.
			System.out.println("error: " + e.getMessage());
		} catch(DimeParseException dpe) {
			System.out.println("error: " + dpe.getMessage());
		} finally {
			// stop parsing after the message end record or on failure
			if (me || (record == null)) {
				this.setInputStream(null);
			}
		}
		return record;
	}

	/**
	 * Reads exactly howMuch bytes, then skips padding up to a multiple of remainder; it reads
	 * nothing and returns null when howMuch is 0 or less. Example: 5 with remainder 4 skips 3,
	 * while 8 computes 4, which becomes 0.
	 */
	protected byte[] readSome(int howMuch, int remainder, String which)
				throws IOException, DimeParseException {

		byte[] payload = null;
		if (howMuch > 0) {
			payload = this.readBytes(howMuch, which);

			// calculate how much to flush
			int toFlush = remainder == 0 ? 0 : (remainder - (howMuch % remainder));
			if (toFlush == remainder) {
				toFlush = 0;
			}

			if (toFlush != 0) {
				// With remainder 4, at most 3 padding bytes are due, which fits this buffer; one
				// read call must return them all.
				byte[] flush = new byte[3];
				int flushed = this.getInputStream().read(flush, 0, toFlush);
				if (toFlush != flushed) {
					throw new DimeParseException("Unable to read " + which + " padding.");
				}
			}
		}
		return payload;
	}

	/**
	 * Repeats reads of at most READ_CHUNK_SIZE bytes until howMuch bytes arrive or read returns 0
	 * or less; a shortfall throws. Example: 20000 bytes take at least three reads, of 8192, 8192
	 * and 3616.
	 */
	private byte[] readBytes(int howMuch, String which)
				throws IOException, DimeParseException {
		InputStream input = this.getInputStream();
		int chunkSize = Math.min(howMuch, READ_CHUNK_SIZE);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int total = 0;
		while (total < howMuch) {
			int read = input.read(chunk, 0, Math.min(chunk.length, howMuch - total));
			if (read <= 0) {
				break;
			}
			out.write(chunk, 0, read);
			total += read;
		}
		if (total != howMuch) {
			throw new DimeParseException("Read only " + total + " of " + howMuch + " for " + which + ".");
		}
		return out.toByteArray();
	}

	protected String createId(InputStream input, int id) {
		return null;
	}

	/**
	 * @return an InputStream
	 */
	public synchronized InputStream getInputStream() {
		return this.inputStream;
	}

	/**
	 * @param inputStream
	 */
	public synchronized void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	private static final int[] SUPPORTED_VERSIONS = {
	   	 1
	};

	private static final int READ_CHUNK_SIZE = 8192;

	private static final byte BYTE_FOUR = 0x04;

	private static final byte BYTE_TWO  = 0x02;

	private static final byte BYTE_ONE = 0x01;

	private static final byte BYTE_MINUS_ONE = (byte) 0xFF;

	private static final byte BYTE_ZERO = 0x00;

	private static final byte BYTE_ONE_ALT = 0x01;

	private static final byte BYTE_TWO_ALT = 0x02;

	private static final byte BYTE_THREE = 0x03;

	private InputStream inputStream;

}

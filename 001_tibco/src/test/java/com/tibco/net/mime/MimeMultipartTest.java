/*
 * Checks the MIME multipart writer and reader against each other, plus the header and body codecs.
 * The first test builds a multipart/mixed container with a fixed boundary. It adds a
 * quoted-printable text part and a base64 binary part that share the container's output stream,
 * then writes the headers and the body and checks the wire text. It then parses the same bytes
 * back from their extracted headers and walks the parts with nextPart until that returns null.
 * Other tests cover a part added after the stream is set, a final boundary at the end of the data,
 * draining on close, encoded words and rejected input.
 */
package com.tibco.net.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.junit.Test;

/**
 * Writing a multipart message with encoded parts and parsing it back, and the header codecs.
 */
public class MimeMultipartTest {

    /**
     * Mixes non-ASCII letters, an equals sign and a CRLF, so quoted-printable must escape the
     * letters and the '=' while keeping the line break.
     */
    private static final String TEXT = "Gr\u00fc\u00dfe, a = sign\r\nline 2";
    /**
     * Holds a zero byte and 0xff, so base64 has to carry bytes outside printable ASCII. The round
     * trip compares the bytes through ISO-8859-1 because that charset maps each byte to exactly
     * one char.
     */
    private static final byte[] DATA = {'b', 'i', 'n', 0, (byte) 0xff, '!', '!'};

    /**
     * Creates a body part under the given container and gives it its type, transfer encoding,
     * content and the container's own stream, then registers it, so the part's bytes land in out
     * when the container writes.
     */
    private static void addPart(OutputContainerMimePart multipart, ByteArrayOutputStream out, String type,
            String encoding, byte[] content) {
        OutputBodyMimePart part = (OutputBodyMimePart) MimeMessageFactory.createOutputMimePart(multipart, type);
        part.setType(type);
        part.setTransferEncoding(encoding);
        part.setContent(new ByteArrayInputStream(content));
        part.setOutputStream(out);
        multipart.addPart(part);
    }

    /**
     * Reads one byte at a time until -1, so the whole stream is collected whatever available()
     * reports.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int ch = in.read(); ch != -1; ch = in.read()) {
            bytes.write(ch);
        }
        return bytes.toByteArray();
    }

    @Test
    public void writesAndParsesEncodedParts() throws Exception {
        OutputContainerMimePart multipart =
                (OutputContainerMimePart) MimeMessageFactory.createOutputMimePart(null, "multipart/mixed");
        // A fixed boundary lets the expected wire text below name the delimiter.
        multipart.setBoundary("part-boundary");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        multipart.setOutputStream(out);
        addPart(multipart, out, "text/plain; charset=utf-8", "quoted-printable", TEXT.getBytes("UTF-8"));
        addPart(multipart, out, "application/octet-stream", "base64", DATA);
        // Headers go out before writePart, so the bytes begin with the multipart content-type that
        // extractHeaders reads back further down.
        multipart.writeHeaders();
        multipart.writePart();
        String wire = out.toString("US-ASCII");
        // Shows the quoted-printable output: '=' becomes =3d with lowercase hex, the CRLF inside
        // TEXT stays a real line break, and a CRLF comes before the next delimiter.
        assertTrue(wire, wire.contains("Gr=c3=bc=c3=9fe, a =3d sign\r\nline 2\r\n--part-boundary\r\n"));
        // The last part is followed by the closing delimiter, which carries two trailing dashes.
        assertTrue(wire, wire.contains("YmluAP8hIQ==\r\n--part-boundary--"));

        InputStream in = new ByteArrayInputStream(out.toByteArray());
        // extractHeaders consumes the header block from in, so parseMimeMessage continues from the
        // body on the same stream.
        Map headers = MimeCodec.extractHeaders(in);
        MimeContainerInputPart parsed = (MimeContainerInputPart) MimeMessageFactory.parseMimeMessage(headers, in, -1);
        MimeDataInputPart text = (MimeDataInputPart) parsed.nextPart();
        assertEquals("text/plain; charset=utf-8", text.getHeaderString("content-type"));
        assertEquals("quoted-printable", text.getContentTransferEncoding());
        // getInputStream still yields the encoded body, so the test decodes quoted-printable
        // itself. For the binary part, getDecodedStream applies the declared base64.
        assertEquals(TEXT, new String(readAll(new QuotedPrintableFilterInputStream(text.getInputStream())), "UTF-8"));
        MimeDataInputPart data = (MimeDataInputPart) parsed.nextPart();
        assertEquals("application/octet-stream", data.getHeaderString("content-type"));
        assertEquals(new String(DATA, "ISO-8859-1"), new String(readAll(data.getDecodedStream()), "ISO-8859-1"));
        // null after the second part means the closing delimiter has been reached.
        assertNull(parsed.nextPart());
    }

    @Test
    public void partAddedAfterTheStreamIsSetWritesToIt() throws Exception {
        OutputContainerMimePart multipart =
                (OutputContainerMimePart) MimeMessageFactory.createOutputMimePart(null, "multipart/mixed");
        multipart.setBoundary("b");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        multipart.setOutputStream(out);
        OutputBodyMimePart part = (OutputBodyMimePart) MimeMessageFactory.createOutputMimePart(multipart, "text/plain");
        part.setType("text/plain");
        part.setContent(new ByteArrayInputStream("hello".getBytes("US-ASCII")));
        // Only the container got setOutputStream. The test expects a part added afterwards to
        // write into that same stream.
        multipart.addPart(part);
        multipart.writePart();
        // No transfer encoding is set, so "hello" appears verbatim, followed by CRLF and the
        // closing delimiter.
        assertTrue(out.toString("US-ASCII"), out.toString("US-ASCII").endsWith("hello\r\n--b--\r\n"));
    }

    @Test
    public void finalBoundaryMayEndTheData() throws Exception {
        // The data ends right after "--b--" with no trailing CRLF, and the parser must still treat
        // this as the final delimiter.
        InputStream in = new ByteArrayInputStream("--b\r\n\r\nhello\r\n--b--".getBytes("US-ASCII"));
        MimeContainerInputPart parsed = (MimeContainerInputPart) MimeMessageFactory.parseMimeMessage(
                headersWith("content-type", "multipart/mixed; boundary=b"), in, -1);
        assertEquals("hello", new String(readAll(((MimeDataInputPart) parsed.nextPart()).getInputStream()), "US-ASCII"));
        assertNull(parsed.nextPart());
    }

    @Test
    public void closingDrainsTheRestOfTheContentLengthAndTellsTheListener() throws Exception {
        ByteArrayInputStream raw = new ByteArrayInputStream("0123456789".getBytes("US-ASCII"));
        InputStream[] closed = new InputStream[1];
        InputStreamWrapper part = new InputStreamWrapper(raw, 4, source -> closed[0] = source, true);
        assertEquals('0', part.read());
        part.close();
        // One byte was read out of a 4-byte limit, and close drains the other 3, leaving 10 - 4 =
        // 6 bytes in raw.
        assertEquals(6, raw.available());
        // The listener is handed the wrapper itself, not the raw stream underneath.
        assertTrue(closed[0] == part);
    }

    @Test
    public void encodedWordsRoundTrip() throws Exception {
        // true gives the B (base64) form seen in the expected string, and false gives the Q form.
        String b = MimeCodec.encodeAtom("Gr\u00fc\u00dfe", "UTF-8", true);
        assertEquals("=?UTF-8?B?R3LDvMOfZQ==?=", b);
        assertEquals("Gr\u00fc\u00dfe", MimeCodec.decodeAtom(b));
        String q = MimeCodec.encodeAtom("caf\u00e9 au lait", "ISO-8859-1", false);
        // In Q encoding each space becomes =20 and é becomes its single ISO-8859-1 byte in hex.
        assertEquals("=?ISO-8859-1?Q?caf=e9=20au=20lait?=", q);
        assertEquals("caf\u00e9 au lait", MimeCodec.decodeAtom(q));
    }

    @Test
    public void codecsDecodeAndRejectBadInput() throws Exception {
        assertEquals("Hello World!", MimeCodec.decodeBase64(MimeCodec.encodeBase64("Hello World!"), "US-ASCII"));
        assertEquals("a=b c", MimeCodec.decodeQuotedPrintable(MimeCodec.encodeQuotedPrintable("a=b c")));
        try {
            // Padding sits in the middle of a block, and the decoder is expected to throw
            // IllegalArgumentException.
            MimeCodec.decodeBase64("SGV=sbG8");
            fail("decoded a short block");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An unsupported transfer-encoding value must make parsing fail with IOException.
            MimeMessageFactory.parseMimeMessage(headersWith("transfer-encoding", "compress"),
                    new ByteArrayInputStream(new byte[0]), -1);
            fail("accepted an unknown transfer coding");
        } catch (java.io.IOException expected) {
        }
    }

    /**
     * Always sets content-type to text/plain first. When name is also content-type, the given
     * value replaces it, as in finalBoundaryMayEndTheData.
     */
    private static Map headersWith(String name, String value) {
        Map headers = new java.util.HashMap();
        headers.put("content-type", "text/plain");
        headers.put(name, value);
        return headers;
    }
}

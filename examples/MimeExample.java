/*
 * Builds a multipart/mixed message in memory with one text part per argument, alternating
 * quoted-printable and base64, prints it, then parses the same bytes and decodes each part. The
 * container and every part write to one byte stream, container headers first and then writePart.
 * Reading walks nextPart until it returns null and picks a decoder from each part's transfer
 * encoding.
 */
import com.tibco.net.mime.MimeCodec;
import com.tibco.net.mime.MimeContainerInputPart;
import com.tibco.net.mime.MimeDataInputPart;
import com.tibco.net.mime.MimeInputPart;
import com.tibco.net.mime.MimeMessageFactory;
import com.tibco.net.mime.OutputBodyMimePart;
import com.tibco.net.mime.OutputContainerMimePart;
import com.tibco.net.mime.QuotedPrintableFilterInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Writes each argument as a part of a multipart message (quoted-printable and base64 in turn), then parses it back. */
public class MimeExample {
    public static void main(String[] args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputContainerMimePart multipart = (OutputContainerMimePart) MimeMessageFactory.createOutputMimePart(null, "multipart/mixed");
        multipart.setBoundary(MimeCodec.generateBoundary(16));
        multipart.setOutputStream(out);
        for (int i = 0; i < args.length; i++) {
            OutputBodyMimePart part = (OutputBodyMimePart) MimeMessageFactory.createOutputMimePart(multipart, "text/plain; charset=utf-8");
            part.setType("text/plain; charset=utf-8");
            // Even indexes use quoted-printable and odd ones base64: with two arguments the first
            // part is quoted-printable and the second base64.
            part.setTransferEncoding(i % 2 == 0 ? "quoted-printable" : "base64");
            // Text is written as UTF-8 bytes, matching the charset declared in the content type.
            part.setContent(new ByteArrayInputStream(args[i].getBytes("UTF-8")));
            part.setOutputStream(out);
            multipart.addPart(part);
        }
        multipart.writeHeaders();
        multipart.writePart();
        // US-ASCII is enough for printing because both transfer encodings produce only ASCII.
        System.out.println(out.toString("US-ASCII"));

        InputStream in = new ByteArrayInputStream(out.toByteArray());
        // The headers are extracted from in, and the same stream is then passed on for the body.
        MimeContainerInputPart parsed = (MimeContainerInputPart) MimeMessageFactory.parseMimeMessage(MimeCodec.extractHeaders(in), in, -1);
        for (MimeInputPart p = parsed.nextPart(); p != null; p = parsed.nextPart()) {
            MimeDataInputPart part = (MimeDataInputPart) p;
            // base64 parts use the part's own decoded stream; anything else is taken as
            // quoted-printable, matching how the parts were written.
            InputStream body = part.getContentTransferEncoding().equals("base64") ? part.getDecodedStream()
                    : new QuotedPrintableFilterInputStream(part.getInputStream());
            System.out.println(part.getContentTransferEncoding() + ": " + new String(body.readAllBytes(), "UTF-8"));
        }
        // Encodes the first argument as a header word, so at least one argument is needed.
        System.out.println("header word: " + MimeCodec.encodeAtom(args[0], "UTF-8", true));
    }
}

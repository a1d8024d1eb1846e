package com.tibco.xml.soap.helpers;

import com.tibco.net.dime.DimeMessage;
import com.tibco.net.dime.DimeOptionElement;
import com.tibco.net.dime.DimeRecord;
import com.tibco.net.dime.MutableDimeMessage;
import com.tibco.net.dime.MutableDimeRecord;
import com.tibco.net.dime.impl.DefaultDimeMessage;
import com.tibco.net.dime.impl.DefaultDimeRecord;
import com.tibco.net.dime.impl.DimeInputStream;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * A class for Dime helper methods.
 */
public class DimeHelper {

	private static final int BUFFER_SIZE = 1024;

	/**
	 * Measure the length of Dimefied message from its record headers, options and payloads.
	 */
	public static int getDimeMessageLength(DimeMessage message) {
        int length = 0;
        Iterator records = message.iterator();

        while (records.hasNext())
        {
            DimeRecord record = (DimeRecord) records.next();

            // Each record adds a flat 12, plus its options and payload, each padded up to a
            // multiple of 4.
            length += 12;

            // add the length of the options fields + 0 padding
            Iterator options = ((List) record.getOptions()).iterator();
            while (options.hasNext())
            {
                int  optionLength = ((DimeOptionElement) options.next()).getLength();
                length += optionLength;
                // Example: an option of length 5 gives pad 3 and counts as 8. A length of 8 gives
                // 4, which means no padding is needed.
                int padLength = 4 - (optionLength % 4);
                if (padLength != 4) {
               	 	length += padLength;
                }
            }

            // add the length of the payload + 0 padding
            byte [] payload = record.getPayload();
            length += payload.length;
            int payloadPadLength = 4 - (payload.length % 4);
            if (payloadPadLength != 4) {
           	 	length += payloadPadLength;
            }
        }
		return length;
	}

	/**
	 * This static method writes a DIME Message to an OutputStream.
	 */
	public static void writeDimeMessage(DimeMessage msg, OutputStream out) throws IOException {

		// A null stream or message writes nothing and raises no error.
		if (out == null)
		{
			return;
		}

		if (msg == null)
		{
			return;
		}

		// Use the InputStream implementation to interface to a message
		InputStream in = new DimeInputStream(msg);

		byte[] buffer = new byte[BUFFER_SIZE];

		boolean complete = false;
		while (! complete)
		{
			// Any read of 0 or less ends the loop. The output is flushed once at the end and is
			// left open.
			int read = in.read(buffer);
			if (read > 0)
			{
				// write the buffer to the OutputStream
				out.write(buffer, 0 , read);
			}
			else
			{
				complete = true;

				// flush the stream
				out.flush();
			}
		}
	}


	/**
	 * Creates and returns a DimeMessage from the given TransportMessage.
	 */
	public static DimeMessage createDimeMessage(TransportMessage message) {
		MutableDimeMessage dm = new DefaultDimeMessage();

		// Add the body to the first DIME record
		MutableDimeRecord body = new DefaultDimeRecord();

		// The SOAP body always goes into the first record, with the envelope namespace as an
		// absolute-URI payload type (type-type 2).
		body.setPayload(message.getBody().getContent());
		body.setPayloadType("http://schemas.xmlsoap.org/soap/envelope/");
		// payload type given as an absolute URI
		body.setPayloadTypeType(2);

		dm.addRecord(body);

		// All other attachment records
		Iterator attachments = message.getAttachments();
		while (attachments.hasNext())
		{
			// Each attachment becomes one further record that keeps its content ID and uses its
			// content type as a media type (type-type 1).
			TransportEntity attachment = (TransportEntity) attachments.next();

			MutableDimeRecord mimeRecord = new DefaultDimeRecord();

			mimeRecord.setPayload(attachment.getContent());
			mimeRecord.setPayloadId(attachment.getContentID());
			mimeRecord.setPayloadType(attachment.getContentType());
			// payload type given as a media type
			mimeRecord.setPayloadTypeType(1);

			dm.addRecord(mimeRecord);
		}

		return dm;
	}

}

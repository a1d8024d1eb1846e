package com.tibco.xml.transform.trax;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

class StreamSourceConverter {

	/**
	 * Converts a StreamSource to an InputSource.
	 * 
	 * @param streamSource
	 * 
	 * @return the InputSource.
	 */
	public static InputSource toInputSource(StreamSource streamSource) {
		InputSource inSource;   
		InputStream inStream = streamSource.getInputStream();

		// When both are set, the byte stream takes precedence over the reader.
		if (inStream != null) {
			inSource = new InputSource(inStream);
		}
		else {
			Reader reader = streamSource.getReader();

			// A source named only by its system id is read from there by the parser.
			if (reader == null && streamSource.getSystemId() == null) {
				final String dummyXml = "<foo/>";

				reader = new StringReader(dummyXml);
			}
			inSource = reader != null ? new InputSource(reader) : new InputSource();
		}
		// Both IDs are copied in every branch, so relative references keep the stream's base.
		inSource.setPublicId(streamSource.getPublicId());
		inSource.setSystemId(streamSource.getSystemId());
		return inSource;
	}
}

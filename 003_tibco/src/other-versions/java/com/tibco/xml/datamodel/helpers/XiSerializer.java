package com.tibco.xml.datamodel.helpers;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.XmlContentSerializer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * A class containing common serialization methods for streams, writers,
 * strings, etc.
 * 
 * Serializer of XML documents to any output implementation.
 */
public class XiSerializer {
	
	/**
	 * A process-wide default shared by every overload that takes no encoding argument. A change
	 * affects all later calls.
	 */
	private static String encoding = "UTF-8";  
	
	private XiSerializer() {}
	
	/**
	 * Configure the XML document serializer with the encoding it should use when
	 * not directly specified.  This should be the preferred encoding of the instance.
	 * @param encoding the new current encoding eg: UTF-8, UTF-16
	 * @throws UnsupportedEncodingException 
	 */
	public static void setPreferredEncoding( String encoding ) 
			throws UnsupportedEncodingException {
		// The name is normalized to its Java form before the support check. On failure the
		// previous default stays in force.
		encoding = XMLStreamReader.getJavaEncodingName( encoding );
		if ( XMLStreamReader.supportsEncoding( encoding ) ) {
			// Qualified because the parameter shadows the field.
			XiSerializer.encoding = encoding;
		}
		else {
			throw new UnsupportedEncodingException( encoding );
		}
	}
	
	public static void serialize(XiNode document, OutputStream os, boolean isIndent) throws IOException {
		serialize(document, os, encoding, isIndent);
	}

	public static void serialize(XiNode document, OutputStream os, String encoding, boolean isIndent) throws IOException {
		if (encoding == null) {
			// The same name is used for the byte writer and the serializer, so the declared
			// encoding matches the bytes written.
			encoding = "UTF-8";
		}
		
		// An encoding name Java does not know raises UnsupportedEncodingException here, before
		// anything is written.
		Writer w = new BufferedWriter( new OutputStreamWriter( os, encoding ) ); 
		serializeTree(document,new DefaultXmlContentSerializer(w, encoding), isIndent);
		// The flush is needed because of the BufferedWriter. The stream itself is neither flushed
		// beyond this nor closed, since the caller owns it.
		w.flush();
	}
	
	public static void serialize(XiNode document, Writer writer, boolean isIndent) throws IOException {
		serialize(document, writer, encoding, isIndent);
	}

	public static void serialize( XiNode document, Writer writer, String encoding, boolean isIndent ) throws IOException {
		// No null substitution or flush here. The caller owns the writer and flushes it.
		serializeTree(document,new DefaultXmlContentSerializer(writer, encoding), isIndent);
	}
	
	/**
	 * Utility convenience method.
	 * @param document root node
	 * @param buffer output string buffer
	 */
	public static void serialize( XiNode document, StringWriter buffer ) {
		try {
			// Always UTF-8 and indented, regardless of the preferred encoding. A StringWriter does
			// not fail on I/O, but the checked exception is wrapped so the signature stays
			// unchecked.
			serialize( document, (Writer)buffer, "UTF-8", true );
		}
		catch (IOException e) {
			throw new RuntimeWrapException(e);
		}
	}		

	/**
	 * Utility convenience method.
	 * @param document root node
	 * @return output string
	 */
	public static String serialize( XiNode document ) {
		StringWriter sw = new StringWriter();
		XiSerializer.serialize( document, sw );
		return sw.getBuffer().toString();
	}

	//XmlCursor
	
	/**
	 * Serializes the current node of the XmlCursor and its descendants 
	 * to the output stream and flushes it.
	 * @param rootNodeCursor the root node to serialize from; from which the
	 * 		  parent nodes are excluded from serialization  
	 * @param os output stream to write to
	 * @param isIndent <code>true</code> to indent the XML nicely for humans reading, or <code>false</code> otherwise
	 * @throws IOException 
	 */
	public static void serialize(XmlCursor rootNodeCursor, OutputStream os, boolean isIndent) throws IOException {
		serializeCursorToStream(rootNodeCursor, os, encoding, isIndent);
	}

	/**
	 * Serializes the current node of the XmlCursor and its descendants 
	 * to the output stream and flushes it.
	 * @param rootNodeCursor the root node to serialize from; from which the
	 * 		  parent nodes are excluded from serialization  
	 * @param os output stream to write to
	 * @param encoding the character encoding (eg: UTF-8) to use in the serialization
	 * @param isIndent <code>true</code> to indent the XML nicely for humans reading, or <code>false</code> otherwise	 
	 * @throws IOException 
	 */
	public static void serialize(XmlCursor rootNodeCursor, OutputStream os, String encoding, boolean isIndent) throws IOException {
		serializeCursorToStream(rootNodeCursor, os, encoding, isIndent);
	}

	private static void serializeCursorToStream( XmlCursor rootNodeCursor, OutputStream os, String encoding, boolean isIndent ) 
		throws IOException {
		if (encoding == null) {
			encoding = "UTF-8";
		}
		Writer w = new BufferedWriter( new OutputStreamWriter( os, encoding ) ); 
		
		serializeTree( rootNodeCursor, new DefaultXmlContentSerializer(w, encoding), isIndent );
		// Flush the buffer so all output reaches the stream before returning.
		w.flush();
	}
	
	/**
	 * Serializes the current node of the XmlCursor and its descendants 
	 * to the output writer.
	 * @param rootNodeCursor the root node to serialize from; from which the
	 * 		  parent nodes are excluded from serialization  
	 * @param outputWriter output writer to write to
	 * @param isIndent <code>true</code> to indent the XML nicely for humans reading, or <code>false</code> otherwise	
	 * @throws IOException 
	 */
	public static void serialize(XmlCursor rootNodeCursor, Writer outputWriter, boolean isIndent) throws IOException {
		serializeCursorToWriter(rootNodeCursor, outputWriter, encoding, isIndent);
	}

	/**
	 * Serializes the current node of the XmlCursor and its descendants 
	 * to the output writer.
	 * @param rootNodeCursor the root node to serialize from; from which the
	 * 		  parent nodes are excluded from serialization  
	 * @param outputWriter output writer to write to
	 * @param encoding the character encoding (eg: UTF-8) to put in the XML declaration, can be null if there is no expected declaration.
	 * @param isIndent <code>true</code> to indent the XML nicely for humans reading, or <code>false</code> otherwise	
	 * @throws IOException 
	 */
	public static void serialize(XmlCursor rootNodeCursor, Writer outputWriter, String encoding, boolean isIndent) throws IOException {
		serializeCursorToWriter(rootNodeCursor, outputWriter, encoding, isIndent);
	}

	private static void serializeCursorToWriter( XmlCursor rootNodeCursor, Writer outputWriter, String encoding, boolean isIndent ) 
		throws IOException {
		serializeTree( rootNodeCursor, new DefaultXmlContentSerializer(outputWriter, encoding), isIndent );		
	}

	private static void serializeTree( XmlTreeNode treeNode, XmlContentSerializer serializer, boolean isIndent ) throws IOException {
	    if ( isIndent ) {
	        // Indentation is only switched on. With false the serializer keeps its own default.
	        serializer.setIndent( Boolean.TRUE );
	    }
	    
		try {
			treeNode.serialize(serializer);
		}
		catch ( SAXException oops ) {
			Exception cause = oops.getException();
			// An I/O failure wrapped in a SAXException is rethrown as the IOException itself, so
			// callers can handle it as declared.
			if ( cause != null && cause instanceof IOException) {
				// use underlying io exception for throwable method specifiers to work correctly!
				throw (IOException) cause;
			}
			else {
				// Any other cause is wrapped unchecked, with a readable message, while the
				// original is kept as the cause.
				throw new RuntimeWrapException(Debug.getErrorMessage( oops ), oops);
			}
		}
	}	
	
}

/*
 * Presents another InputSource with buffering added. Ids and encoding are passed straight to the
 * original, while the streams are wrapped on first request and cached. A character stream is
 * preferred; when the original has only bytes, they are decoded through XMLStreamReader. Setting a
 * byte stream stores a decoding reader as the original's character stream and clears the cached
 * reader.
 */
package com.tibco.sax;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.InputSource;

/**
 * This class wraps an InputSource, converts any byte stream to a Unicode
 * character stream, and provides buffering.
 */
public class BufferedInputSource extends InputSource 
{

  protected InputSource m_originalSource;
  protected Reader      m_bufferedChars;
  protected InputStream m_bufferedBytes;
  
  public BufferedInputSource(InputSource f) { m_originalSource = f; }
  
  // Methods that can be delegated as-is
  public String getPublicId() { return m_originalSource.getPublicId(); }
  public void setSystemId(String sysid) { m_originalSource.setSystemId(sysid); }
  public void setPublicId(String pubid) { m_originalSource.setPublicId(pubid); }
  
  public java.io.InputStream getByteStream()
  {
    // The buffered byte stream is built once and cached, so a byte stream set on the original
    // later is not seen here.
    if ((m_bufferedBytes == null) && (m_originalSource.getByteStream() != null)) 
      m_bufferedBytes = new BufferedInputStream(m_originalSource.getByteStream());
    return m_bufferedBytes; 
  }

  public void setEncoding(String encoding)
  {
    m_originalSource.setEncoding(encoding);
  }
  
  public java.lang.String getSystemId() { return m_originalSource.getSystemId(); }
  
  public void setByteStream(java.io.InputStream byteStream)
  {
    this.setCharacterStream(new com.tibco.io.xml.XMLStreamReader(byteStream));
  }
  
  public java.io.Reader getCharacterStream() 
  { 
    if (m_bufferedChars == null)
    {
      if (m_originalSource.getCharacterStream() != null) {
        m_bufferedChars = new BufferedReader(m_originalSource.getCharacterStream());
      }
      else if (m_originalSource.getByteStream() != null)
      {
        // With no reader on the original, its bytes are decoded through XMLStreamReader; this
        // reader is cached like the buffered one.
        m_bufferedChars = new com.tibco.io.xml.XMLStreamReader(m_originalSource.getByteStream());
      }
    }
    return m_bufferedChars; 
  }
  public java.lang.String getEncoding() { return m_originalSource.getEncoding(); }
  
  // Method that affect the buffering
  public void setCharacterStream(java.io.Reader characterStream)
  {
    m_originalSource.setCharacterStream(characterStream);
    // Clearing the cache makes the next getCharacterStream wrap the new reader instead of
    // returning the old one.
    m_bufferedChars = null;
  }

}

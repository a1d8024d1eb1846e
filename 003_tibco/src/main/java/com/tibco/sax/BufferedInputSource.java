/*
 * Wraps another InputSource so a parser gets buffered streams: ids and encoding pass straight
 * through to the wrapped source, while getByteStream and getCharacterStream build a buffering
 * wrapper on first need and return that same wrapper afterwards. setByteStream converts the bytes
 * to a character stream through XMLStreamReader and stores it on the wrapped source, and
 * setCharacterStream drops the cached reader so the next read wraps the new one.
 */
package com.tibco.sax;

import com.tibco.io.xml.XMLStreamReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.InputSource;

public class 
BufferedInputSource 
extends InputSource 
{
  public
  BufferedInputSource
    ( InputSource original
    )
    {
      m_originalSource = original;
    }
    
  // InputSource

    public String
    getPublicId
      (
      )
      {
        return m_originalSource.getPublicId();
      }

    public void
    setSystemId
      ( String systemId
      )
      {
        m_originalSource.setSystemId(systemId);
      }

    public void
    setPublicId
      ( String publicId
      )
      {
        m_originalSource.setPublicId(publicId);
      }

    public InputStream
    getByteStream
      (
      )
      {
        // Built once, on the first call that finds a byte stream on the wrapped source; later
        // calls return the same BufferedInputStream.
        if ( null == m_bufferedBytes &&
             null != m_originalSource.getByteStream()
           )
        {
          m_bufferedBytes = new BufferedInputStream ( m_originalSource.getByteStream() );
        }
        return m_bufferedBytes;
      }

    public void
    setEncoding
      ( String encoding
      )
      {
        m_originalSource.setEncoding(encoding);
      }

    public String
    getSystemId
      (
      )
      {
        return m_originalSource.getSystemId();
      }

    public void
    setByteStream
      ( InputStream byteStream
      )
      {
        // xml stream readers wrap input streams
        setCharacterStream( new XMLStreamReader(byteStream) );
      }

    public Reader
    getCharacterStream
      (
      )
      {
        // A character stream on the wrapped source wins over a byte stream; with neither, null is
        // returned and nothing is cached, so a later call checks again.
        if ( null == m_bufferedChars )
        {
          if ( null != m_originalSource.getCharacterStream() )
          {
            m_bufferedChars = new BufferedReader ( m_originalSource.getCharacterStream() );
          }
          else if ( null != m_originalSource.getByteStream() )
          {
            m_bufferedChars = new XMLStreamReader ( m_originalSource.getByteStream() );
          } 
        }
        return m_bufferedChars;
      }

    public String
    getEncoding
      (
      )
      {
        return m_originalSource.getEncoding();
      }

    public void
    setCharacterStream
      ( Reader characterStream
      )
      {
        m_originalSource.setCharacterStream(characterStream);
        m_bufferedChars = null;
      }

  // Fields

    protected Reader m_bufferedChars;
    protected InputStream m_bufferedBytes;
    protected InputSource m_originalSource;
}

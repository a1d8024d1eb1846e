package com.tibco.xml.data.impl;

import java.io.Writer;

/**
 * A Writer that writes its output to a given buffer.
 */
public class
    ExistingBufferWriter
    extends Writer
{
    
    
    private StringBuffer buffer;

    /**
     * @param writeBuffer the buffer to append output to
     */
    public
        ExistingBufferWriter( final StringBuffer writeBuffer )
    {
        super();
        buffer = writeBuffer;
    }
    
        public void write( char[] cs , int i, int i1 )
        {
            buffer.append(cs , i , i1);
        }
    
        public void flush()
        {
        // Do nothing
    }
    
        public void close()
        {
        // Do nothing
    }
    
        public void write( String s )
        {
            buffer.append( s );
        }
    
        public void write( String s, int i, int i1 )
        {
            buffer.append( s.substring( i, i+i1 ) );
        }
    
        public void write( int i )
        {
            buffer.append( ((char)i) );
        }
    
        public void write( char[] cs )
        {
            buffer.append( cs );
        }
    
    /**
     * Write the buffer so far as a string.
     * */
        public String
            toString()
        {
            return buffer.toString();
        }
}

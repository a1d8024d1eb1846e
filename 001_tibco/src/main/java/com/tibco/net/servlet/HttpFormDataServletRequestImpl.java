/*
 * Wraps a multipart/form-data request and parses its body the first time a parameter getter is
 * called, filing each part that has a Content-Disposition header under its field name as a
 * FormDataEntry. Each part is read fully into memory, capped at the size the client returns for
 * that field. The string getters decode an entry with its encoding and put the decoded String back
 * in its list slot, so later calls reuse it; the raw getters return the stored bytes, type and
 * encoding.
 */
package com.tibco.net.servlet;

import com.tibco.net.mime.MimeContainerInputPart;
import com.tibco.net.mime.MimeDataInputPart;
import com.tibco.net.mime.MimeInputPart;
import com.tibco.net.mime.MimeMessageFactory;
import com.tibco.util.RuntimeWrapException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

class HttpFormDataServletRequestImpl extends HttpServletRequestWrapper implements HttpFormDataServletRequest
{
    
    /**
     * The wrapped request; parsing reads its content type and body stream from here.
     */
    private HttpServletRequest request;
    private ServletContext     servletContext;
    private HttpFormDataClient client;
    private Object clientData;
        
    /**
     * Sum of the byte lengths of all stored parts; parts of 10 and 32 bytes give 42.
     */
    private int                totalSize = 0;

    
    /////////////////////////////////////////////////////////////////////////
    //
    //  parsing
    //  gets called by any of the 'get' methods below
    //
    
    private boolean parsed = false;
    private Collection parts = new ArrayList();
    /**
     * Maps each field name to a list of its values in arrival order, so a repeated field adds to
     * the same list. An element is a FormDataEntry until a string getter swaps in its decoded
     * String.
     */
    private Map parameters = new HashMap();
    
    private void ensureParsed()
    {
        if ( !parsed )
        {
            // The flag is set before parsing, so a parse that throws is not run again; later calls
            // see only the parts stored before the failure.
            parsed = true;
            parseRequest();
        }
    }
    
    private void parseRequest()
    {
        // Verify that we have a 'multipart/form-data'
        if ( ! HttpFormDataHelper.isMultipartRequest(request) )
        {
            throw new IllegalArgumentException("Not of type multipart/form-data");
        }

        try
        {
            // Scratch buffer for reading parts of unknown length; it exists only for the duration
            // of this parse and is dropped in the finally block.
            buffer = new byte[4096];
            ServletInputStream bodyStream = request.getInputStream();
            MimeContainerInputPart intPart = (MimeContainerInputPart) MimeMessageFactory.parseMimeMessage(request, bodyStream);
            
            MimeDataInputPart iPart;
            // Reads parts until nextPart returns null; a part with no Content-Disposition header
            // is skipped and none of its data is stored.
            while ((iPart = (MimeDataInputPart) intPart.nextPart()) != null)
            {
                String contentDisposition = iPart.getHeaderString("Content-Disposition");
                if (contentDisposition != null)
                {
                    processPart(iPart);
                }
            }
        }
        catch ( IOException e)
        {
            // Every IOException, including PartExceedsAllowedSizeException, leaves here as an
            // unchecked RuntimeWrapException, so the getters that trigger parsing throw that
            // instead.
            throw new RuntimeWrapException("Difficulty parsing incoming request", e);
        }
        finally
        {
            buffer = null;
        }
    }
    
    private String getFieldName( MimeInputPart iPart )
    {
        String[] tags = new String[4];
        Map structuredHeader = new HashMap();
        // The header's main value goes into type and its parameters into the map; for example
        // form-data; name="title" gives type "form-data" and returns "title".
        String type = iPart.getStructuredHeader("content-disposition", structuredHeader);
        if (type.equals("form-data"))
        {
            String fieldName = (String)structuredHeader.get("name");
            if (fieldName != null)
            {
                return fieldName;
            }
            throw new IllegalArgumentException("Expected name= on content-disposition line.");
        }
        throw new IllegalArgumentException("Expected form-data on content-disposition line.");
    }

    private byte[] buffer = null;
    
    /**
     * A declared length above maxSize is rejected before any byte is read. With no declared length
     * the part is read in buffer-sized chunks and the running total is checked after each one:
     * with a maxSize of 5000, chunks of 4096 and 4096 reach 8192 and throw on the second chunk.
     * This relies on the buffer that parseRequest sets up.
     */
    private byte[] readPartData( MimeDataInputPart iPart, int maxSize ) 
    throws IOException,PartExceedsAllowedSizeException
    {
        byte partData[] = null;
        int partSize = (int) iPart.getLength();
        // Check up front for excessively large
        // parts
        if ( partSize > maxSize)
        {
            throw new PartExceedsAllowedSizeException();
        }
        InputStream partStream = iPart.getInputStream();
        if ( partSize > 0 )
        {
            partData = new byte[partSize];
            partStream.read(partData);
        }
        else
        {
            // Hmm, we have to guess at the length
            partSize = 0;
            ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
            int bytesRead = 0;
            while ( ( bytesRead = partStream.read(buffer)) > 0 )
            {
                partSize += bytesRead;
                // Check limit As we are reading
                if (partSize > maxSize)
                {
                    throw new PartExceedsAllowedSizeException();
                }
                
                bufferStream.write(buffer,0,bytesRead);
            }
            partData = bufferStream.toByteArray();
        }
        partStream.close();
        return partData;
    }
    
  	private void processPart( MimeDataInputPart iPart )
    throws IOException 
    {
        String fieldName = getFieldName(iPart);
        
        String contentType = null;
        HashMap structuredHeaders = new HashMap();
        // The content-type parameters collected here, such as charset, are handed to FormDataEntry
        // to choose its encoding.
        contentType = iPart.getStructuredHeader("content-type", structuredHeaders);
        
        // The client chooses the limit per field from the field name and the part's declared
        // content length, using the client data supplied at construction.
        int maxSize = client.getMaxSizeForIncomingFile(this, fieldName, (int)iPart.getContentLength(), clientData);

        byte[] partData = null;
        
        try
        {
            partData = readPartData(iPart, maxSize);
        }
        catch (PartExceedsAllowedSizeException e)
        {
            // let the client know
        	client.partTooBig(fieldName);
            throw e;
        }
        
        totalSize += partData.length;
        FormDataEntry entry = new FormDataEntry(contentType, partData, structuredHeaders);
        
        // The value list for a field is created on its first occurrence, so a name is only present
        // in the map once it has at least one value.
        List parameterList = (List)parameters.get(fieldName);
        if (parameterList == null)
        {
            parameterList = new ArrayList();
            parameters.put(fieldName,parameterList);
        }
        parameterList.add(entry);
    }

    /**
     * The index must be within the field's list; an unknown field gives null rather than an
     * exception.
     */
    private FormDataEntry getEntry( String key, int val )
    {
        ensureParsed();
        List list = (List)parameters.get(key);
        if (list != null)
            return (FormDataEntry) list.get(val);
        return null;
    }
    
    public int getTotalSizeOfRawParameters()
    {
        ensureParsed();
        return totalSize;
    }
    
//--------------------------------------------------------------------
// The HttpServletRequest interface
//

    public byte[] getRawParameterValue(String key, int val )
    {
        FormDataEntry fde = getEntry(key,val);
        return (fde != null) ? fde.data : null;
    }

    public int getRawParameterValueCount(String key )
    {
        ensureParsed();
        List list = (List)parameters.get(key);
        return (list != null) ? list.size() : 0;
    }

    public String getRawParameterContentType(String key, int val )
    {
        FormDataEntry fde = getEntry(key,val);
        return (fde != null) ? fde.contentType : null;
    }

    public String getRawParameterEncoding(String key, int val )
    {
        FormDataEntry fde = getEntry(key,val);
        return (fde != null) ? fde.encoding : null;
    }
    
    /**
     * Only the first value is returned. Like decodeValue, it decodes the bytes with the entry's
     * encoding and caches the String in the list.
     */
    public String getParameter(String name)
    {
        ensureParsed();
        List list = (List)parameters.get(name);
        if (list != null)
        {
            Object entry = list.get(0);
            if (entry instanceof String)
            {
                return (String)entry;
            }
            else
            {
                FormDataEntry fde = (FormDataEntry) entry;
                String str = null;
                try
                {
                    str = new String(fde.data, fde.encoding);
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new RuntimeWrapException(e);
                }
                list.set(0,str);
                return str;
            }
        }
        return null;
    }

    /**
     * Decodes the value at the given index once and stores the String back in place, so
     * getParameterValues does not decode twice.
     */
    private String decodeValue( List list, int val )
    {
        String str = null;
        Object entry = list.get(val);
        if (entry instanceof String)
        {
            str = (String)entry;
        }
        else
        {
            FormDataEntry fde = (FormDataEntry) entry;
            try
            {
                str = new String(fde.data, fde.encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeWrapException(e);
            }
            list.set(val,str);
        }
        return str;
    }
    
    /**
     * Only field names found in the body are listed, since this overrides the wrapped request's
     * parameter lookup.
     */
    public Enumeration getParameterNames()
    {
        ensureParsed();
        return Collections.enumeration(parameters.keySet());
    }

    public String[] getParameterValues(String name)
    {
        ensureParsed();
        List list = (List)parameters.get(name);
        if (list != null)
        {
            String values[] = new String[list.size()] ;
            for (int i=0; i < values.length; i++)
            {
                values[i] = decodeValue(list,i);
            }
            return values;
        }
        // An unknown field gives an empty array, not null.
        return new String[0] ;
    }    
    
    /////////////////////////////////////////////////////////////////////////
    //
    //      Constructor and context properties
    //
    
    public HttpFormDataServletRequestImpl(ServletContext servletContext, HttpServletRequest request, 
                                          HttpFormDataClient client, Object clientData) 
    {
        // Construction does no parsing; the body is read only when a getter first needs it.
        super(request);
        this.request = request;
        this.servletContext = servletContext;
        this.client = client;
        this.clientData = clientData;
    }
}

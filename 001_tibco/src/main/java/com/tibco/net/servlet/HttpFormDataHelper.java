/*
 * Decides whether a request carries a multipart/form-data body and, if so, wraps it so its
 * parameters are read from the parsed body parts; any other request is returned as is. It also
 * flattens a request's headers into a plain map.
 */
package com.tibco.net.servlet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class HttpFormDataHelper
{
    public static HttpServletRequest checkForMultipartFormRequest( ServletContext servletContext, 
                                                                   HttpServletRequest request,
                                                                   HttpFormDataClient client, Object clientData)
    {
        if ( isMultipartRequest(request))
        {
            request = new HttpFormDataServletRequestImpl(servletContext,request, client, clientData);
        }
        return request;
    }
    
    /**
     * The test ignores case and parameters, so "Multipart/Form-Data; boundary=xyz" matches; a
     * request with no content type does not.
     */
    public static boolean isMultipartRequest( HttpServletRequest request )
    {
        String contentType = request.getContentType();
        return ( ( contentType != null ) && 
                 ( contentType.toLowerCase().startsWith("multipart/form-data")) );
    }    

    /**
     * Keys are lower-cased header names. A header with one value maps to a String, one with
     * several maps to a String[], and one with no values is left out; for example two Accept lines
     * give "accept" mapped to an array of two.
     */
    public static Map convertHeadersToMap( HttpServletRequest request )
    {
        Map map = new HashMap();
        
        Enumeration headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements())
        {
            String name = ((String)headerNames.nextElement()).toLowerCase();
            List valueList = new ArrayList();
            Enumeration e = request.getHeaders(name);
            while (e.hasMoreElements())
                valueList.add((String)e.nextElement());        
            if (valueList.size() > 0)
            {
                if (valueList.size() == 1)
                {
                    map.put(name,valueList.get(0) );
                }
                else
                {
                    map.put( name, (String[]) valueList.toArray( new String[valueList.size()]));
                }    
            }
        }
        
        return map;
    }        
}

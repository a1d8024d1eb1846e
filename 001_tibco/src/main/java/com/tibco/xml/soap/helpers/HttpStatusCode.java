/*
 * Holds a fixed set of HTTP status codes, each paired with a reason phrase. Because the
 * constructor is private, only these constants exist; writeHeaderStartLine uses SUCCESS_200_OK for
 * the default status line. The code is kept as a String, so it can be written into a status line
 * without conversion.
 */
package com.tibco.xml.soap.helpers;

/**
 * <pre>
 * Status-Code    = \d{3}; 3-digit integer
 * </pre>
 */
public class HttpStatusCode {
    
    public static final HttpStatusCode SUCCESS_200_OK                     = new HttpStatusCode("200", "Ok");
    /**
     * A single constant, code "300", stands for the whole 3xx group.
     */
    public static final HttpStatusCode REDIRECT_3xx_REDIRECTION           = new HttpStatusCode("300", "Redirect");
    public static final HttpStatusCode FAILURE_400_BAD_REQUEST            = new HttpStatusCode("400", "Bad Request");
    public static final HttpStatusCode FAILURE_401_UNAUTHORIZED_REQUEST   = new HttpStatusCode("401", "Unauthorized Request");
    public static final HttpStatusCode FAILURE_405_METHOD_NOT_SUPPORTED   = new HttpStatusCode("405", "Method not supported");
    public static final HttpStatusCode FAILURE_415_UNSUPPORTED_MEDIA_TYPE = new HttpStatusCode("415", "Media type not supported");
    public static final HttpStatusCode FAILURE_500_INTERNAL_SERVER_ERROR  = new HttpStatusCode("500", "Internal server error");
    private String code, description;
    
    public String getCode() {
        return code;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * 3-Digit Integer (attaches a descriptive reason phrase).
     * The first digit of the Status-Code defines the
     * class of response. The last two digits do not have any categorization
     * role. There are 5 values for the first digit:
     * - 1xx: Informational - Request received, continuing process
     * - 2xx: Success - The action was successfully received, understood, and accepted
     * - 3xx: Redirection - Further action must be taken in order to complete the request
     * - 4xx: Client Error - The request contains bad syntax or cannot be fulfilled
     * - 5xx: Server Error - The server failed to fulfill an apparently valid request
     */
    private HttpStatusCode(String aCode, String aDescription) {
        this.code = aCode;
        this.description = aDescription;
    }
}

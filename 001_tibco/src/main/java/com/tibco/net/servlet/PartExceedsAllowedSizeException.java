/*
 * Checked IOException signalling that a form part exceeded its allowed size.
 */
package com.tibco.net.servlet;

import java.io.IOException;

class PartExceedsAllowedSizeException extends IOException
{
    public PartExceedsAllowedSizeException()
    {
        super();
    }
}

// Stand-in for ksoap2's SoapEnvelope: the VER11 constant and the request/reply hooks the transport calls.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;

    protected SoapEnvelope(int version) {
    }

    // The request document, UTF-8 encoded.
    public abstract byte[] createRequestData() throws IOException;

    // Reads a reply; returns its SOAP fault string, or null when it is no fault.
    public abstract String parseResponse(InputStream in) throws IOException;
}

// Stand-in for ksoap2's SoapEnvelope: the SOAP version plus the request/reply hooks the transport calls.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    // The request document, UTF-8 encoded.
    public abstract byte[] createRequestData() throws IOException;

    // Reads a reply; returns its SOAP fault string, or null when it is no fault.
    public abstract String parseResponse(InputStream in) throws IOException;
}

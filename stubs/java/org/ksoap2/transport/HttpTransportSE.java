// Stand-in for ksoap2's HttpTransportSE: POSTs the envelope's request over HttpURLConnection
// and hands the reply back to the envelope; HTTP errors and SOAP faults become IOExceptions.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.createRequestData();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(request);
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String fault = null;
            if (in != null) {
                try (in) {
                    fault = envelope.parseResponse(in);
                } catch (IOException e) {
                    if (code < 400) {
                        throw e;
                    }
                }
            }
            // A SOAP fault becomes an IOException here; ksoap2 itself leaves the fault in the
            // envelope's bodyIn, and SoapSerializationEnvelope.getResponse throws it as SoapFault.
            if (fault != null) {
                throw new IOException("SOAP fault: " + fault);
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + c.getResponseMessage() + " from " + url);
            }
        } finally {
            c.disconnect();
        }
    }
}

// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request from a SoapObject
// and turns the reply's result element into SoapObject / SoapPrimitive values.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Not read in this stub; in ksoap2 it selects .NET-style serialization of the request.
     */
    public boolean dotNet;
    private Object bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Never throws; after a fault reply this gives null, unlike ksoap2, whose getResponse throws
     * the SoapFault.
     */
    public Object getResponse() {
        return response;
    }

    @Override
    public byte[] createRequestData() {
        SoapObject o = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body><")
                .append(o.name).append(" xmlns=\"").append(escape(o.namespace)).append("\">");
        for (PropertyInfo p : o.properties) {
            sb.append('<').append(p.name).append('>');
            sb.append(p.value == null ? "" : escape(p.value.toString()));
            sb.append("</").append(p.name).append('>');
        }
        sb.append("</").append(o.name).append("></soap:Body></soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String parseResponse(InputStream in) throws IOException {
        response = null;
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler());
            root = b.parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
        Element body = child(root, "Body");
        Element first = body == null ? null : child(body, null);
        if (first == null) {
            throw new IOException("SOAP reply without a body");
        }
        if ("Fault".equals(first.getLocalName()) && SOAP_NS.equals(first.getNamespaceURI())) {
            Element s = child(first, "faultstring");
            return s != null ? s.getTextContent() : "SOAP fault";
        }
        Element result = child(first, null);
        response = result == null ? null : convert(result);
        return null;
    }

    private static Object convert(Element e) {
        if (child(e, null) == null && e.hasChildNodes()) {
            return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent());
        }
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                PropertyInfo p = new PropertyInfo();
                p.setName(n.getLocalName());
                p.setValue(convert((Element) n));
                o.addProperty(p);
            }
        }
        return o;
    }

    // The first child element with that local name (any name when null).
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

/* Stand-in for ksoap2's SoapSerializationEnvelope: writes a SoapObject as the body (with dotNet,
   its parameters in the method's namespace, as .NET services expect) and hands back the result. */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the answer's body element (the method's Result), or null. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof SoapObject) {
            writeObject(writer, (SoapObject) bodyOut);
        }
    }

    private void writeObject(XmlSerializer writer, SoapObject object) throws IOException {
        String namespace = object.getNamespace() == null ? "" : object.getNamespace();
        writer.setPrefix("", namespace);
        writer.startTag(namespace, object.getName());
        String childNamespace = dotNet ? namespace : "";
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                writeObject(writer, (SoapObject) value);
                continue;
            }
            writer.startTag(childNamespace, object.getPropertyName(i));
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                writer.text(value.toString());
            }
            writer.endTag(childNamespace, object.getPropertyName(i));
        }
        writer.endTag(namespace, object.getName());
    }
}

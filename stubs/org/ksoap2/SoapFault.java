/* Stand-in for ksoap2's SoapFault: the Fault element of an answer, thrown as an IOException. */
package org.ksoap2;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;

public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(SoapObject fault) {
        super(String.valueOf(fault.getPropertySafely("faultstring")));
        faultcode = String.valueOf(fault.getPropertySafely("faultcode"));
        faultstring = getMessage();
    }
}

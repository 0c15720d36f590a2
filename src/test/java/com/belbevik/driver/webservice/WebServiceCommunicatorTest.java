/*
 * Checks that a SOAP call made through the communicator singleton reaches a local endpoint, and
 * that its answer reaches listeners on the dispatcher singleton tagged with the request id. A
 * listener removed before the call must hear nothing. The endpoint answers status 200 with a
 * "Driver_autentication" result. The test then drains the main looper until the listener records
 * something, and checks the SOAPAction header and the request field the endpoint received.
 */
package com.belbevik.driver.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belbevik.testsupport.SoapEndpoint;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCommunicatorTest {

    @Test
    public void answerReachesTheRegisteredListenersWithItsRequestId() throws Exception {
        List<String> received = new ArrayList<>();
        List<String> deregistered = new ArrayList<>();
        // The listener records "requestID:response", so request id 9 and the answer body "TRUE#OK"
        // become "9:TRUE#OK".
        IServerResponse listener = (response, requestID) -> received.add(requestID + ":" + response);
        IServerResponse gone = (response, requestID) -> deregistered.add(response);
        ServerDataDispatcher dispatcher = ServerDataDispatcher.getInstance();
        dispatcher.registerForServerResponse(listener);
        dispatcher.registerForServerResponse(gone);
        // Registering and then removing a second listener checks that removal works; it must stay
        // silent, as asserted below.
        dispatcher.deRegisterForServerResponse(gone);

        try (SoapEndpoint endpoint = new SoapEndpoint(200, SoapEndpoint.answer("Driver_autentication", "TRUE#OK"))) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("driver_id", "D17");
            WebServiceCommunicator.getInstance().callWebServices(RuntimeEnvironment.getApplication(),
                    new ServerRequestParams(properties, "Driver_autentication", endpoint.url()), 9, false, "", "");

            // The call runs on the task's background thread; its answer is posted to the main looper.
            for (int i = 0; i < 1000 && received.isEmpty(); i++) {
                // Each pass sleeps and then idles the paused main looper, which runs posted work
                // only when told to. The loop ends at the first answer or after 1000 passes of 10
                // ms, about ten seconds.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of("9:TRUE#OK"), received);
            assertTrue(deregistered.isEmpty());
            // The header value may arrive in quotes, so they are stripped before comparing.
            assertEquals("http://tempuri.org/Driver_autentication", endpoint.soapAction.replace("\"", ""));
            assertEquals("D17", endpoint.requestText("driver_id"));
        } finally {
            // The dispatcher is a singleton that outlives this test, so the listener is removed
            // even when an assertion fails.
            dispatcher.deRegisterForServerResponse(listener);
        }
    }
}

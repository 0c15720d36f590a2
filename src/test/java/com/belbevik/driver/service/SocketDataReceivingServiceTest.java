/*
 * Opens the driver socket to StandIn's server, runs SocketDataReceivingService as its reader, and
 * checks what the reader does with the replies. A listener registered with SocketDataDispatcher
 * plays the trip sheet's part and records the text of each command. The static
 * Constant.isAckRecived flag shows whether an acknowledgement came back. Setup registers the
 * listener, reopens the socket and resets the flag, and only then starts the reader. Teardown
 * undoes each step.
 */
package com.belbevik.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbevik.driver.Constant;
import com.belbevik.driver.socketcommuniction.ISocketResponse;
import com.belbevik.driver.socketcommuniction.SocketConnection;
import com.belbevik.driver.socketcommuniction.SocketDataDispatcher;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverHandset;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.StandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The driver socket read by SocketDataReceivingService: the server's acknowledgements and its
    commands, handed to the screen registered for them as the trip sheet registers. */
@RunWith(RobolectricTestRunner.class)
public class SocketDataReceivingServiceTest {

    @ClassRule
    public static StandIn standIn = new StandIn();
    @Rule
    public DriverHandset phone = new DriverHandset(standIn);

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    /**
     * Only the text of each response is recorded; the key argument is ignored.
     */
    private final ISocketResponse tripSheet = (text, key) -> commands.add(text);
    private SocketConnection socket;
    private ServiceController<SocketDataReceivingService> reader;

    @Before
    public void connect() {
        SocketDataDispatcher.getInstance().registerForSocketResponse(tripSheet);
        socket = SocketConnection.getInstance(app);
        socket.closeConnection();
        socket.createSocketConnection(app);
        // isAckRecived is static and survives between tests, so it is reset before the reader
        // starts.
        Constant.isAckRecived = false;
        reader = Robolectric.buildService(SocketDataReceivingService.class).create().startCommand(0, 1);
    }

    @After
    public void disconnect() {
        // The dispatcher is a shared instance, so the listener is removed to stop later tests from
        // adding to this list.
        SocketDataDispatcher.getInstance().deRegisterForSocketResponse(tripSheet);
        reader.destroy();
        socket.closeConnection();
    }

    @Test
    public void theServersTripCommandReachesTheTripSheet() throws Exception {
        assertTrue(socket.sendDataOverSocket(frame(DriverSession.MOBILE), app));

        Await.until("the server's command", () -> !commands.isEmpty());
        assertEquals("[DT T5001]", commands.toString());
        // One reply must both set the acknowledgement flag and deliver the DT T5001 command.
        assertTrue(Constant.isAckRecived);
    }

    @Test
    public void framesOfAnUnknownHandsetGetNoAnswer() throws Exception {
        assertTrue(socket.sendDataOverSocket(frame("5559999999"), app));

        standIn.awaitCall("SOCKET {($5559999999,", "-> no answer");
        // Half a second after the frame is recorded as unanswered, neither an acknowledgement nor
        // a command may have arrived.
        Thread.sleep(500);
        assertFalse(Constant.isAckRecived);
        assertTrue(commands.isEmpty());
    }

    /** A position frame as the periodic sender writes it. */
    private static String frame(String mobile) {
        // The frame is stamped with the current date and time from Constant. Its position fields
        // match those the periodic sender test derives from its GPRMC sentence.
        return "{($" + mobile + ",null,80,BL," + Constant.getDate() + Constant.getCurrentTime()
                + ",A,13041800,80252000,23,12.5,45,2*)}";
    }
}

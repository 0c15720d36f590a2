/* The driver app's TCP socket as the stand-in server (stubs/server/StandInServer.java) speaks it.
   The app (driver/socketcommuniction/SocketConnection.java) connects to socket_ip_port:2020 and
   writes position frames built by TrackingService / PerodicDataSendingService:
     {($mobile,imei,battery,BL,datetime,A|V,lat,lon,speed,distance,direction,status*)}
   (lat/lon are the first 9 characters of the degrees with the point dropped: 18.5 -> "18500000").
   SocketDataReceivingService reads what the server sends: a chunk containing "&" is the
   acknowledgement the ack-driven sender (Setting.isSocketAckCheck) waits for before the next frame;
   a chunk "{($" + message + 3 end characters is a command handed to the trip sheet ("DT..." makes
   it fetch the trip sheet again). Each well-formed frame from a registered driver's mobile number
   moves that driver's vehicle and is acknowledged with "&", followed by the commands
   DriverTrackingCalls has for that driver; other frames get no answer. Each frame is logged as
   "SOCKET frame -> answer". */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.Data.Client;
import server.Data.Driver;
import server.Data.Vehicle;

final class DriverSocket {

    private static final String START = "{($", END = "*)}";

    private final StandInServer server;
    private final Map<String, OutputStream> connected = new ConcurrentHashMap<>();

    DriverSocket(StandInServer server) {
        this.server = server;
    }

    void serve(InputStream in, OutputStream out) throws IOException {
        StringBuilder pending = new StringBuilder();
        byte[] buffer = new byte[1024];
        String mobile = null;
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                pending.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
                for (int start = pending.indexOf(START), end; start >= 0
                        && (end = pending.indexOf(END, start)) >= 0; start = pending.indexOf(START)) {
                    String frame = pending.substring(start + START.length(), end);
                    pending.delete(0, end + END.length());
                    String from = frame(frame);
                    StandInServer.log("SOCKET " + START + frame + END + " -> " + (from == null ? "no answer" : "&"));
                    if (from != null) {
                        mobile = from;
                        connected.put(from, out);
                        synchronized (out) {
                            out.write('&');
                            out.flush();
                        }
                        for (String command : DriverTrackingCalls.commands(server.data(), from)) {
                            pause();
                            send(from, command);
                        }
                    }
                }
                if (pending.length() > 8192) {
                    pending.setLength(0);
                }
            }
        } finally {
            if (mobile != null) {
                connected.remove(mobile, out);
            }
        }
    }

    /** Applies one position frame; returns the sender's mobile number, or null if not accepted. */
    private String frame(String frame) {
        String[] f = frame.split(",", -1);
        if (f.length < 12) {
            StandInServer.log("socket: malformed frame " + frame);
            return null;
        }
        Data data = server.data();
        synchronized (data) {
            Driver driver = data.driver(f[0]);
            if (driver == null) {
                StandInServer.log("socket: frame from unregistered " + f[0]);
                return null;
            }
            driver.lastFrame = frame;
            Client client = data.client(driver.client);
            Vehicle vehicle = data.vehicle(client, driver.loggedInVehicle != null ? driver.loggedInVehicle : driver.vehicle);
            if (vehicle != null && "A".equalsIgnoreCase(f[5])) {
                vehicle.lat = degrees(f[6], vehicle.lat);
                vehicle.lon = degrees(f[7], vehicle.lon);
                vehicle.speed = SignInCalls.number(f[8]);
                vehicle.status = vehicle.speed > 0 ? "RUNNING" : "STOPPED";
                vehicle.updated = f[4];
            }
            StandInServer.log("socket: frame from " + driver.mobile);
            return driver.mobile;
        }
    }

    /** A moment between the acknowledgement and a command: the app reads a command only from the
        start of what one read returns. */
    private static void pause() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** "18500000" -> 18.5: two whole-degree digits assumed (the app's packing drops the point). */
    private static double degrees(String packed, double previous) {
        try {
            boolean negative = packed.startsWith("-");
            return Long.parseLong(packed) / Math.pow(10, negative ? 5 : 6);
        } catch (NumberFormatException e) {
            return previous;
        }
    }

    boolean send(String mobile, String message) {
        OutputStream out = connected.get(Data.mobile(mobile));
        if (out == null) {
            return false;
        }
        try {
            synchronized (out) {
                out.write((START + message + END).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            connected.remove(Data.mobile(mobile), out);
            return false;
        }
    }

    void closeAll() {
        for (OutputStream out : connected.values()) {
            try {
                out.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        connected.clear();
    }
}

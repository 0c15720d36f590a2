/*
 * Keeps one TCP connection to the host stored under SOCKET_IP, on the fixed port 2020, and sends
 * and reads text over it. Constructing an instance opens the connection. sendDataOverSocket writes
 * raw bytes and, on failure, closes everything and reconnects. receiveDataOverSocket reads one
 * block and turns its bytes back into characters through a hex string. The socket and both streams
 * are static, so all instances share them, and each open and close stamps the time into Constant.
 */
package com.belbevik.driver.socketcommuniction;

import android.content.Context;

import com.belbevik.driver.Constant;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketConnection
{
    private static SocketConnection refrence;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private static Socket socket;
    private static DataInputStream dataInputStream;
    private static DataOutputStream dataOutputStream;
    private static final int PORT_NUMBER = 2020;

    /**
     * Public, so code that skips getInstance also opens a new connection and overwrites the shared
     * static streams.
     */
    public SocketConnection(Context context)
    {
        createSocketConnection(context);
    }

    public static SocketConnection getInstance(Context context)
    {
        if(refrence == null)
            refrence = new SocketConnection(context);

        return refrence;
    }

    /**
     * Each step catches its own exceptions, so a failed connect does not stop the later steps.
     * Those steps then run on whatever the socket field still holds; a null or closed socket makes
     * them throw, the throw is caught, and the result stays false.
     */
    public boolean createSocketConnection(Context context)
    {
        boolean isConnectionCreated = false;
        String HOST = prefrence.getSavedPrefrenceValue(context, "",SharedPrefrenceManager.SOCKET_IP);

        try
        {
            socket = new Socket(HOST, PORT_NUMBER);
            Constant.SocketConnOnTime="(C)"+ Constant.getCurrentSystemDateTime();
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            dataInputStream = new DataInputStream(socket.getInputStream());
            Constant.SocketConnOnTime="(C)"+ Constant.getCurrentSystemDateTime();

        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The connection counts as created only once the output stream is open
        try {
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            Constant.SocketConnOnTime="(C)"+ Constant.getCurrentSystemDateTime();
            isConnectionCreated = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return isConnectionCreated;
    }


    /**
     * Writes data with writeBytes, which sends only the low eight bits of each char. If writing
     * fails, including when no stream exists yet, it closes and reopens the connection but does
     * not resend data and still returns false, so any retry is up to the caller.
     */
    public boolean sendDataOverSocket(String data, Context context)
    {
        boolean dataSent = false;

        try
        {
            dataOutputStream.writeBytes(data);
            dataSent = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(!dataSent)
        {
            closeConnection();
            createSocketConnection(context);

        }
        return dataSent;
    }


    /**
     * Blocks until the server sends something, then reads at most 1024 bytes in one call, so a
     * longer reply arrives over several calls. Returns an empty string when there is no stream,
     * when reading fails, or at end of stream, where read gives -1 and the hex loop runs zero
     * times.
     */
    public String receiveDataOverSocket()
    {
        String receivedData = "";
        byte[] dataBuffer = new byte[1024];

        try
        {
            if(dataInputStream == null)
                return "";
            int byteCount = dataInputStream.read(dataBuffer);
            receivedData = byteArrayToByteString(dataBuffer, byteCount);
            receivedData = convertHexToString(receivedData);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            receivedData = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            receivedData = null;
        }

        if(receivedData == null)
            receivedData = "";

        return receivedData;
    }

    /**
     * Each close is tried on its own, streams first and then the socket. The fields are not reset
     * to null, so the null check in receiveDataOverSocket still passes afterwards, and its read
     * then fails into the empty-string result.
     */
    public void closeConnection()
    {
        if(dataInputStream != null)
        {
            try
            {
                dataInputStream.close();
                Constant.SocketConnOffTime="(D)"+ Constant.getCurrentSystemDateTime();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if(dataOutputStream != null)
        {
            try
            {
                dataOutputStream.close();
                Constant.SocketConnOffTime="(D)"+ Constant.getCurrentSystemDateTime();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if(socket != null)
        {
            try
            {
                socket.close();
                Constant.SocketConnOffTime="(D)"+ Constant.getCurrentSystemDateTime();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the first length bytes into two upper-case hex digits each, high nibble first; for
     * example, byte 0x41 gives "41". A zero or negative length gives an empty string.
     */
    public  String byteArrayToByteString(byte[] array, int length)
    {
        if (array == null || array.length <= 0) {
            return null;
        }
        String chars[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "A", "B", "C", "D", "E", "F" };

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < length; i++)
        {
            result.append(chars[(byte) (((array[i] & 0xf0) >>> 4) & 0x0f)]);
            result.append(chars[(byte) (array[i] & 0x0f)]);
        }
        return new String(result);
    }

    /**
     * Parses each pair of hex digits back into one char with that code, so "41" gives 'A'. Each
     * byte becomes a char from 0 to 255, and a trailing odd digit is ignored.
     */
    public static String convertHexToString(String hex)
    {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < hex.length() - 1; i += 2)
        {

            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
        }

        return sb.toString();
    }

}

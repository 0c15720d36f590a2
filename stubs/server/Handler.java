/* One answer of the stand-in server (stubs/server/StandInServer.java): a SOAP method or a plain
   HTTP endpoint. An area class (e.g. SignInCalls) registers its handlers with the server. */
package server;

public interface Handler {

    /**
     * Computes the answer from the call's parameters and the server's data. For a SOAP method it
     * is the text of METHODResult (the server escapes it); for an HTTP endpoint, the body.
     * Handlers run one at a time (the server holds the lock on its Data). null: not this
     * handler's call (another area's handler of the same method or path may answer it).
     */
    String answer(Call call) throws Exception;
}

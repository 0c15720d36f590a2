package com.belbevik.testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * The stand-in server (stubs/server) in a process of its own, started for one test class
 * ({@code @ClassRule}), with the JVM's proxy settings pointing the app's http and https calls at
 * it, as the README's start command does. {@link #calls()} lists the requests it answered
 * ("POST url -> status METHOD {params}").
 */
public final class StandIn extends ExternalResource {

    private static final String[] PROXIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};

    private Process process;
    private int port;
    private final List<String> log = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-Dstandin.verbose=true", "-cp", "target/classes",
                "server.StandInServer", "0").start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        port = Integer.parseInt(out.readLine().trim());
        Thread errors = new Thread(() -> {
            try (BufferedReader err = new BufferedReader(
                    new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = err.readLine()) != null; ) {
                    synchronized (log) {
                        log.add(line);
                    }
                }
            } catch (Exception e) {
                // the process ended
            }
        });
        errors.setDaemon(true);
        errors.start();
        String p = String.valueOf(port);
        String[] values = {"127.0.0.1", p, "127.0.0.1", p, "stubs/server/standin.p12", "standin", "PKCS12"};
        for (int i = 0; i < PROXIES.length; i++) {
            System.setProperty(PROXIES[i], values[i]);
        }
    }

    @Override
    protected void after() {
        for (String key : PROXIES) {
            System.clearProperty(key);
        }
        process.destroy();
        try {
            process.waitFor(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int port() {
        return port;
    }

    /** The requests answered so far, one line each. */
    public List<String> calls() {
        synchronized (log) {
            List<String> calls = new ArrayList<>();
            for (String line : log) {
                if (line.startsWith("stand-in: ") && line.contains(" -> ")) {
                    calls.add(line.substring("stand-in: ".length()));
                }
            }
            return calls;
        }
    }

    /** Waits up to thirty seconds for a request whose line contains each of the given parts. */
    public String awaitCall(String... parts) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (String call : calls()) {
                boolean all = true;
                for (String part : parts) {
                    all &= call.contains(part);
                }
                if (all) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request with " + String.join(", ", parts) + " in " + calls());
    }
}

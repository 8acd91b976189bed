package com.xc.app.two_two_two.http;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The setting "backend.url" (a system property, e.g. http://127.0.0.1:8780) sends every request
 * for the app's own hosts (the *.example hosts written in the code) to that address, path and
 * query kept. The setting is read at each request; without it nothing changes.
 */
public class HostRedirect {

    private static boolean installed;

    public static synchronized void install() {
        if (installed) {
            return;
        }
        try {
            final URL http = new URL("http://localhost/");
            final URL https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> {
                if (!protocol.equals("http") && !protocol.equals("https")) {
                    return null;
                }
                final URL context = protocol.equals("http") ? http : https;
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        String backend = System.getProperty("backend.url");
                        if (backend != null && u.getHost().endsWith(".example")) {
                            return new URL(http, backend + u.getFile()).openConnection();
                        }
                        return new URL(context, u.toString()).openConnection();
                    }
                };
            });
        } catch (Error | IOException e) {
            // a factory is already set in this process: it is this one, from an earlier start
        }
        installed = true;
    }
}

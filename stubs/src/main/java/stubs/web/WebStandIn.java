package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the remote sites and the proxy, which cannot be reached from here.
 * HTTPS on port 443: https://HOST/PATH answers the file SITE_ROOT/HOST/PATH (query ignored, any
 * method; JSON or HTML by its content), 403 when it is a folder (a site turning the request away), 404 when there is none.
 * An HTTP proxy on port 80 tunnels CONNECT requests. Host names
 * reach it through the hosts file (-Djdk.net.hosts.file=stubs/hosts); its key is the key store
 * named by -Djavax.net.ssl.trustStore, which every client trusts.
 * Usage: java ... stubs.web.WebStandIn SITE_ROOT
 */
public class WebStandIn {

    private final HttpsServer https;
    private final ServerSocket proxy;

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]));
        System.out.println("Web stand-in serving " + args[0] + " on 443, proxy on 80");
    }

    public static WebStandIn start(Path siteRoot) throws Exception {
        return new WebStandIn(siteRoot);
    }

    private WebStandIn(Path siteRoot) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> serveFile(siteRoot, exchange));
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        proxy = new ServerSocket(80);
        Thread acceptor = new Thread(this::acceptProxyClients, "stand-in-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        https.stop(0);
        proxy.close();
    }

    private static void serveFile(Path siteRoot, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Path file = siteRoot.resolve(host + exchange.getRequestURI().getPath()).normalize();
        byte[] body = "Not Found".getBytes(StandardCharsets.UTF_8);
        int status = 404;
        if (file.startsWith(siteRoot.normalize()) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", contentType(body));
        } else if (file.startsWith(siteRoot.normalize()) && Files.isDirectory(file)) {
            body = "Forbidden".getBytes(StandardCharsets.UTF_8);
            status = 403;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** JSON when the file starts with "{" or "[", HTML otherwise. */
    private static String contentType(byte[] body) {
        String start = new String(body, 0, Math.min(body.length, 64), StandardCharsets.UTF_8).trim();
        return start.startsWith("{") || start.startsWith("[") ? "application/json" : "text/html; charset=UTF-8";
    }

    private void acceptProxyClients() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client)).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Reads "CONNECT host:port" and its headers, then copies bytes both ways. */
    private static void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            while (!readLine(in).isEmpty()) {
                // proxy headers (credentials included) are not checked
            }
            String[] parts = requestLine.split(" ");
            if (!parts[0].equals("CONNECT")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            int colon = parts[1].lastIndexOf(':');
            try (Socket target = new Socket(parts[1].substring(0, colon), Integer.parseInt(parts[1].substring(colon + 1)))) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Thread up = new Thread(() -> copy(in, target));
                up.start();
                copy(target.getInputStream(), c);
                up.join();
            }
        } catch (Exception e) {
            // the client or the target went away
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }
}

// Part of the stand-in for the company's backend (stubs/server): the listening sockets, one
// thread per connection, HTTP/1.1 keep-alive, and the hand-over to the websocket.
package server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

public final class Transport {
    private static final int IDLE_MILLIS = 360_000; // longer than OkHttp keeps an idle connection (5 min)
    private final Router router;
    private final WebSockets sockets;

    public Transport(Router router, WebSockets sockets) {
        this.router = router;
        this.sockets = sockets;
    }

    /** A TLS server socket with the PKCS12 key store the build made (target/stand-in/server.p12). */
    public ServerSocket tls(String keyStore, String password, InetAddress bind, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx.getServerSocketFactory().createServerSocket(port, 50, bind);
    }

    /** Accepts connections on a thread of its own, each served on a new thread. */
    public void serve(final ServerSocket server) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    Thread c = new Thread(() -> connection(s), "stand-in-connection");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace(System.out);
                }
            }
        }, "stand-in-accept-" + server.getLocalPort());
        t.start();
    }

    private void connection(Socket s) {
        try {
            s.setSoTimeout(IDLE_MILLIS);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                Request req = Request.read(in, out);
                if (req == null) break;
                if ("websocket".equalsIgnoreCase(req.header("upgrade"))) {
                    if (WebSockets.PATH.equals(req.path)) {
                        sockets.serve(req, s, in, out);
                    } else {
                        Response.json(404, Router.envelope(404, "接口不存在", null)).write(out, true, false);
                    }
                    break;
                }
                String conn = req.header("connection");
                boolean close = conn != null ? conn.toLowerCase(Locale.ROOT).contains("close")
                        : !"HTTP/1.1".equals(req.version);
                router.dispatch(req).write(out, close, "HEAD".equals(req.method));
                if (close) break;
            }
        } catch (SocketTimeoutException | SSLException e) {
            // an idle keep-alive connection, or a client that gave up on the handshake
        } catch (IOException | RuntimeException e) {
            System.out.println("[http] connection ended: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}

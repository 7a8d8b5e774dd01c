// Part of the stand-in for the company's backend (stubs/server): the program that starts it.
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;

/**
 * The company's backend can't be had; this small server answers in its place, for every host
 * name the app uses (host.example, the stats, agreement and CMS hosts), which the run maps to the
 * bind address through a hosts file (-Djdk.net.hosts.file).
 *
 * Usage: java -cp target/classes:gson.jar server.StandInServer [dataFile [port [bindAddress]]]
 * (defaults stubs/server/seed.json, 443, 127.0.0.1). System properties:
 * standin.keystore (default target/stand-in/server.p12), standin.storepass (the build's
 * password), standin.httpPort (plain HTTP for http:// pages, default 80, 0 = none),
 * standin.watchStdin=true (exit when standard input closes: the test launcher's parent died).
 * Prints "stand-in ready on ..." once it listens; SMS codes it "sends" are printed too.
 */
public final class StandInServer {
    /** The endpoint groups; a new group is one class and one line here. */
    static Router.Group[] groups() {
        return new Router.Group[]{
                new AuthApi(), new ProfileApi(), new DutyApi(), new MessageApi(), new ConfigApi(),
                new HelpApi(), new StorageApi(), new AdminApi(), new PagesApi(),
                new DriverServiceApi(), new PushRecordApi(),
                new FaceApi(), new QrCodeApi(),
                new TripApi(),
                new PayApi(),
                new WalletApi(), new LuckyApi(), new QrPayApi(),
                new SafetyApi(),
                new HomeAdminApi(),
                new GrabApi(),
                new LostArticleApi(),
        };
    }

    public static void main(String[] args) throws Exception {
        String data = args.length > 0 ? args[0] : "stubs/server/seed.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        InetAddress bind = InetAddress.getByName(args.length > 2 ? args[2] : "127.0.0.1");
        String keyStore = System.getProperty("standin.keystore", "target/stand-in/server.p12");
        String password = System.getProperty("standin.storepass", "standin-pass");
        int httpPort = Integer.getInteger("standin.httpPort", 80);

        State state = new State(Paths.get(data));
        WebSockets sockets = new WebSockets(state);
        Router router = new Router(state, sockets);
        for (Router.Group g : groups()) g.register(router);
        Transport transport = new Transport(router, sockets);
        transport.serve(transport.tls(keyStore, password, bind, port));
        if (httpPort > 0) {
            try {
                transport.serve(new ServerSocket(httpPort, 50, bind));
            } catch (IOException e) {
                System.out.println("plain HTTP on port " + httpPort + " not served: " + e.getMessage());
            }
        }
        System.out.println("stand-in ready on " + bind.getHostAddress() + ":" + port + " (data " + data + ")");
        if (Boolean.getBoolean("standin.watchStdin")) {
            while (System.in.read() >= 0) {
                // wait for the parent to go away
            }
            System.exit(0);
        }
    }
}

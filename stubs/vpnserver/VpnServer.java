// Stand-in for the VPN server (none can be had here): a TCP server on the port given to it, with
// the one user name and password that it accepts. It reads the two lines that OpenVpnService
// sends, answers OK or DENIED, and keeps an accepted link open until the client closes it or
// dropLinks() drops it. Beside the app: java -cp target/classes vpnserver.VpnServer 1194 vpnuser vpnpass
package vpnserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnServer implements Closeable {
    private final ServerSocket mServerSocket;
    private final String mUserName;
    private final String mPassword;
    private final List<Socket> mLinks = new CopyOnWriteArrayList<>();

    public VpnServer(int port, String userName, String password) throws IOException {
        mServerSocket = new ServerSocket(port);
        mUserName = userName;
        mPassword = password;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = mServerSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    }
                } catch (IOException closed) {
                    // close() ends the server
                }
            }
        }).start();
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String userName = in.readLine();
            String password = in.readLine();
            boolean accepted = mUserName.equals(userName) && mPassword.equals(password);
            if (accepted) {
                mLinks.add(socket);
            }
            socket.getOutputStream().write((accepted ? "OK\n" : "DENIED\n").getBytes(StandardCharsets.UTF_8));
            while (accepted && in.read() != -1) {
                // the link stands until one side closes it
            }
        } catch (IOException e) {
            // the link is gone
        }
        mLinks.remove(socket);
        close(socket);
    }

    public void dropLinks() {
        for (Socket link : mLinks) {
            close(link);
        }
    }

    @Override
    public void close() {
        close(mServerSocket);
        dropLinks();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException {
        VpnServer server = new VpnServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("VPN server stand-in listening on port " + server.getPort());
    }
}

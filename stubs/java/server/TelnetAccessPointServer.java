package server;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Telnet console of the Wi-Fi probe's access point (192.168.0.1:23 on the device),
 * written from the dialogue View/Setting/WiFiChannel runs; not the device's firmware. Listens on
 * loopback. Menus: the top level, "Config", then "Access Point"; every answer ends in a prompt that
 * holds a single ">". In the Access Point menu "Show" reports the working channel on the one line
 * "Channel: <n>", "Channel <n>" changes it (only to a channel the access point offers) and "write"
 * saves it; "exit" leaves a menu, and the console from the top level. The app reads the address and
 * port from WiFiChannel.kPUWiFiChannelTelnetIPKey / kPUWiFiChannelTelnetPortKey.
 */
public class TelnetAccessPointServer implements Closeable {

    public static final int INITIAL_CHANNEL = 149;
    // The 5 GHz channels the access point accepts, the ones WiFiChannel offers.
    private static final List<Integer> CHANNELS = Arrays.asList(36, 40, 44, 48, 149, 153, 157, 161, 165);

    private final ServerSocket serverSocket;
    private volatile int channel = INITIAL_CHANNEL;
    private volatile int savedChannel = INITIAL_CHANNEL;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());

    /** port 0 takes any free port. */
    public TelnetAccessPointServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptThread = new Thread(this::acceptLoop, "TelnetAccessPointServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The working channel, the one "Show" reports. */
    public int getChannel() {
        return channel;
    }

    /** The channel saved by the last "write". */
    public int getSavedChannel() {
        return savedChannel;
    }

    /** Every command line received, in order. */
    public List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                // The server was closed or the client went away.
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        List<String> menus = new ArrayList<>();
        send(out, "Access point console\r\n" + prompt(menus));
        String line;
        while ((line = readLine(in)) != null) {
            commands.add(line);
            String answer = answer(menus, line.trim());
            if (answer == null) {
                return;
            }
            send(out, answer + prompt(menus));
        }
    }

    /** The answer to one command, without the prompt; null when the console is left. */
    private String answer(List<String> menus, String command) {
        int depth = menus.size();
        if (command.equals("exit")) {
            if (depth == 0) {
                return null;
            }
            menus.remove(depth - 1);
            return "";
        }
        if (depth == 0 && command.equals("Config")) {
            menus.add("Config");
            return "";
        }
        if (depth == 1 && command.equals("Access Point")) {
            menus.add("Access Point");
            return "";
        }
        if (depth == 2) {
            if (command.equals("Show")) {
                return "Band: 5 GHz\r\nChannel: " + channel + "\r\n";
            }
            if (command.equals("write")) {
                savedChannel = channel;
                return "Settings saved\r\n";
            }
            if (command.startsWith("Channel ")) {
                try {
                    int requested = Integer.parseInt(command.substring("Channel ".length()).trim());
                    if (CHANNELS.contains(requested)) {
                        channel = requested;
                        return "OK\r\n";
                    }
                } catch (NumberFormatException e) {
                    // Answered as an unsupported value below.
                }
                return "Error: unsupported value\r\n";
            }
        }
        return "Unknown command: " + command + "\r\n";
    }

    private static String prompt(List<String> menus) {
        StringBuilder sb = new StringBuilder("AP");
        for (String menu : menus) {
            sb.append('/').append(menu);
        }
        return sb.append('>').toString();
    }

    private static void send(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** One line without CR/NUL; Telnet option negotiation (IAC ...) is skipped. Null at the end. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            if (b == 255) {
                int command = in.read();
                if (command >= 251 && command <= 254) {
                    in.read();
                }
            } else if (b == '\n') {
                return sb.toString();
            } else if (b != '\r' && b != 0) {
                sb.append((char) b);
            }
        }
        return null;
    }
}

package com.selletix.android.pu.export;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Debian's Samba smbd serving one share, "export", on 127.0.0.1 at a free port, run by the test
 * as a foreground process with its own configuration, password database and folders in a
 * temporary directory. The share's user is the user the test runs as (smbd runs as root).
 */
final class SambaShare implements AutoCloseable {
    static final String SHARE = "export";
    static final String PASSWORD = "share-pass1";

    final File folder;
    final int port;
    final String user = System.getProperty("user.name");
    private final File directory;
    private final Process smbd;

    SambaShare() throws Exception {
        directory = Files.createTempDirectory("samba").toFile();
        folder = new File(directory, "share");
        for (String name : new String[] {"share", "private", "lock", "state", "cache", "pid", "ncalrpc"}) {
            new File(directory, name).mkdirs();
        }
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File conf = new File(directory, "smb.conf");
        String d = directory.getPath();
        Files.writeString(conf.toPath(), String.join("\n",
                "[global]",
                "server role = standalone server",
                "interfaces = 127.0.0.1",
                "bind interfaces only = yes",
                "smb ports = " + port,
                "disable netbios = yes",
                "private dir = " + d + "/private",
                "lock directory = " + d + "/lock",
                "state directory = " + d + "/state",
                "cache directory = " + d + "/cache",
                "pid directory = " + d + "/pid",
                "ncalrpc dir = " + d + "/ncalrpc",
                "log file = " + d + "/log",
                "passdb backend = tdbsam:" + d + "/private/passdb.tdb",
                "load printers = no",
                "printcap name = /dev/null",
                "disable spoolss = yes",
                "[" + SHARE + "]",
                "path = " + folder.getPath(),
                "read only = no",
                ""));
        Process smbpasswd = new ProcessBuilder("smbpasswd", "-c", conf.getPath(), "-a", "-s", user)
                .redirectErrorStream(true).redirectOutput(new File(directory, "smbpasswd.log")).start();
        try (OutputStream in = smbpasswd.getOutputStream()) {
            in.write((PASSWORD + "\n" + PASSWORD + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (smbpasswd.waitFor() != 0) {
            throw new IOException("smbpasswd failed: " + Files.readString(new File(directory, "smbpasswd.log").toPath()));
        }
        smbd = new ProcessBuilder("smbd", "--foreground", "--debug-stdout", "-s", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(directory, "smbd.log")).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (IOException notYet) {
                if (!smbd.isAlive() || System.currentTimeMillis() > end) {
                    close();
                    throw new IOException("smbd did not start: " + Files.readString(new File(directory, "smbd.log").toPath()));
                }
                Thread.sleep(50);
            }
        }
    }

    /** The host as the destination form takes it: smbd's address and port. */
    String host() {
        return "127.0.0.1:" + port;
    }

    @Override
    public void close() throws Exception {
        // smbd ends the children it started for each connection (its own process group, which
        // is why it runs without --no-process-group: its exit signals that whole group).
        // The children remove their lock files as they end: the folder goes once they have.
        List<ProcessHandle> children = smbd.descendants().collect(Collectors.toList());
        smbd.destroy();
        smbd.waitFor(5, TimeUnit.SECONDS);
        for (ProcessHandle child : children) {
            child.onExit().get(5, TimeUnit.SECONDS);
        }
        ExportSteps.delete(directory);
    }
}

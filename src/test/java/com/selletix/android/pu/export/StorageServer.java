package com.selletix.android.pu.export;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Debian dcmtk's storescp, a DICOM storage server (C-ECHO and C-STORE) with AE title "PACS" on a
 * free port of 127.0.0.1, started by the test; what it receives is written into a temporary
 * folder and read back with dcmdump.
 */
final class StorageServer implements AutoCloseable {
    static final String AE_TITLE = "PACS";

    final File folder;
    final int port;
    private final Process storescp;

    StorageServer() throws Exception {
        folder = Files.createTempDirectory("storescp").toFile();
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        storescp = new ProcessBuilder("storescp", "-aet", AE_TITLE, "+xa", "-od", folder.getPath(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File(folder.getParentFile(), folder.getName() + ".log")).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (IOException notYet) {
                if (!storescp.isAlive() || System.currentTimeMillis() > end) {
                    close();
                    throw new IOException("storescp did not start");
                }
                Thread.sleep(50);
            }
        }
    }

    /** A port of 127.0.0.1 where nothing listens (free a moment ago). */
    static int closedPort() {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    File[] received() {
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    /** dcmdump's text of one received object (without pixel data). */
    static String dump(File object) throws Exception {
        Process dcmdump = new ProcessBuilder("dcmdump", "-q", "-M", object.getPath()).redirectErrorStream(true).start();
        String text = new String(dcmdump.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        dcmdump.waitFor();
        return text;
    }

    /** The value dcmdump shows for a tag such as "(0010,0010)", or null when it is absent. */
    static String value(String dump, String tag) {
        for (String line : dump.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith(tag)) {
                int open = trimmed.indexOf('[');
                int close = trimmed.lastIndexOf(']');
                return open < 0 || close < open ? "" : trimmed.substring(open + 1, close);
            }
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        storescp.destroy();
        storescp.waitFor(5, TimeUnit.SECONDS);
        ExportSteps.delete(folder);
        ExportSteps.delete(new File(folder.getParentFile(), folder.getName() + ".log"));
    }
}

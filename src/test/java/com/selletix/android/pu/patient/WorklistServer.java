/*
 * Runs dcmtk's wlmscpfs as a child process on a free local port, serving worklist files built with
 * dump2dcm in a temporary folder. Construct it, call schedule once per patient, then start, which
 * blocks until the port accepts a connection, and close to stop the process. The files sit in a
 * subfolder named by the AE title, next to a lockfile, which is the layout wlmscpfs reads with
 * -dfp.
 */
package com.selletix.android.pu.patient;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * dcmtk's worklist server (wlmscpfs, Debian package dcmtk) on a free port of this machine, serving
 * the called AE title WLSCP from a folder of worklist files made with dump2dcm; every patient is
 * scheduled for an ultrasound today.
 */
final class WorklistServer implements AutoCloseable {
    static final String AE_TITLE = "WLSCP";

    /**
     * Found by binding port 0 and reading the port the system assigned.
     */
    final int port;
    private final File folder;
    private Process server;

    WorklistServer() throws Exception {
        folder = Files.createTempDirectory("worklist").toFile();
        new File(folder, AE_TITLE).mkdirs();
        new File(folder, AE_TITLE + "/lockfile").createNewFile();
        // The socket closes at the end of this block, leaving the port free for wlmscpfs.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
    }

    /** A scheduled patient: id, name "LAST^FIRST", birth date yyyyMMdd, sex M/F, address. */
    WorklistServer schedule(String id, String name, String birth, String sex, String address) throws Exception {
        // The scheduled step date is today, so a query for today's patients finds it.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Text in dump2dcm's dump format; the scheduled step sequence item opens with (fffe,e000)
        // and closes with (fffe,e00d), then (fffe,e0dd) ends the sequence.
        String dump = "(0008,0005) CS [ISO_IR 100]\n(0008,0050) SH [ACC" + id + "]\n(0010,0010) PN [" + name + "]\n"
                + "(0010,0020) LO [" + id + "]\n(0010,0030) DA [" + birth + "]\n(0010,0040) CS [" + sex + "]\n"
                + "(0010,1040) LO [" + address + "]\n(0020,000d) UI [1.2.826.0.1.3680043.2.1125." + id.hashCode() % 1000 + "]\n"
                + "(0032,1060) LO [ABDOMEN]\n(0040,0100) SQ\n(fffe,e000) -\n(0008,0060) CS [US]\n(0040,0001) AE [US1]\n"
                + "(0040,0002) DA [" + today + "]\n(0040,0003) TM [090000]\n(0040,0006) PN\n(0040,0007) LO [ABDOMEN]\n"
                + "(0040,0009) SH [SPS" + id + "]\n(0040,0010) SH\n(0040,0011) SH\n(fffe,e00d) -\n(fffe,e0dd) -\n"
                + "(0040,1001) SH [RP" + id + "]\n(0040,1003) SH\n";
        File dumpFile = new File(folder, id + ".dump");
        // ISO-8859-1 bytes match the ISO_IR 100 character set declared in the first line of the
        // dump.
        Files.write(dumpFile.toPath(), dump.getBytes(StandardCharsets.ISO_8859_1));
        run("dump2dcm", dumpFile.getPath(), new File(folder, AE_TITLE + "/" + id + ".wl").getPath());
        return this;
    }

    WorklistServer start() throws Exception {
        // Standard error is merged into standard output, which goes to server.log in the same
        // folder.
        server = new ProcessBuilder("wlmscpfs", "-dfp", folder.getPath(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File(folder, "server.log")).start();
        // Ten seconds in all; each probe below waits up to 200 ms to connect.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return this;
            } catch (IOException notYet) {
                // Gives up once the deadline has passed or the process has exited, keeping the
                // last connect failure as the cause.
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    throw new IllegalStateException("wlmscpfs did not start", notYet);
                }
                Thread.sleep(50);
            }
        }
    }

    private static void run(String... command) throws Exception {
        // Reading all output before waitFor keeps the child from blocking on a full pipe; a
        // nonzero exit throws with the command and its output.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + ": " + output);
        }
    }

    @Override
    public void close() throws Exception {
        // Null when start was never called.
        if (server != null) {
            // Waiting after destroy means the process has ended before close returns.
            server.destroy();
            server.waitFor();
        }
    }
}

package com.selletix.android.pu.export;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's print spooler, which Robolectric's PrintManager does not have (its print() takes a
 * job and does nothing): each job the app hands PrintManager.print is kept, and write() plays the
 * spooler's part for one, laying the document out on A4 paper and writing all its pages to a PDF
 * file, as the spooler does before it sends them to the printer.
 */
@Implements(PrintManager.class)
public class PrintSpooler {
    /** A job as the app handed it over. */
    public static final class Job {
        public final String name;
        public final PrintDocumentAdapter adapter;

        Job(String name, PrintDocumentAdapter adapter) {
            this.name = name;
            this.adapter = adapter;
        }
    }

    /** Every job handed over in this process, oldest first. */
    static final List<Job> JOBS = new ArrayList<>();

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        JOBS.add(new Job(printJobName, documentAdapter));
        return null;
    }

    /** Lays the job out on A4 and writes all its pages to the file; returns the page count laid out. */
    static int write(Job job, File pdf) throws Exception {
        return write(job, pdf, 1);
    }

    /**
     * As write, with the document written the given number of times after its one layout (as the
     * spooler writes it for the preview and again for the printer); the file holds the last write.
     */
    static int write(Job job, File pdf, int writes) throws Exception {
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("spooler", "spooler", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
        PrintDocumentInfo[] laidOut = new PrintDocumentInfo[1];
        CharSequence[] failed = new CharSequence[1];
        job.adapter.onStart();
        job.adapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                laidOut[0] = info;
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                failed[0] = error;
            }
        }, new Bundle());
        if (laidOut[0] == null) {
            throw new AssertionError("layout failed: " + failed[0]);
        }
        for (int i = 0; i < writes; i++) {
            boolean[] written = new boolean[1];
            try (ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf,
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
                job.adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, out, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                written[0] = true;
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                failed[0] = error;
                            }
                        });
            }
            if (!written[0]) {
                throw new AssertionError("write failed: " + failed[0]);
            }
        }
        job.adapter.onFinish();
        return laidOut[0].getPageCount();
    }
}

/*
 * Checks that FileUtil.saveStreamToFile reports failure and leaves nothing on disk when its input
 * stream throws partway through. It runs under Robolectric and writes into a JUnit temporary
 * folder.
 */
package com.dorletec.common.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A video download that breaks off while it is saved: the save says it failed and leaves no partial file. */
    @Test
    public void brokenDownloadLeavesNoPartialFile() throws Exception {
        InputStream broken = new InputStream() {
            // Counts the bytes handed out. The first 4096 reads return a byte and the 4097th
            // throws, so the failure comes after some data could already have been written.
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 4096) {
                    return 'v';
                }
                throw new IOException("connection reset");
            }
        };
        String dir = folder.getRoot().getPath() + File.separator;
        assertFalse(FileUtil.saveStreamToFile(dir, broken, "main_video.mp4"));
        assertFalse(new File(dir, "main_video.mp4").exists());
    }
}

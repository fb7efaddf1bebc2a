package com.priralio.system.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking of downloaded start-up and city H5 packages (StartUpDataManager, AsyncService). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final StringBuilder result = new StringBuilder();

    private final ZipUtils.OnZipListener listener = new ZipUtils.OnZipListener() {
        @Override
        public void onSuccess(String path) {
            result.append("ok:").append(path);
        }

        @Override
        public void onFailed() {
            result.append("failed");
        }
    };

    private File zip(String... namesAndTexts) throws IOException {
        File file = tmp.newFile("pkg.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    @Test
    public void packageIsUnpackedIntoTargetFolder() throws IOException {
        File zip = zip("page.html", "<html>杭州</html>", "js/app.js", "var a;");
        String target = tmp.getRoot() + "/hangzhou";

        ZipUtils.upZipFile(zip.getPath(), target, listener);

        assertEquals("ok:" + target, result.toString());
        assertEquals("<html>杭州</html>", FileUtils.File2String(new File(target, "page.html")));
        assertEquals("var a;", FileUtils.File2String(new File(target, "js/app.js")));
    }

    @Test
    public void entryLeavingTargetFolderFails() throws IOException {
        File zip = zip("../outside.html", "x");

        ZipUtils.upZipFile(zip.getPath(), tmp.getRoot() + "/city", listener);

        assertEquals("failed", result.toString());
        assertFalse(new File(tmp.getRoot(), "outside.html").exists());
    }
}

package com.priralio.system.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertEquals(1, CheckUtils.compareVersion("1.4.6", "1.5.5"));
        assertEquals(1, CheckUtils.compareVersion("1.9", "1.10"));
        assertEquals(-1, CheckUtils.compareVersion("1.5.5", "1.5"));
        assertEquals(0, CheckUtils.compareVersion("1.5", "1.5.0"));
    }

    @Test
    public void cityNamesBecomeTonelessPinyin() {
        assertEquals("shanghai", CheckUtils.getPinYinByPinYin4J("上海"));
        assertEquals("lvliang", CheckUtils.getPinYinByPinYin4J("吕梁"));
    }

    @Test
    public void uploadSizeLimits() throws Exception {
        File tiny = sized("tiny", 10);
        File photo = sized("photo", 6 * 1024 * 1024);
        File huge = sized("huge", 11 * 1024 * 1024);
        assertEquals(0, CheckUtils.isEnableFile(new File(folder.getRoot(), "none").getPath()));
        assertEquals(3, CheckUtils.isEnableFile(tiny.getPath()));
        assertEquals(1, CheckUtils.isEnableFile(photo.getPath()));
        assertEquals(2, CheckUtils.isEnableFile(huge.getPath()));
        assertTrue(CheckUtils.isEnableFile(tiny));
        assertFalse(CheckUtils.isEnableFile(photo));
    }

    private File sized(String name, long length) throws Exception {
        File f = folder.newFile(name);
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.setLength(length);
        raf.close();
        return f;
    }
}

/*
 * Runs Sample.main against the database host given by the sample.db.host property and checks the
 * first four printed lines.
 */
package jp.brimetec.flextyle.web.example;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * scripts/mariadb-setup.sh で用意した 127.0.0.1 の MariaDB に対して Sample.main を実行します.
 */
public class SampleTest {

    @Test
    public void mainPrintsTheFirstProductFromTheConfiguredHost() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setProperty("sample.db.host", "127.0.0.1");
        // Captures standard output as UTF-8; the finally block restores the old stream and clears
        // the property even if main fails, so later tests see neither change.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Sample.main(new String[0]);
        } finally {
            System.setOut(out);
            System.clearProperty("sample.db.host");
        }
        String[] lines = buf.toString("UTF-8").split("\n");
        assertEquals("name", lines[0]);
        assertEquals("name", lines[1]);
        assertEquals("抹茶アイスクリーム", lines[2]);
        assertEquals("抹茶アイスクリーム", lines[3]);
    }
}

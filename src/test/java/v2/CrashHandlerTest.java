/*
 * Tests CrashHandler after init installs it as the default uncaught-exception handler. A crash
 * writes one log file under PathHelper.getLogDirs, whose first line is a JSON object, then goes on
 * to the handler that was the default before init. A second crash on a thread of the same name
 * goes on without a new file. A last test checks that ErrorLogger writes a log without changing
 * the default handler.
 */
package v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmero.reader.app.PathHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Read when JUnit makes the test instance, which is before each test, and put back in restore.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        // Clears the singleton so the next test's getInstance starts from a fresh handler.
        CrashHandler.instance = null;
    }

    /**
     * listFiles returns null when the directory does not exist; that counts as no logs.
     */
    private static File[] logs() {
        File[] files = new File(PathHelper.getLogDirs()).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void mainProcessCrashIsLoggedThenPassedOnOnce() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // This recorder becomes the default handler, so after init it is the one CrashHandler
        // passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication(), false);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == handler);

        // Files from earlier runs may already be there, so the test counts new files instead of
        // expecting an empty directory.
        int before = logs().length;
        Thread worker = new Thread("worker-1");
        IllegalStateException boom = new IllegalStateException("boom");
        handler.uncaughtException(worker, boom);

        assertEquals(1, passedOn.size());
        assertEquals(before + 1, logs().length);
        // Other logs may sit in the same directory, so the one mentioning "boom" is chosen.
        String text = "";
        for (File log : logs()) {
            String t = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            if (t.contains("boom")) text = t;
        }
        // Everything before the first newline is parsed as JSON; "systemVerison" is the key as the
        // handler writes it.
        JSONObject info = new JSONObject(text.substring(0, text.indexOf('\n')));
        assertTrue(info.getString("errorMsg").contains("boom"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getString("packageName"));
        assertTrue(info.has("systemVerison"));

        // a second crash on a thread of the same name goes straight on, unsaved
        handler.uncaughtException(new Thread("worker-1"), new RuntimeException("again"));
        assertEquals(2, passedOn.size());
        assertEquals(before + 1, logs().length);
    }

    @Test
    public void errorLoggerSavesWithoutInstallingTheHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        int before = logs().length;
        // Exactly one new file appears, and the default handler is the same object as before.
        ErrorLogger.log(new RuntimeException("plugin info"));
        assertEquals(before + 1, logs().length);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == current);
    }
}

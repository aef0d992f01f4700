/*
 * Checks that Sdk34Platform attaches suppressed exceptions through the platform's Throwable and
 * that its defaultPlatformRandom returns a Kotlin Random whose nextInt(5, 9) stays in the range 5
 * to 8.
 */
package sdk34;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class Sdk34PlatformTest {

    @Test
    public void suppressedExceptionsAndRandomComeFromThePlatform() {
        Sdk34Platform platform = new Sdk34Platform();
        Throwable cause = new RuntimeException("cause");
        Throwable later = new IllegalStateException("later");
        // Afterwards the cause's suppressed array holds exactly the later exception.
        platform.addSuppressed(cause, later);
        assertArrayEquals(new Throwable[]{later}, cause.getSuppressed());

        kotlin.random.Random random = platform.defaultPlatformRandom();
        assertNotNull(random);
        // One hundred draws; the upper bound 9 is exclusive, so any 9 fails the test as well as
        // anything under 5.
        for (int i = 0; i < 100; i++) {
            int n = random.nextInt(5, 9);
            if (n < 5 || n >= 9) throw new AssertionError(n);
        }
    }
}

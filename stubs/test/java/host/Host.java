package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the program in the Robolectric host as Android would: the server replacement and the Play
 * billing stand-in up, AppActivity launched, the main looper run. What the program prints is
 * kept, so that Lua's calls (which the bridge stand-in prints) can be read back.
 */
public final class Host {

    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
    private static boolean teeing;

    private Host() {
    }

    public static ActivityController<AppActivity> launch() throws Exception {
        if (!teeing) {
            teeing = true;
            final PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    console.write(b, off, len);
                    synchronized (PRINTED) {
                        PRINTED.write(b, off, len);
                    }
                }
            }, true, "UTF-8"));
        }
        SdkServer.start();
        PlayBillingService.install(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Everything printed since launch or the last clear. */
    public static String printed() {
        synchronized (PRINTED) {
            return PRINTED.toString(StandardCharsets.UTF_8);
        }
    }

    public static void clearPrinted() {
        synchronized (PRINTED) {
            PRINTED.reset();
        }
    }

    /** Runs the main looper, its clock moving 100 ms a step, until done holds (30 s at most). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}

package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: brings up the server replacement and the billing stand-in, launches AppActivity as
 * Android would, and runs the main looper until the SDK's initialization has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.launch();
        Host.runUntil(() -> Host.printed().contains("SDKCenter初始化"));
    }
}

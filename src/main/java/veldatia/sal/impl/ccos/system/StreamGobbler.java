package veldatia.sal.impl.ccos.system;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Drains a started command's output and error streams, so it cannot block on a full pipe, and
 * waits for it to end.
 */
class StreamGobbler {
    private final Process process;
    private int delaySecond;

    StreamGobbler(Process process) {
        this.process = process;
    }

    void setDelaySecond(int delaySecond) {
        this.delaySecond = delaySecond;
    }

    /**
     * The command's exit code, or -1 when it has not ended within the delay (it is then ended).
     */
    int start() throws InterruptedException {
        drain(process.getInputStream());
        drain(process.getErrorStream());
        if (!process.waitFor(delaySecond, TimeUnit.SECONDS)) {
            process.destroy();
            return -1;
        }
        return process.exitValue();
    }

    private static void drain(final InputStream in) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    while (in.read(buffer) != -1) {
                    }
                } catch (Exception e) {
                    // the stream closes when the process ends
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}

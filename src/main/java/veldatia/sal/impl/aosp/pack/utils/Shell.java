/*
 * Starts sh, or su when root is asked, writes the command and an exit line to its standard input,
 * and then waits for the shell to end. Two asynchronous readers drain standard output and error
 * from before the command is written, so a full pipe cannot stall the shell. Their trimmed text is
 * fetched only when messages are wanted.
 */
package veldatia.sal.impl.aosp.pack.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Runs a command in a shell (su for root) and collects its exit code, output and errors.
 */
public class Shell {
    public static class CommandResult {
        public int result = -1;
        public String successMsg;
        public String errorMsg;
    }

    /**
     * A shell that cannot start gives result -1 and no messages.
     */
    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        CommandResult ret = new CommandResult();
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            CompletableFuture<String> out = read(process.getInputStream());
            CompletableFuture<String> err = read(process.getErrorStream());
            try (OutputStream in = process.getOutputStream()) {
                // The added exit ends the shell after the command, and closing the stream sends
                // end of input. Without both, waitFor would block on a shell that is still
                // reading.
                in.write((command + "\nexit\n").getBytes());
            }
            ret.result = process.waitFor();
            if (isNeedResultMsg) {
                ret.successMsg = out.get();
                ret.errorMsg = err.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static CompletableFuture<String> read(final InputStream stream) {
        return CompletableFuture.supplyAsync(() -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Decoded in the default charset and trimmed, so the final newline is dropped.
            return bytes.toString().trim();
        });
    }
}

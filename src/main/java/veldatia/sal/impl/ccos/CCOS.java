/*
 * Reads the system version from a text file, whose path comes from SalUtils, into a cached
 * Version. getVersion splits the dotted text into major, minor and micro, and also packs all of
 * its digits into one version code. readFileByLines joins the file's lines into the string it
 * parses. Only a fully parsed version is cached, so a failed read is attempted again on the next
 * call.
 */
package veldatia.sal.impl.ccos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import veldatia.sal.platform.systeminfo.Version;
import veldatia.utils.SalUtils;

public class CCOS {
    private static Version mVersion;

    /**
     * Synchronized so that concurrent first calls do not parse the file twice and race on
     * mVersion. On an empty path or any exception it returns a fresh -1/-1/-1 Version that is not
     * stored.
     */
    public synchronized static Version getVersion() {
        if (mVersion == null) {
            int major = -1;
            int minor = -1;
            int micro = -1;
            long vc = -1;
            try {
                String skyVersionPath = SalUtils.getSelsaRixVersionFilePath();
                StringBuilder skyVersion = new StringBuilder();
                // This early return skips caching, so the path lookup runs again on every call
                // while it stays empty.
                if ("".equals(skyVersionPath)) {
                    return new Version(major, minor, micro);
                }
                skyVersion.append(readFileByLines(skyVersionPath).trim());
                String[] values = skyVersion.toString().split("\\.");
                // Removing every dot gives the version code, for example "6.10.2" becomes 6102. An
                // empty or non-numeric text throws here and is caught below, leaving all values at
                // -1.
                vc = Long.parseLong(skyVersion.toString().replace(".", ""));
                // A single component such as "7" still yields code 7, but major, minor and micro
                // stay -1.
                if (values != null && values.length > 1) {
                    major = Integer.parseInt(values[0]);
                    minor = Integer.parseInt(values[1]);
                    if (values.length > 2) {
                        micro = Integer.parseInt(values[2]);
                    }
                }
                mVersion = new SelsarixVersion(major, minor, micro, vc);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mVersion == null) {
                return new Version(major, minor, micro);
            }
        }

        return mVersion;
    }

    /**
     * Lines are joined with no separator, so "6.1" and ".2" on two lines read as "6.1.2". A
     * missing file gives "" and an IOException gives whatever was read so far.
     */
    public static String readFileByLines(String fileName) {
        File file = new File(fileName);
        BufferedReader reader = null;
        String commCP = "";
        if (!file.exists()) {
            return commCP;
        }
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                commCP += tempString;
                // 显示行号
                System.out.println("line " + line + ": " + tempString);
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return commCP;
    }

    /**
     * Adds the packed digit code to Version so that callers can compare versions as a single
     * number.
     */
    public static class SelsarixVersion extends Version {
        private long vc;

        public SelsarixVersion(int major, int minor, int micro, long vc) {
            super(major, minor, micro);
            this.vc = vc;
        }

        @Override
        public long getVersionCode() {
            return vc;
        }
    }
}

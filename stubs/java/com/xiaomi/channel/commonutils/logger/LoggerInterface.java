/* Stand-in for the Xiaomi push SDK (no public registry serves it; the push service is Xiaomi's). */
package com.xiaomi.channel.commonutils.logger;

/** Where the push SDK writes its log lines. */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}

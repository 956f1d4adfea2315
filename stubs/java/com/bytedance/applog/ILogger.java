// Stand-in for the ByteDance AppLog SDK's logger interface (com.bytedance.applog), which can't be had.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}

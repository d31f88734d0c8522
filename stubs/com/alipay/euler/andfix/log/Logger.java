// Stands in for the log hook of the AndFix hot-patch library: the host app subclasses it to receive the
// library's log lines and footprints.
package com.alipay.euler.andfix.log;

public abstract class Logger {

    public abstract int verbose(String tag, String msg);

    public abstract int debug(String tag, String msg);

    public abstract int info(String tag, String msg);

    public abstract int warn(String tag, String msg);

    public abstract int error(String tag, String msg);

    public abstract int footprint(String footprint);
}

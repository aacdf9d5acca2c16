// Stand-in for the TuiA ad SDK (not the real SDK): what this library calls, and nothing more.
package com.tuia.ad;

/** The ad's callback. */
public interface c {
    void close();
}

/*
 * Pluggable native-library loader; loadLib reports whether the named library loaded.
 */
package com.galnovex;

public interface LibLoader {

    boolean loadLib(String libName);

}

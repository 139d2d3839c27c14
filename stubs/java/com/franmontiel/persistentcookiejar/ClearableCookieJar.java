// Stand-in for the PersistentCookieJar library (not served by any registry here): a CookieJar.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Declares no clear or clearSession, unlike the library's interface.
 */
public interface ClearableCookieJar extends CookieJar {
}

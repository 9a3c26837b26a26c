package com.veltanor.module;

/**
 * Tests reassign URL, so read it when each request is built rather than caching it.
 */
public class Global {
    /** Base address of the backend; activities append the page name, e.g. "login.php". */
    public static String URL = "http://terms.example/oldman/";
}

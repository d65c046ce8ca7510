// Stand-in for Firebase Performance's URLConnection wrapper: hands back the connection given.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) { return connection; }
}

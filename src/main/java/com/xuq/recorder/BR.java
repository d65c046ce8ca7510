package com.xuq.recorder;

/** Variable ids of the app's layouts, as its bindings' setVariable read them. */
public class BR {
    /**
     * setVariable matches on these numbers alone, so each id must stay distinct.
     */
    public static final int videoData = 10;
    public static final int viewmodel = 12;
}

// Stand-in for UMP's debug settings (the program passes none).
package com.google.android.ump;

public class ConsentDebugSettings {}

// Stand-in for Google's ad SDK, which no registry here serves: the error a callback is handed.
package com.google.android.gms.ads;

public class AdError {
}

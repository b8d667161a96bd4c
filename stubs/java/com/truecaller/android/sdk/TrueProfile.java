/* Stand-in for the Truecaller sign-in SDK (not served by any registry here): a shared profile. */
package com.truecaller.android.sdk;

public class TrueProfile {
    public String phoneNumber;
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}

/* Stand-in for Google's User Messaging Platform SDK, written for this app's calls: no form is fetched or shown. */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

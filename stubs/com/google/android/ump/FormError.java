/* Stand-in for Google's User Messaging Platform SDK, written for this app's calls: no form is fetched or shown. */
package com.google.android.ump;

public class FormError {}

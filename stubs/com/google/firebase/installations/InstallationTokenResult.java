// Stand-in for Firebase Installations' token result (com.google.firebase:firebase-installations is not
// served here). Only the type and its token are used.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
    public abstract String getToken();
}

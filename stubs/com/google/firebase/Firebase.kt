// Stand-in for com.google.firebase.Firebase (firebase-common), which is not served: the receiver of the
// Firebase.analytics and Firebase.crashlytics extensions.
package com.google.firebase

object Firebase

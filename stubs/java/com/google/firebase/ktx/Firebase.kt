// A stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx), because Firebase Remote
// Config is a remote service this build does not reach: the object only carries the `remoteConfig`
// extension the app calls.
package com.google.firebase.ktx

object Firebase

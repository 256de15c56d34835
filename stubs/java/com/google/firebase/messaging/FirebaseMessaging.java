// A stand-in for Firebase Cloud Messaging (see com.google.firebase.iid.FirebaseInstanceId). Its
// presence tells OneSignal that FCM is there; no Firebase component provides it, so OneSignal then
// asks FirebaseInstanceId for the push token.
package com.google.firebase.messaging;

public class FirebaseMessaging {
}

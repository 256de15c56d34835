// A stand-in for React Native's PermissionListener, because the only library that serves it is the
// whole React Native Android runtime; the app needs it only as the listener type of the video-call
// stand-in's permission request.
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

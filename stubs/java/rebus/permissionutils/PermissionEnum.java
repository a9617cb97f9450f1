// A stand-in for PermissionEnum of rebus:permission-utils (not served by Maven Central): the
// runtime permissions the app asks for, each named as in android.Manifest.permission.
package rebus.permissionutils;

public enum PermissionEnum {
    ACCESS_COARSE_LOCATION,
    ACCESS_FINE_LOCATION,
    CAMERA,
    READ_CONTACTS,
    READ_PHONE_STATE,
    RECORD_AUDIO
}

// Declares the framework's parcelable for the aidl tool, which has no framework include here.
package android.location;

parcelable Location;

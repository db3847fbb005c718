/*
 * Value object pairing a remote package name with a library name. It derives a metadata key from
 * the pair and, through equals and hashCode, can serve as a map or set key. @TargetApi(19) matches
 * the java.util.Objects calls, which need API 19.
 */
package com.huawei.remoteLoader.client;

import android.annotation.TargetApi;

import java.util.Objects;

@TargetApi(19)
class ARTargetLibraryInfo {
    private static final String TARGET_VERSION_METADATA_KEY = "ClientApiVersion";
    private final String remotePackageName;
    private final String libraryName;

    ARTargetLibraryInfo(String remotePackageName, String libraryName) {
        this.remotePackageName = remotePackageName;
        this.libraryName = libraryName;
    }

    public String getRemotePackageName() {
        return this.remotePackageName;
    }

    public String getLibraryName() {
        return this.libraryName;
    }

    String getRemoteClientVersionKey() {
        // Capacity 18 covers the two dots plus the 16 characters of the metadata key, and
        // String.valueOf counts a null as "null", matching what append writes. For example,
        // "com.x" and "core" give "com.x.core.ClientApiVersion".
        StringBuilder builder = new StringBuilder(18 + String.valueOf(this.remotePackageName).length() + String.valueOf(this.libraryName).length());
        return builder.append(this.remotePackageName).append(".").append(this.libraryName).append(".").append(TARGET_VERSION_METADATA_KEY).toString();
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ARTargetLibraryInfo)) {
            return false;
        } else {
            ARTargetLibraryInfo info = (ARTargetLibraryInfo)other;
            return Objects.equals(this.remotePackageName, info.remotePackageName) && Objects.equals(this.libraryName, info.libraryName);
        }
    }

    public int hashCode() {
        // Null fields hash to 0 and compare equal through Objects.equals, so equals and hashCode
        // stay consistent when either name is null.
        return 37 * Objects.hashCode(this.remotePackageName) + Objects.hashCode(this.libraryName);
    }

    public String toString() {
        return "[Library name = " + this.getLibraryName() + ", Package name = [ " + this.getRemotePackageName() + " ]";
    }
}

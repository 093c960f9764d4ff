// Stand-in for RxPermissions: hands the request on to Android's runtime-permission API.
package com.tbruyelle.rxpermissions2;

/** The outcome of one runtime permission. */
public class Permission {
    public final String name;
    public final boolean granted;
    /** True when denied but the system would still show the prompt again (not "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Permission)) return false;
        Permission p = (Permission) o;
        return granted == p.granted
                && shouldShowRequestPermissionRationale == p.shouldShowRequestPermissionRationale
                && name.equals(p.name);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * name.hashCode() + (granted ? 1 : 0)) + (shouldShowRequestPermissionRationale ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}

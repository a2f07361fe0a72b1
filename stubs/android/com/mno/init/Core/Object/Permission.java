// Stand-in for the app's base library (com.mno.init.Core): one runtime permission from a
// request, by name, and whether it was granted.
package com.mno.init.Core.Object;

public class Permission {
    private final String name;
    private final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }
}

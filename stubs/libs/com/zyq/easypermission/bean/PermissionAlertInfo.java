// Stand-in for the com.zyq.easypermission library (not served by any registry here): only the members this app calls.
package com.zyq.easypermission.bean;

/** Text of the explanation shown when a permission was refused. */
public class PermissionAlertInfo {
    private final String title;
    private final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

package com.ellarex.makeinindia.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONArray;

/**
 * Lists the apps the user installed, for the server to tell which are Indian.
 */
public class AppData {
    private Context context;

    public AppData(Context context) {
        this.context = context;
    }

    /**
     * The package names of the installed non-system apps, as a JSON array.
     */
    public String getAppList() {
        JSONArray packages = new JSONArray();
        // Flag 0 asks for no extra metadata on each entry.
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            // Apps with FLAG_SYSTEM are left out, including updated system apps, which keep that
            // flag.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.put(info.packageName);
            }
        }
        // With no user apps, this returns "[]".
        return packages.toString();
    }
}

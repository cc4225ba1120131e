/*
 * Turns a tap on a list item into navigation, choosing the target from the item's type and fields.
 * The constructor stores the context, the item and its type, and onClick branches on the type. App
 * items open the system app-details screen, with the Play Store as a fallback. Category, company
 * and product items open DetailActivity. All other items open a web view, fetch full content, show
 * a detail view or do nothing, depending on url and description.
 */
package com.ellarex.makeinindia.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.DetailActivity;
import com.ellarex.makeinindia.WebViewActivity;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.utility.Utils;

public class OnClickListener implements View.OnClickListener {
    private Data data;
    private Context context;
    /**
     * Compared against Constants.Type values in onClick to pick the branch; it is also forwarded
     * to DetailActivity or Utils.showDetail.
     */
    private int type;

    public OnClickListener(Context context, Data data, int type) {
        this.data = data;
        this.context = context;
        this.type = type;
    }


    @Override
    public void onClick(View v) {
        // A null item makes the tap a no-op.
        if (data != null) {
            if (this.type == Constants.Type.APP) {
                try {
                    // Opens the app-details settings page for data.pkg, with a request code of
                    // 1002 so the Activity gets a result back.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + data.pkg));
                    ((Activity) this.context).startActivityForResult(intent, 1002);
                } catch (Exception e) {
                    // Reached when the settings screen cannot be started, including when context
                    // is not an Activity, because the cast throws ClassCastException. The store
                    // app's market link is tried first, then the web page if no app handles market
                    // links.
                    try {
                        this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.pkg)));
                    } catch (ActivityNotFoundException anfe) {
                        this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + data.pkg)));
                    }
                }
            } else if (this.type == Constants.Type.PRODUCT_BY_CATEGORY) {
                Intent intent = new Intent(this.context, DetailActivity.class);
                intent.putExtra(Constants.Extra.TYPE, this.type);
                intent.putExtra(Constants.Extra.DATA, data);
                context.startActivity(intent);
            } else if (this.type == Constants.Type.COMPANY || this.type == Constants.Type.PRODUCT_BY_COMPANY) {
                Intent intent = new Intent(this.context, DetailActivity.class);
                // COMPANY taps are passed on as PRODUCT_BY_COMPANY, so DetailActivity receives the
                // same type for both cases.
                intent.putExtra(Constants.Extra.TYPE, Constants.Type.PRODUCT_BY_COMPANY);
                intent.putExtra(Constants.Extra.DATA, data);
                context.startActivity(intent);
            } else {
                // A non-empty url takes priority over the description flags. After that, a trimmed
                // description of "1" fetches the full content, "0" ignores the tap, and any other
                // value, including null, shows the detail view.
                if (data.url != null && !"".equals(data.url)) {
                    Intent intent = new Intent(this.context, WebViewActivity.class);
                    intent.putExtra("url", data.url);
                    intent.putExtra("title", data.name);
                    context.startActivity(intent);
                } else if (isLoadFullDescDirectly(data.description)) {
                    Utils.fetchKnowMoreData(data, this.context, null, "cat", null);
                } else if (!disableClick(data.description)) {
                    Utils.showDetail(data, this.context, type);
                }
            }
        }
    }

    private boolean isLoadFullDescDirectly(String description) {
        return description != null && description.trim().equals("1");
    }

    private boolean disableClick(String description) {
        return description != null && description.trim().equals("0");
    }
}

/*
 * Static helpers used by the app's screens. They open web pages or native detail views (falling
 * back to a blocking offline dialog), share images and text, start email, store and rating
 * intents, read assets and package data, and load item icons through the Volley image loader. The
 * largest path starts at showDetail: it builds a bottom-sheet dialog for one item, then asks
 * fetchKnowMoreData, or fetchCompanyDetails from the company link, to POST a request whose body is
 * passed through MCrypt. The replies reveal a link, open a web view or start DetailActivity.
 * showDetail writes the two static fields, and its share button reads shareMessage later, at click
 * time.
 */
package com.ellarex.makeinindia.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ellarex.makeinindia.Constants;
import com.ellarex.makeinindia.DetailActivity;
import com.ellarex.makeinindia.R;
import com.ellarex.makeinindia.WebViewActivity;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.bean.Desc;
import com.ellarex.makeinindia.network.NetworkListener;
import com.ellarex.makeinindia.network.NetworkRequest;
import com.ellarex.makeinindia.network.VolleySingleton;
import com.ellarex.makeinindia.parser.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Text the detail dialog's share button sends; each showDetail call overwrites it, so the
     * share uses the dialog opened most recently.
     */
    private static String shareMessage;
    /**
     * Request type ("pr" or "comp") that showDetail passes to fetchKnowMoreData; it is reset to
     * "pr" on every call so a previous company dialog does not leak its type.
     */
    private static String knowMoreType = "pr";

    /**
     * When the device is online, starts WebViewActivity with the url passed both as "url" and
     * "parent_url". Otherwise it shows the offline dialog, whose OK button finishes the calling
     * activity.
     */
    public static void openDetailScreen(Activity activity, String url, String title, boolean openOutside, boolean isNative) {

        if (isOnline(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("is_native", isNative);
            intent.putExtra("parent_url", url);
            intent.putExtra("title", title);
            intent.putExtra("open_outside", openOutside);
            activity.startActivity(intent);
        } else {
            showErrorMessage(activity);
        }
    }

    /**
     * Variant that always requests the non-native screen (isNative false).
     */
    public static void openDetailScreen(Activity activity, String url, String title, boolean openOutside) {
        openDetailScreen(activity, url, title, openOutside, false);
    }

    /**
     * Shortest variant: it opens with both openOutside and isNative set to true, unlike the
     * four-argument overload, which uses isNative false.
     */
    public static void openDetailScreen(Activity activity, String url, String title) {
        openDetailScreen(activity, url, title, true, true);
    }

    /**
     * Decodes the share drawable into a bitmap and hands it to shareImage, which writes it to the
     * cache and attaches it with the invitation text. Any decoding or intent failure is only
     * printed.
     */
    public static void shareApp(Activity activity) {
        try {
            shareImage(activity, "Download this app to know about Indian Products, Companies, Apps and support Make In India https://share.example/app\n🇮🇳 🇮🇳 🇮🇳 🇮🇳 🇮🇳 🇮🇳 🇮🇳 🇮🇳", BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_share_wa));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a send intent with a fixed recipient and subject and an empty body, and wraps it in a
     * chooser so the user picks the mail app.
     */
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "MakeInIndia app Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_send_feedback)));
    }

    /**
     * Same recipient and chooser as sendFeedback, but the body is pre-filled with three labelled
     * lines for the user to complete.
     */
    public static void suggestProduct(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "MakeInIndia - Product Suggestion");
        intent.putExtra(Intent.EXTRA_TEXT, "Product Name - " +
                "\nBrand/Company - " +
                "\nCategory - ");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_send_feedback)));
    }

    /**
     * Opens the store page for this app's own package; if no app handles the market URI,
     * startActivity throws and the user gets a toast instead.
     */
    public static void rateIt(Activity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Market application not found in this device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false when the connectivity service is missing or there is no active network. It
     * returns true while a connection is still being set up, not only when it is fully connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Modal offline notice that cannot be closed by touching outside it. Pressing OK cancels it
     * and finishes the activity, which makes it a dead end for the screen that called it.
     */
    public static void showErrorMessage(final Activity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("No internet connectivity. Please check your network settings and try again.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.cancel();
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the about layout with the installed version name. If the package lookup or inflation
     * fails, the exception is printed and no dialog appears. The dialog closes on an outside touch
     * or the close icon.
     */
    public static void showAbout(Activity activity) {
        try {
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_about, null, false);
            TextView tvVersion = v.findViewById(R.id.tv_ver);
            ImageView ivClose = v.findViewById(R.id.iv_close);
            tvVersion.setText("Version: " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).versionName);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(v);
            // Declared final because the close icon's listener, attached after show(), dismisses
            // this same instance.
            final AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the text before the first "T" (the date part of a timestamp), parses it as
     * year-month-day and renders it as abbreviated month, day and year in English. A null or
     * unparsable input is caught and yields an empty string.
     */
    static String formatDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            return format2.format(format.parse(date.split("T")[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sizes the buffer from available() and fills it with a single read, then decodes the bytes as
     * UTF-8. A missing asset or read error returns null, so callers must check for it.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Multiplies by the system display density and truncates. For example, 16 dp at density 2.0
     * gives 32 px, and 15 dp at density 1.5 gives 22 (22.5 cut down).
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * For each signing certificate of this package, logs the Base64 SHA digest under the
     * "KeyHash:" tag. It returns nothing, and lookup or algorithm failures are swallowed silently.
     */
    public static void getHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Shows the item's remote image when it has a URL, and otherwise the installed app icon for
     * its package name. Every failure is printed rather than thrown.
     */
    public static void loadImage(Context context, final ImageView imageView, final Data data) {

        try {

            ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
            String url = data.image;

            // Cleared first so a reused view does not keep showing the previous item's picture
            // while the new one loads.
            imageView.setImageDrawable(null);
            if (url != null) {
                // the tag guards against a recycled view receiving a stale image
                imageView.setTag(url);
                // Volley calls this listener at once with any cached result (possibly without a
                // bitmap), and again when the download finishes. Only a call that carries a bitmap
                // and whose URL still matches the view's tag is applied. Errors are ignored, so
                // the view simply stays blank.
                imageLoader.get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response != null) {
                            final Bitmap bitmap = response.getBitmap();
                            if (bitmap != null) {
                                if (data.image.equalsIgnoreCase(String.valueOf(imageView.getTag()))) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            } else {
                // The tag is cleared, so a late image of the item shown before is not applied.
                imageView.setTag(null);
                // A value containing a dot is treated as an Android package name. If that package
                // is not installed, the icon lookup returns null and the view stays empty.
                if (data.pkg != null && data.pkg.contains(".")) {
                    imageView.setImageDrawable(getAppIconByPackageName(context, data.pkg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks n from 0 to 49 and returns true when n is a multiple of the stored frequency (default
     * 2). With 2, 25 of the 50 values qualify, about half the calls; with 5, 10 of 50, about a
     * fifth. A stored 0 always returns false and also avoids the division by zero.
     */
    public static boolean loadFullScreenAd(Context context) {
        int frequency = SharedPrefUtils.getInt(context, Constants.Pref.FULL_SCREEN_AD_COUNT, 2);
        Random rand = new Random();
        int n = rand.nextInt(50);
        return frequency != 0 && n % frequency == 0;
    }

    /**
     * Returns null instead of throwing when the package is unknown, so callers can pass the result
     * straight to setImageDrawable.
     */
    private static Drawable getAppIconByPackageName(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationIcon(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB bitmap. It must run after
     * layout, because a zero width or height makes createBitmap throw. A null view returns null.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view != null) {
            Bitmap newBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(newBitmap);
            view.draw(newCanvas);
            return newBitmap;
        }
        return null;
    }

    /**
     * Writes the bitmap to one fixed file in the external cache, overwritten on every share. It
     * then exposes the file through the FileProvider authority, which must match the app's
     * manifest declaration, and grants the receiver read access. A null cache directory or bitmap
     * ends in the catch, which only logs.
     */
    public static void shareImage(Context context, String shareText, Bitmap bitmap) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            copy(bitmap, new File(context.getExternalCacheDir() + "/compare.jpg"));
            Uri uri = FileProvider.getUriForFile(context, "com.ellarex.makeinindia.fileprovider", new File(context.getExternalCacheDir() + "/compare.jpg"));
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.setType("image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            context.startActivity(Intent.createChooser(intent, "Share with"));

        } catch (Exception e) {
            Log.e("Error on sharing", e + " ");
        }
    }

    /**
     * Writes the bitmap to dst as PNG; the quality argument has no effect for PNG. Write errors
     * are printed rather than thrown, and the stream is closed in every case.
     */
    public static void copy(Bitmap bitmap, File dst) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    // show detail.

    public static void showDetail(final Data data, final Context context, int type) {

        // The dialog is final because the share, company, close and bottom-sheet callbacks all
        // dismiss this same instance.
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        knowMoreType = "pr";
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_detail, null, false);
        TextView tvName = v.findViewById(R.id.tv_name);
        TextView tvKnowMore = v.findViewById(R.id.tv_know_more);
        TextView tvDetail = v.findViewById(R.id.tv_detail);
        final ImageView ivIcon = v.findViewById(R.id.iv_icon);
        TextView tvCompanyDetail = v.findViewById(R.id.tv_company_detail);

        // Default share text, used when the item has a description. The empty-description branches
        // below replace it with a composed sentence.
        shareMessage = data.description + " Download this app to know about Indian Companies, Apps and more https://share.example/app";

        // types 4 and 6 describe a company rather than a product
        if (type == Constants.Type.PRODUCT_BY_COMPANY || type == Constants.Type.COMPANY_PRODUCT) {
            knowMoreType = "comp";
            // Company items hide the link to company details, since they are already the company.
            tvCompanyDetail.setVisibility(View.GONE);
        }

        ivIcon.setVisibility(View.VISIBLE);
        loadImage(context, ivIcon, data);


        tvName.setText(data.name);

        // Passes the know-more view and no progress dialog, so the link only becomes visible if
        // the server returns non-empty HTML; otherwise it keeps its layout visibility.
        fetchKnowMoreData(data, context, tvKnowMore, knowMoreType, null);

        tvDetail.setVisibility(View.VISIBLE);

        // With no usable description (see isEmpty), a sentence is composed from name, company and
        // country. It is shown as bold HTML, and the same sentence in plain text becomes the share
        // text. Only PRODUCT_BY_COMPANY gets the company wording; COMPANY_PRODUCT falls into the
        // product sentence.
        if (Utils.isEmpty(data.description)) {

            if (type != Constants.Type.PRODUCT_BY_COMPANY) {
                String text = "The <b>" + data.name
                        + "</b> product is own by <b>" + data.company
                        + "</b>. This company is based on " + data.country + ".";
                shareMessage = "The " + data.name
                        + " product is own by " + data.company
                        + ". This company is based on " + data.country + "." +
                        " Download this app to know about Indian Companies, Apps and more https://share.example/app";
                tvDetail.setText(Html.fromHtml(text));
            } else {
                String text = "The <b>" + data.company
                        + "</b> company is based on <b>" + data.country + "</b>.";
                shareMessage = "The " + data.company
                        + " company is based on " + data.country + "." +
                        " Download this app to know about Indian Companies, Apps and more https://share.example/app";
                tvDetail.setText(Html.fromHtml(text));
            }

        } else {
            tvDetail.setText(Html.fromHtml(data.description));
        }

        // Reads the icon's current drawable as a bitmap at click time. If the image has not loaded
        // yet, the drawable is null and the exception is printed, so nothing is shared.
        v.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    ivIcon.invalidate();
                    BitmapDrawable drawable = (BitmapDrawable) ivIcon.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    shareImage(context, shareMessage, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Builds a minimal item from the company id and name, then shows a progress dialog that
        // fetchCompanyDetails dismisses on success or error.
        v.findViewById(R.id.tv_company_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    Data d = new Data();
                    d.id = data.compId;
                    d.name = data.company;
                    ProgressDialog progressDialog = ProgressDialog.show(context);
                    fetchCompanyDetails(d, context, progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Non-cancelable, so the system back key does not close it by itself; the key listener
        // below closes it instead, while outside touches still dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        // Returns true for every key code, so the dialog consumes all key events. Back dismisses
        // it and every other key is simply swallowed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialogInterface.dismiss();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        // specify bottom view

        dialog.setContentView(v);

        // Can only run after setContentView, because the listeners here and the behavior lookup
        // need the view attached inside the dialog.
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The bottom-sheet behavior belongs to the container that setContentView placed the view
        // in, so this must follow that call. When the sheet is swiped to hidden, it is reset to
        // collapsed and the dialog is dismissed.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) v.getParent());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomView, int state) {
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    dialog.dismiss();
                }
            }

            @Override
            public void onSlide(View view, float v) {
            }
        });
        dialog.show();

    }

    /**
     * POSTs to the description endpoint with the item id and type in the query, and also in an
     * encrypted "data" parameter. If the reply has HTML, it shows the tap-to-open link when a view
     * is given, or opens WebViewActivity straight away when the view is null. The progress dialog,
     * which may be null, is dismissed on both reply and error.
     */
    public static void fetchKnowMoreData(final Data data, final Context context, final View tvKnowMore, String type, final ProgressDialog progressDialog) {

        String url = "https://api.example/api/desc?reset=" + data.id + "&t=" + type;
        NetworkRequest request = new NetworkRequest(url, new NetworkListener<Desc>() {
            @Override
            public Desc parseData(String s) {
                Desc desc = new Desc();

                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        JSONObject dataObject = JsonUtils.getJsonObject("data", json);
                        desc.html = JsonUtils.getString("desc", dataObject);
                        desc.desc = JsonUtils.getString("short_desc", dataObject);
                        desc.image = JsonUtils.getString("img", dataObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return desc;
            }

            @Override
            public void onResponse(final Desc knowMore) {
                try {
                    ProgressDialog.dismiss(progressDialog);

                    // An empty or placeholder HTML value (see isEmpty) leaves the link hidden and
                    // opens nothing.
                    if (!Utils.isEmpty(knowMore.html)) {
                        if (tvKnowMore != null) {
                            tvKnowMore.setVisibility(View.VISIBLE);
                            tvKnowMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("title", data.name);
                                    intent.putExtra("html", knowMore.html);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title", data.name);
                            intent.putExtra("html", knowMore.html);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.d("MIND", volleyError.toString());
                ProgressDialog.dismiss(progressDialog);
            }
        }, Request.Method.POST);

        // The JSON body is built from the same type and id as the query string. If building it
        // fails, the request is still sent with no "data" parameter.
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject();
            json.put("t", type);
            json.put("id", data.id);
            params.put("data", new MCrypt(context).encryptValue(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setParams(params);
        VolleySingleton.getInstance(context).addToRequestQueue(request);

    }

    /**
     * Same request as fetchKnowMoreData, with the type fixed to "comp". On reply it copies the
     * short description and image into the given item and opens DetailActivity for it. The
     * progress dialog is closed first on both outcomes.
     */
    private static void fetchCompanyDetails(final Data data, final Context context, final ProgressDialog progressDialog) {

        String url = "https://api.example/api/desc?reset=" + data.id + "&t=" + "comp";
        NetworkRequest request = new NetworkRequest(url, new NetworkListener<Desc>() {
            @Override
            public Desc parseData(String s) {
                Desc desc = new Desc();
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        JSONObject dataObject = JsonUtils.getJsonObject("data", json);
                        desc.html = JsonUtils.getString("desc", dataObject);
                        desc.desc = JsonUtils.getString("short_desc", dataObject);
                        desc.image = JsonUtils.getString("img", dataObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return desc;
            }

            @Override
            public void onResponse(final Desc knowMore) {
                try {
                    ProgressDialog.dismiss(progressDialog);
                    // The item is changed in place before it is put into the intent, so the detail
                    // screen receives the fetched text and image.
                    data.description = knowMore.desc;
                    data.image = knowMore.image;
                    Intent intent = new Intent(context, DetailActivity.class);
                    // type 4 opens the company detail
                    intent.putExtra(Constants.Extra.TYPE, Constants.Type.PRODUCT_BY_COMPANY);
                    intent.putExtra(Constants.Extra.DATA, data);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.d("MIND", volleyError.toString());
                ProgressDialog.dismiss(progressDialog);
            }
        }, Request.Method.POST);

        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject();
            json.put("t", "comp");
            json.put("id", data.id);
            params.put("data", new MCrypt(context).encryptValue(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setParams(params);
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Treats null, whitespace only, a lone "." and the word "null" in any case (surrounding spaces
     * ignored) as empty. For example, " NULL " and "." both return true, while "n/a" returns
     * false.
     */
    public static boolean isEmpty(String string) {
        return (string == null || string.trim().length() == 0 || ".".equals(string.trim()) ||
                "null".equalsIgnoreCase(string.trim()));
    }

    /**
     * Turns null into an empty string and returns any other value unchanged.
     */
    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    // A view that still sits in another container is taken out of it, so it can be added anew.
    public static void detach(View view) {
        // Assumes the parent is a ViewGroup, which holds for views placed in layouts.
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    // get ID.

    public static String getId(Context context) {
        // Returns an empty string when there is no context. Otherwise it reads the stored id, and
        // when that is missing or empty by isEmpty, generates a random UUID and stores it. Later
        // calls therefore return the same id until app data is cleared.
        String id = "";
        if (context != null) {
            id = SharedPrefUtils.getString(context, Constants.Pref.UNIQUE_ID, null);
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharedPrefUtils.setString(context, Constants.Pref.UNIQUE_ID, id);
            }
        }
        return id;
    }

    /**
     * Matches "india" or "indian" exactly and ignoring case; a null country returns false, and
     * surrounding spaces make the match fail.
     */
    public static boolean isIndian(String country) {
        return "india".equalsIgnoreCase(country) || "indian".equalsIgnoreCase(country);
    }
}

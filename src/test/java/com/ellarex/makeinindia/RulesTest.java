/*
 * Checks rules of the app's parsing, list and grid layout, request encryption and image loading
 * under Robolectric, one rule per test, using hand-written JSON or blank Data objects. Views are
 * bound through AppHost's item, which creates and binds a fresh holder for each position. They are
 * read through texts, which keeps only visible, non-empty texts. The news and image tests wait for
 * answers that arrive on the main looper, so they go through waitFor, which idles that looper
 * between checks for up to ten seconds.
 */
package com.ellarex.makeinindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppHost.item;
import static stub.AppHost.texts;
import static stub.AppHost.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellarex.makeinindia.adapter.HomeListAdapter;
import com.ellarex.makeinindia.adapter.NewsAdapter;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.parser.AppDataParser;
import com.ellarex.makeinindia.parser.DataParser;
import com.ellarex.makeinindia.utility.MCrypt;
import com.ellarex.makeinindia.utility.SharedPrefUtils;
import com.ellarex.makeinindia.utility.Utils;
import com.prof.rssparser.Article;
import com.prof.rssparser.Parser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RulesTest extends AppTest {

    @Test
    public void dataParserGroupsPollsMergesCompaniesAndDropsEmptyRows() {
        // The order of the entries matters: each expected row below keeps the place of the first
        // entry of its group, so moving an entry changes the expected positions.
        List<Data> rows = new DataParser().parse("{\"data\":["
                + "{\"view_type\":5,\"order\":2,\"id\":\"1\"},"
                + "{\"view_type\":3,\"is_product\":1,\"name\":\"products without children\"},"
                + "{\"view_type\":3,\"short_desc\":\"@#com#@\",\"name\":\"Companies\"},"
                + "{\"view_type\":5,\"order\":1,\"id\":\"2\"},"
                + "{\"view_type\":5,\"order\":2,\"id\":\"3\"},"
                + "{\"is_company\":1,\"data\":[{\"name\":\"A\"},{\"name\":\"B\"}]},"
                + "{\"view_type\":4,\"name\":\"box without image\"},"
                + "{\"view_type\":2,\"name\":\"grid\"}]}");
        // Of eight entries, four rows are expected. Ids "1" and "3", both view_type 5 with order
        // 2, share the first row where "1" stood. The "@#com#@" row takes the is_company entry's
        // children A and B. Id "2", the only order 1 entry, comes third, and the view_type 2 row
        // comes last. The is_product row without children and the view_type 4 row without an image
        // must be dropped.
        assertEquals(4, rows.size());
        assertEquals(Arrays.asList("1", "3"), ids(rows.get(0).data));
        assertTrue(rows.get(1).isCompany);
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(rows.get(1).data.get(0).name, rows.get(1).data.get(1).name));
        assertEquals(Arrays.asList("2"), ids(rows.get(2).data));
        // The grid row gives no column, yet 2 is expected; the delta of 0 makes this an exact
        // float match.
        assertEquals(2f, rows.get(3).column, 0f);

        // With the second argument true, an is_product view_type 3 row must come back as view type
        // 2 with column 2, and its is_circle of 1 must not set isCircle.
        Data category = new DataParser().parse("{\"data\":[{\"view_type\":3,\"is_product\":1,\"is_circle\":1,\"data\":[{\"name\":\"x\"}]}]}", true).get(0);
        assertEquals(2, category.viewType);
        assertEquals(2f, category.column, 0f);
        assertFalse(category.isCircle);

        // An empty data array and text that is not JSON both give null rather than an empty list,
        // so callers have to check for null.
        assertNull(new DataParser().parse("{\"data\":[]}"));
        assertNull(new DataParser().parse("not json"));
    }

    @Test
    public void appDataParserSplitsIndianAppsAndKeepsOnlyInstalledOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // Installing into the shadow PackageManager makes these three packages count as installed.
        // The org.example.d entry listed below is not installed, so the test also covers an app
        // the device lacks.
        for (String pkg : new String[]{"com.jio.a", "com.google.b", "org.example.c"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        String apps = "{\"data\":[{\"pkg\":\"com.jio.a\"},{\"pkg\":\"com.google.b\"},"
                + "{\"pkg\":\"org.example.c\",\"country\":\"Indian\"},{\"pkg\":\"org.example.d\"}]}";
        AppDataParser installed = new AppDataParser();
        // With false, the uninstalled org.example.d must be dropped. com.jio.a counts as Indian
        // without any country field, org.example.c counts as Indian through its "Indian" country,
        // and com.google.b goes to the other list.
        installed.parse(context, apps, false);
        assertEquals(Arrays.asList("com.jio.a", "org.example.c"), packages(installed.getIndianApps()));
        assertEquals(Arrays.asList("com.google.b"), packages(installed.getNonIndianApps()));
        // com.google.b had no country in the input, so "USA" here is filled in by the parser.
        assertEquals("USA", installed.getNonIndianApps().get(0).country);

        AppDataParser similar = new AppDataParser();
        // With true, the uninstalled org.example.d is kept among the non-Indian apps after
        // com.google.b, and its country must read "zzzzz" rather than "USA".
        similar.parse(context, apps, true);
        assertEquals(Arrays.asList("com.google.b", "org.example.d"), packages(similar.getNonIndianApps()));
        assertEquals("zzzzz", similar.getNonIndianApps().get(1).country);
    }

    @Test
    public void compareGridSplitsRowsByListSize() {
        // For five Indian items, the first two take span 3 and the other three take span 2, so
        // they sum as 3+3 and then 2+2+2. Seven items start the same way and end with two more of
        // span 3.
        assertEquals(Arrays.asList(3, 3, 2, 2, 2), spans(5, 7).get(0));
        assertEquals(Arrays.asList(3, 3, 2, 2, 2, 3, 3), spans(5, 7).get(1));
        // A single item spans 6, the width of two 3s or three 2s, while thirteen items all take
        // span 2. Each grid has its own lookup, and spans reads them separately.
        assertEquals(Arrays.asList(6), spans(1, 13).get(0));
        assertEquals(Collections.nCopies(13, 2), spans(1, 13).get(1));
    }

    @Test
    public void newsAdapterPlacesAdsAtFourNineAndFourteen() throws Exception {
        // The stub Parser delivers its result by posting to the main looper, so onFinish set after
        // execute still receives it: nothing is delivered until waitFor idles that looper.
        Parser parser = new Parser();
        List<ArrayList<Article>> feed = new ArrayList<>();
        parser.execute("https://news.example/news/rss/search/section/q/make+in+india");
        parser.onFinish(new Parser.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(ArrayList<Article> list) {
                feed.add(list);
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> !feed.isEmpty());
        // The feed is appended to itself, doubling the list, because subList below needs up to 13
        // articles.
        List<Article> articles = new ArrayList<>(feed.get(0));
        articles.addAll(feed.get(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is the number of articles given and the number of rows expected. Three
        // articles make 3 rows. The ad at position 4 appears from 4 articles, the one at 9 from 9,
        // and the one at 14 from 13, so 8 articles give 9 rows and 13 give 16.
        int[][] countsAndRows = {{3, 3}, {4, 5}, {8, 9}, {9, 11}, {12, 14}, {13, 16}};
        for (int[] countAndRows : countsAndRows) {
            assertEquals(countAndRows[1], new NewsAdapter(activity, articles.subList(0, countAndRows[0])).getItemCount());
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new NewsAdapter(activity, articles));
        // Position 14 must hold view type 1, the third ad slot named by the test.
        assertEquals(1, list.getAdapter().getItemViewType(14));
        // Three ads lie before position 15 (at 4, 9 and 14), so that position shows article 15 − 3
        // = 12.
        assertEquals(articles.get(12).getTitle(), texts(item(list, 15)).get(0));
    }

    @Test
    public void mcryptSendsNothingWithoutAKeyAndEncryptsWithTheStoredOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no key stored, encryptValue returns null instead of a ciphertext.
        assertNull(new MCrypt(context).encryptValue("{\"q\":\"pa\"}"));

        // Both strings are 16 characters long, giving the 16-byte AES key and IV that the check
        // below rebuilds from the same text as UTF-8.
        SharedPrefUtils.setString(context, Constants.Pref.KEY, "0123456789abcdef");
        SharedPrefUtils.setString(context, Constants.Pref.IV, "fedcba9876543210");
        String hex = new MCrypt(context).encryptValue("{\"q\":\"pa\"}");
        // The result is read as hex, two digits per byte. For the 10-byte plaintext with PKCS5
        // padding, a passing run needs one 16-byte block, which is 32 hex digits.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Decrypting with the same mode, padding, key and IV must give back the exact input
        // string.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("fedcba9876543210".getBytes(StandardCharsets.UTF_8)));
        assertEquals("{\"q\":\"pa\"}", new String(cipher.doFinal(bytes), StandardCharsets.UTF_8));
    }

    @Test
    public void homeRowsBindWithoutANameOrADescription() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first row is a view_type 3 row with column 2 holding one blank Data; the second is a
        // plain row with only a name. Neither row has a description, and the nested child has no
        // name either.
        Data strip = new Data();
        strip.viewType = 3;
        strip.column = 2;
        strip.data = new ArrayList<>(Collections.singletonList(new Data()));
        Data row = new Data();
        row.name = "No description";
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HomeListAdapter(activity, Arrays.asList(strip, row)));
        // The nested list's blank child must bind without error and show no text, since texts
        // skips empty and hidden views.
        assertEquals(Collections.emptyList(), texts(item(item(list, 0).findViewById(R.id.recycler_view), 0)));
        // The plain row must show its name and nothing else.
        assertEquals(Arrays.asList("No description"), texts(item(list, 1)));
    }

    @Test
    public void aLateImageIsNotShownInAViewReboundToAnItemWithoutOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Data before = new Data();
        before.image = "https://img.example/img/late-1.png";
        ImageView view = new ImageView(activity);
        ImageView sameImage = new ImageView(activity);
        // The first call starts loading the image into view. The second rebinds the same view to a
        // Data without an image before that load can finish.
        Utils.loadImage(activity, view, before);
        Utils.loadImage(activity, view, new Data());
        // Loading the same image into a second view gives a signal for when the answer to the
        // first request has arrived.
        Utils.loadImage(activity, sameImage, before);
        waitFor(() -> {
            // the image loader hands its answers on 100 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return sameImage.getDrawable() != null;
        });
        // Once the image has reached sameImage, view must still have no drawable: the late answer
        // for its old item may not land on it.
        assertNull(view.getDrawable());
    }

    private static List<List<Integer>> spans(int indian, int nonIndian) {
        // Builds CompareActivity with n copies of one blank Data in each extra. Because the items
        // are blank, only the counts differ between cases.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompareActivity.class);
        intent.putParcelableArrayListExtra("indian", new ArrayList<>(Collections.nCopies(indian, new Data())));
        intent.putParcelableArrayListExtra("nonindian", new ArrayList<>(Collections.nCopies(nonIndian, new Data())));
        CompareActivity activity = Robolectric.buildActivity(CompareActivity.class, intent).setup().get();
        List<List<Integer>> spans = new ArrayList<>();
        for (int id : new int[]{R.id.recycler_view_indian, R.id.recycler_view_non_indian}) {
            RecyclerView list = activity.findViewById(id);
            // The span of every adapter position is read from the grid's SpanSizeLookup in
            // position order, giving one list per grid.
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
            List<Integer> row = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                row.add(lookup.getSpanSize(i));
            }
            spans.add(row);
        }
        return spans;
    }

    private static List<String> ids(List<Data> list) {
        List<String> ids = new ArrayList<>();
        for (Data data : list) {
            ids.add(data.id);
        }
        return ids;
    }

    private static List<String> packages(List<Data> list) {
        List<String> packages = new ArrayList<>();
        for (Data data : list) {
            packages.add(data.pkg);
        }
        return packages;
    }
}

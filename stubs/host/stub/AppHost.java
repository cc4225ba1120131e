/*
 * Stand-in for the device: starts the server stand-in, launches HomeActivity under Robolectric as
 * the launcher would, waits for the home feed and prints the texts of each home row. It is the
 * README's start command; the tests share its waitFor and texts.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ellarex.makeinindia.HomeActivity;
import com.ellarex.makeinindia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer();
        System.out.println("Server stand-in at " + server.start());
        try {
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            final View home = activity.findViewById(R.id.view_pager);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    RecyclerView list = home.findViewById(R.id.recycler_view);
                    return list != null && list.getAdapter() != null;
                }
            });
            RecyclerView list = home.findViewById(R.id.recycler_view);
            System.out.println("Home screen:");
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                System.out.println("  row " + (i + 1) + " (view type " + list.getAdapter().getItemViewType(i) + "): " + String.join(" | ", texts(item(list, i))));
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Binds the list's item at a position into a new view, as the list would show it. */
    @SuppressWarnings("unchecked")
    public static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The shown texts of a view and its children, nested lists and pagers item by item. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                texts.addAll(texts(item(list, i)));
            }
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            PagerAdapter adapter = ((ViewPager) view).getAdapter();
            FrameLayout pages = new FrameLayout(view.getContext());
            for (int i = 0; i < adapter.getCount(); i++) {
                texts.addAll(texts((View) adapter.instantiateItem(pages, i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

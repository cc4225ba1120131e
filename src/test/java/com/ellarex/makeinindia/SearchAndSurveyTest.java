/*
 * Drives the search and survey screens end to end against the server behind the app, starting each
 * test from launchHome. The search test checks which result lists show for a query. The survey
 * tests answer three polls, then check the posted answers and where the result is shown. Failures
 * are forced by storing a wrong 16-character value under Constants.Pref.KEY, so requests still
 * encrypt but the server cannot decrypt them. openSurvey and answerAllButTheLast cover the steps
 * from the home screen to the last poll, and both survey tests reuse them.
 */
package com.ellarex.makeinindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppHost.item;
import static stub.AppHost.texts;
import static stub.AppHost.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellarex.makeinindia.utility.SharedPrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchAndSurveyTest extends AppTest {

    @Test
    public void searchShowsTheMatchingSectionsFromTwoLetters() throws Exception {
        launchHome();
        // The search screen is built on its own, after the home screen has run.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("pa");
        RecyclerView products = search.findViewById(R.id.rv_product);
        // The product list turning visible is the sign that the answer to "pa" has been shown.
        waitFor(() -> products.getVisibility() == View.VISIBLE);
        // Each product gives three texts: its name, its maker and "(India)". The country shows in
        // brackets here but plain in the company list below.
        assertEquals(Arrays.asList("Dabur Red Paste", "Dabur", "(India)", "Parle-G", "Parle", "(India)"), texts(products));
        assertEquals(Arrays.asList("Patanjali", "India", "Parle", "India", "Colgate-Palmolive", "USA"), texts(search.findViewById(R.id.rv_company)));
        assertEquals(Arrays.asList("Toothpaste"), texts(search.findViewById(R.id.rv_category)));

        ((EditText) search.findViewById(R.id.et_search)).setText("p");
        // After a one-letter query, all three lists and their three titles must be hidden, so two
        // letters is the fewest that searches.
        for (int id : new int[]{R.id.rv_product, R.id.rv_company, R.id.rv_category, R.id.tv_product, R.id.tv_company, R.id.tv_category}) {
            assertEquals(View.GONE, search.findViewById(id).getVisibility());
        }

        // a search that fails stops its spinner
        SharedPrefUtils.setString(search, Constants.Pref.KEY, "not-the-issued-k");
        ((EditText) search.findViewById(R.id.et_search)).setText("pat");
        // The wrong key is 16 characters like the issued one, so encryption still succeeds and the
        // request goes out; it is the server that rejects it.
        View progress = search.findViewById(R.id.progress);
        // The spinner must be visible right after the text changes, before any answer has come
        // back.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void productSurveyPostsTheAnswersAndShowsItsPercentageOnHome() throws Exception {
        HomeActivity home = launchHome();
        // list is the home screen's main list; openSurvey clicks the first item in the nested list
        // of row 1.
        RecyclerView list = filled(section(home, 0), R.id.recycler_view);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, openSurvey(home, list)).setup().get();
        TextView next = answerAllButTheLast(survey);
        next.performClick();

        // The answers are posted off the main thread, so the test waits until the server has
        // recorded all three.
        waitFor(() -> server.savedAnswers().length() == 3);
        assertEquals(new JSONArray("[{\"poll_id\":\"21\",\"ans_id\":[31]},{\"poll_id\":\"22\",\"ans_id\":[33]},{\"poll_id\":\"23\",\"ans_id\":[36]}]").toString(),
                server.savedAnswers().toString());
        // The same figure shows on the result screen and is stored under "poll11" with the number
        // in bold markup. Home row 1 reads it back.
        assertEquals("Congratulation!\n\nYou are using 66% Indian products.", ((TextView) survey.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("You are using <b>66%</b> Indian products.", SharedPrefUtils.getString(survey, "poll11", null));

        // Rebinding row 1 after the survey must show the stored result and the Check again action.
        assertTrue(texts(item(list, 1)).containsAll(Arrays.asList("You are using 66% Indian products.", "Check again")));
    }

    @Test
    public void aSurveyShowsWhenItsPollsOrTheSavingOfItsAnswersFail() throws Exception {
        HomeActivity home = launchHome();
        Intent intent = openSurvey(home, filled(section(home, 0), R.id.recycler_view));
        // The issued key is kept so it can be restored. It is then replaced before the first
        // survey is built, so that survey's polls request fails.
        String key = SharedPrefUtils.getString(home, Constants.Pref.KEY, null);
        SharedPrefUtils.setString(home, Constants.Pref.KEY, "not-the-issued-k");
        SurveyActivity failed = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        // A failed polls request must show the error view and stop the spinner.
        waitFor(() -> failed.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.progress).getVisibility());

        // With the key restored, a second survey loads its polls. The key is broken again only
        // after the earlier answers, so the failure falls on the final save.
        SharedPrefUtils.setString(home, Constants.Pref.KEY, key);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        TextView next = answerAllButTheLast(survey);
        SharedPrefUtils.setString(home, Constants.Pref.KEY, "not-the-issued-k");
        next.performClick();
        waitFor(() -> "Your answers could not be saved. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save must leave nothing stored under "poll11".
        assertNull(SharedPrefUtils.getString(survey, "poll11", null));
    }

    /** Opens the first poll of the home screen and returns the intent that it starts. */
    private static Intent openSurvey(HomeActivity home, RecyclerView list) {
        // Drains any activity started earlier, so the call below returns the one the click starts.
        shadowOf(home).getNextStartedActivity();
        // item binds row 1 anew, then binds the first item of its nested list, and the click goes
        // to that fresh view.
        item(item(list, 1).findViewById(R.id.recycler_view), 0).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Answers the product survey up to its last poll and returns its Next button. */
    private static TextView answerAllButTheLast(SurveyActivity survey) throws Exception {
        // The survey's main layout turns visible once its polls are loaded. Clicking Next with
        // nothing chosen must only show a toast and stay on the first poll.
        waitFor(() -> survey.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        TextView next = survey.findViewById(R.id.tv_next);
        next.performClick();
        assertEquals("Please select option", ShadowToast.getTextOfLatestToast());
        choose(survey, 0);
        next.performClick();
        // One valid answer moves the index to "2/3".
        assertEquals("2/3", ((TextView) survey.findViewById(R.id.tv_index)).getText().toString());
        choose(survey, 0);
        next.performClick();
        // On the last of the three polls the Next button reads Done; its final click is left to
        // the caller.
        assertEquals("Done", next.getText().toString());
        choose(survey, 1);
        return next;
    }

    /**
     * Checking a RadioGroup child makes it the group's only checked button, as a tap would.
     */
    private static void choose(SurveyActivity survey, int option) {
        ((CompoundButton) ((RadioGroup) survey.findViewById(R.id.rg_survey)).getChildAt(option)).setChecked(true);
    }
}

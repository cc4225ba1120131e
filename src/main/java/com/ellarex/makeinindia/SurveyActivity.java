/*
 * Runs a poll for one survey passed in the launching intent under "data". It sends the survey id
 * in a POST to load the question list, then shows one question at a time as radio buttons or
 * checkboxes. Next, previous and submit each save the current choice into results before moving
 * on. On the last question it posts the collected answers, stores a result string in shared
 * preferences under "poll" plus the survey id, and broadcasts "refresh". index, dataList, results
 * and indianProductIds are shared state that every click handler reads and changes.
 */
package com.ellarex.makeinindia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ellarex.makeinindia.bean.Data;
import com.ellarex.makeinindia.bean.PollResult;
import com.ellarex.makeinindia.network.NetworkListener;
import com.ellarex.makeinindia.network.NetworkRequest;
import com.ellarex.makeinindia.network.VolleySingleton;
import com.ellarex.makeinindia.parser.DataParser;
import com.ellarex.makeinindia.utility.MCrypt;
import com.ellarex.makeinindia.utility.SharedPrefUtils;
import com.ellarex.makeinindia.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyActivity extends AppCompatActivity {
    /**
     * Questions loaded from the server; null until a fetch succeeds, which is why the handlers and
     * view builders check it first.
     */
    private List<Data> dataList;
    /**
     * Position of the shown question in dataList; next and previous keep it between 0 and
     * dataList.size() - 1.
     */
    private int index = 0;
    private TextView tvTitle;
    private TextView tvIndex;
    private RadioGroup radioGroup;
    private View tvPrev;
    private TextView tvNext;
    private View tvSubmit;
    private View llResult;
    private TextView tvResult;
    private View progress;
    private View llMain;
    private TextView tvError;
    private LinearLayout llIndicator;
    /**
     * Survey taken from the intent; when it is absent no fetch runs and dataList stays null.
     */
    private Data surveyData;
    /**
     * One PollResult per answered question, matched by pollId; the isAlreadyAdded flag stops a
     * revisited question from being added a second time.
     */
    private List<PollResult> results = new ArrayList<>();
    private ImageView ivReaction;
    /**
     * Ids of checked options whose country is "indian" or "india", filled only for product
     * surveys; being a set, re-checking the same option on a revisit does not count it twice.
     */
    private Set<String> indianProductIds =new HashSet<>();
    /**
     * Name of the checked option, set only for a non-product single-choice survey with one
     * question, and used in that survey's stored result text.
     */
    private String answer = null;
    /**
     * Set when a product result is shown and read by the share button.
     */
    private String shareTxt;
    private View tvShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        surveyData = getIntent().getParcelableExtra("data");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            if (surveyData!=null){
                actionBar.setTitle(surveyData.name);
            }
            actionBar.setSubtitle(null);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        llResult = findViewById(R.id.ll_result);
        tvResult = findViewById(R.id.tv_result);
        tvTitle = findViewById(R.id.tv_title);
        radioGroup = findViewById(R.id.rg_survey);
        tvIndex = findViewById(R.id.tv_index);
        tvNext = findViewById(R.id.tv_next);
        tvPrev = findViewById(R.id.tv_prev);
        tvSubmit = findViewById(R.id.tv_submit);
        tvShare = findViewById(R.id.tv_share);
        progress = findViewById(R.id.progress);
        llMain = findViewById(R.id.ll_main);
        tvError = findViewById(R.id.tv_error);
        llIndicator = findViewById(R.id.ll_indicator);
        ivReaction = findViewById(R.id.iv_reaction);
        if (surveyData != null) {
            // The survey id goes in the query string and again inside the encrypted body built by
            // getAppRequestData.
            fetchData("https://www.survey-host.example/api/polls?reset=" + surveyData.id, surveyData.id);
        }
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current choice must be saved before moving on; with nothing checked a toast
                // is shown and the question stays.
                List<Integer> selectedOption = getSelectedOption();
                if (selectedOption != null) {

                    // Reuses the entry for this question if one exists, so going forward again
                    // after backing up replaces the earlier answer instead of adding another.
                    PollResult pollResult = getPollResult();
                    pollResult.ansId = selectedOption;
                    if(!pollResult.isAlreadyAdded){
                        pollResult.isAlreadyAdded = true;
                        results.add(pollResult);
                    }
                    // With 3 questions index 2 is the last, so Next submits there instead of
                    // advancing.
                    if (index < dataList.size() - 1) {
                        index++;
                        setData();
                        resetIndicator();
                    } else {
                        submitSurveyResponse();
                    }
                } else {
                    Toast.makeText(SurveyActivity.this, "Please select option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike Next, going back saves a choice only if one exists and is allowed with
                // nothing checked.
                if (dataList != null) {
                    List<Integer> selectedOption = getSelectedOption();
                    if (selectedOption != null) {
                        PollResult pollResult = getPollResult();
                        pollResult.ansId = selectedOption;
                        if(!pollResult.isAlreadyAdded){
                            pollResult.isAlreadyAdded =true;
                            results.add(pollResult);
                        }
                    }
                    if (index > 0) {
                        index--;
                        setData();
                        resetIndicator();
                    }
                }
            }
        });

        // Submit is made visible only when the survey has a single question, so this saves that
        // one answer and submits.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Integer> selectedOption = getSelectedOption();
                if (selectedOption != null) {
                    PollResult pollResult = getPollResult();
                    pollResult.ansId = selectedOption;
                    if(!pollResult.isAlreadyAdded){
                        pollResult.isAlreadyAdded =true;
                        results.add(pollResult);
                    }
                    submitSurveyResponse();
                } else {
                    Toast.makeText(SurveyActivity.this, "Please select option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String txt = shareTxt + " Download this app and calculate your percentage https://app-link.example/get\n🇮🇳 🇮🇳 🇮🇳 🇮🇳 🇮🇳 🇮🇳 🇮🇳 🇮🇳";
                    Bitmap image = BitmapFactory.decodeResource(getResources(),R.drawable.ic_share_wa);
                    Utils.shareImage(SurveyActivity.this, txt, image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Finds this question's result by a linear search of results on pollId, or makes a new one
     * tagged with the question and survey ids. A new result is not added to results here; callers
     * add it once an answer exists. Both ids are parsed as integers, so a non-numeric id throws
     * NumberFormatException.
     */
    private PollResult getPollResult() {
        int id = Integer.parseInt(dataList.get(index).id);
        PollResult pollResult = null;
        for(PollResult result : results){
            if(result.pollId ==id ){
                pollResult = result;
                break;
            }
        }
        if(pollResult ==null){
            pollResult = new PollResult();
            pollResult.pollId = id;
            pollResult.catId = Integer.parseInt(surveyData.id);
        }
        return pollResult;
    }

    /**
     * Posts the encrypted survey id to url, parses the reply into a question list with DataParser,
     * then reveals the question view and builds the first question and the indicator bars.
     */
    private void fetchData(String url, String id) {
        NetworkRequest request = new NetworkRequest(url, new NetworkListener<List<Data>>() {
            @Override
            public List<Data> parseData(String response) {
                return new DataParser().parse(response);
            }

            @Override
            public void onResponse(List<Data> response) {
                try {
                    progress.setVisibility(View.GONE);
                    if (response != null) {
                        dataList = response;
                        llMain.setVisibility(View.VISIBLE);
                        // A single question gets only the Submit control; longer surveys get the
                        // counter, next, previous and indicator.
                        if (response.size() == 1) {
                            tvSubmit.setVisibility(View.VISIBLE);
                        } else {
                            tvIndex.setVisibility(View.VISIBLE);
                            tvNext.setVisibility(View.VISIBLE);
                            tvPrev.setVisibility(View.VISIBLE);
                            llIndicator.setVisibility(View.VISIBLE);
                        }
                        setData();
                        setupIndicator();
                    } else {
                        // A null parsed list is shown as the error text rather than an empty
                        // survey.
                        tvError.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the progress view is hidden and the error text shown.
                Log.d("MIND", error.toString());
                progress.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }
        }, Request.Method.POST);
        Map<String, String> params = getAppRequestData(id);
        request.setParams(params);
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void postData(String url) {
        // What was stored before this survey's result, put back if the answers cannot be saved.
        final String stored = SharedPrefUtils.getString(this, "poll" + surveyData.id, null);
        NetworkRequest request = new NetworkRequest(url, new NetworkListener<String>() {
            @Override
            public String parseData(String response) {
                // The reply is only logged, and the empty onResponse means success needs no screen
                // change.
                Log.d("data", response);
                return null;
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("MIND", error.toString());
                // Restores the previous stored result and broadcasts "refresh" so listeners stop
                // showing a result that was never saved.
                SharedPrefUtils.setString(SurveyActivity.this, "poll" + surveyData.id, stored);
                LocalBroadcastManager.getInstance(SurveyActivity.this).sendBroadcast(new Intent("refresh"));
                Toast.makeText(SurveyActivity.this, "Your answers could not be saved. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }, Request.Method.POST);

        String requestData = getSurveyRequest();
        // When the body cannot be built nothing is queued, so onError never runs and the newly
        // stored result remains.
        if (requestData != null) {
            MCrypt mCrypt = new MCrypt(this);
            requestData = mCrypt.encryptValue(requestData);
            Map<String, String> params = new HashMap<>();
            params.put("data", requestData);
            request.setParams(params);
            VolleySingleton.getInstance(this).addToRequestQueue(request);
        }

    }

    /**
     * Builds a one-field JSON object holding the id, encrypts it and returns it as the "data"
     * parameter. If anything throws, the map comes back empty and the request is sent without
     * parameters.
     */
    private Map<String, String> getAppRequestData(String id) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            MCrypt mCrypt = new MCrypt(this);
            String data = mCrypt.encryptValue(jsonObject.toString());
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Inflates one bar per question and colours bars up to index as done; with 4 questions and
     * index 0, bar 0 gets bg_7 and bars 1 to 3 get bg_5. It runs only once after loading, since
     * calling it again would append a second set of bars.
     */
    private void setupIndicator() {
        if (dataList != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < dataList.size(); i++) {
                View row = inflater.inflate(R.layout.item_survey_indicator, llIndicator, false);
                if (i <= index) {
                    row.setBackgroundColor(getResources().getColor(R.color.bg_7));
                } else {
                    row.setBackgroundColor(getResources().getColor(R.color.bg_5));
                }
                llIndicator.addView(row);
            }
        }
    }

    /**
     * Recolours the bars setupIndicator added instead of inflating new ones, so it relies on there
     * being one child per question.
     */
    private void resetIndicator() {
        if (dataList != null) {
            int count = llIndicator.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = llIndicator.getChildAt(i);
                if (i <= index) {
                    child.setBackgroundColor(getResources().getColor(R.color.bg_7));
                } else {
                    child.setBackgroundColor(getResources().getColor(R.color.bg_5));
                }
            }
        }
    }

    /**
     * Rebuilds the option buttons for the question at index and re-checks any options already
     * saved for it in results.
     */
    private void setData() {
        if (dataList != null) {
            // For a question not yet answered this is a fresh PollResult whose ansId is null, so
            // no option is checked.
            PollResult pollResult = getPollResult();
            radioGroup.removeAllViews();
            Data data = dataList.get(index);
            tvTitle.setText(data.name);
            tvIndex.setText((index + 1) + "/" + dataList.size());
            for (Data d : data.data) {
                CompoundButton compoundButton;
                // pollType 0 gives radio buttons, which the RadioGroup keeps to one checked
                // option; any other value gives checkboxes that allow several.
                if (data.pollType == 0) {
                    compoundButton = new RadioButton(this);
                } else {
                    compoundButton = new CheckBox(this);
                }
                compoundButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                compoundButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                compoundButton.setText(d.name);
                // The option itself is stored as the tag so getSelectedOption can read its id and
                // country back.
                compoundButton.setTag(d);
                radioGroup.addView(compoundButton);
                if(pollResult.ansId !=null){
                    if(pollResult.ansId.contains(Integer.parseInt(d.id))){
                        compoundButton.setChecked(true);
                    }
                }
            }
            // The last question labels Next with the done text, matching the submit that Next
            // performs there.
            if (index == dataList.size() - 1) {
                tvNext.setText(getString(R.string.done));
            } else {
                tvNext.setText(getString(R.string.next));
            }
            // Previous is hidden on the first question and never shown for a one-question survey.
            if (index == 0) {
                tvPrev.setVisibility(View.GONE);
            } else {
                if (dataList.size() != 1) {
                    tvPrev.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the checked option ids, or null when none is checked or the data has not loaded. It
     * also updates indianProductIds and answer as a side effect.
     */
    private List<Integer> getSelectedOption() {
        if (dataList != null) {
            int count = radioGroup.getChildCount();
            List<Integer> selectedAns = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                CompoundButton compoundButton = (CompoundButton) radioGroup.getChildAt(i);
                if (compoundButton.isChecked()) {
                    Data selectedData = (Data) compoundButton.getTag();
                    selectedAns.add(Integer.parseInt(selectedData.id));
                    // Product surveys take precedence, so answer is never set for them; the else
                    // branch tests the survey's pollType, not the question's.
                    if(surveyData.isProduct && ("indian".equalsIgnoreCase(selectedData.country) || "india".equalsIgnoreCase(selectedData.country)) ){
                        indianProductIds.add(selectedData.id);
                    }else if(surveyData.pollType == 0 && dataList.size()==1){
                        answer = selectedData.name;
                    }
                } else {
                    // drop options that were chosen earlier but are no longer selected
                    indianProductIds.remove(((Data) compoundButton.getTag()).id);
                }
            }
            // An empty selection is returned as null, which is what the click handlers test for.
            if (selectedAns.size() > 0) {
                return selectedAns;
            }
        }
        return null;
    }

    private void submitSurveyResponse() {
        // The timestamp makes each save URL differ from the last.
        postData("https://www.survey-host.example/api/savepolls?reset=" + System.currentTimeMillis());
        tvNext.setVisibility(View.GONE);
        tvIndex.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);
        tvPrev.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);
        llIndicator.setVisibility(View.INVISIBLE);
         if(surveyData.isProduct){
             // Integer percentage of matching options over question count: 2 of 5 gives 40 and the
             // sad reaction, 2 of 4 gives exactly 50 and the neutral one, and 1 of 3 truncates to
             // 33.
             int per = indianProductIds.size()*100/dataList.size();
             ivReaction.setVisibility(View.VISIBLE);
             // The survey description is used as a format string with the bolded percentage as its
             // single argument.
             String res = String.format(surveyData.description,"<b>"+per+"%</b>");
             // first-person plain-text version of the result for sharing
             shareTxt = res.replace("You are","I am").replace("your","my").replace("<b>","").replace("</b>","");
             if(per >50 ){
                 tvResult.setText(Html.fromHtml("<b>Congratulation!</b><br><br>"+res));
                 ivReaction.setImageResource(R.drawable.ic_happy);
             }else if(per <50 ){
                 tvResult.setText(Html.fromHtml("<b>It's Sad!</b><br><br>"+res));
                 ivReaction.setImageResource(R.drawable.ic_sad);
             }else{
                 tvResult.setText(Html.fromHtml("<b>It's Okay!</b><br><br>"+res));
                 ivReaction.setImageResource(R.drawable.ic_neutral);
             }
             // The stored result keeps its bold tags, while shareTxt has them stripped.
             SharedPrefUtils.setString(this,"poll"+surveyData.id,res);
             tvResult.setVisibility(View.VISIBLE);
             radioGroup.removeAllViews();
             radioGroup.setVisibility(View.GONE);
             tvTitle.setVisibility(View.GONE);
             tvShare.setVisibility(View.VISIBLE);
             llResult.setVisibility(View.VISIBLE);
             // Tells listeners the stored result for this survey changed.
             Intent intent = new Intent("refresh");
             LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
         }else{
             // A non-product survey stores the description formatted with the chosen answer when
             // both are present, otherwise "na", and in either case thanks the user and closes.
             if(surveyData.description!=null && ! "".equals(surveyData.description) && answer!=null){
                 String res = String.format(surveyData.description,"<b>"+answer+"</b>");
                 SharedPrefUtils.setString(this,"poll"+surveyData.id,res);
                 Toast.makeText(this, "Thanks for participating in this survey.", Toast.LENGTH_SHORT).show();
                 Intent intent = new Intent("refresh");
                 LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                 finish();
             }else{
                 SharedPrefUtils.setString(this,"poll"+surveyData.id,"na");
                 Toast.makeText(this, "Thanks for participating in this survey.", Toast.LENGTH_SHORT).show();
                 Intent intent = new Intent("refresh");
                 LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                 finish();
             }
         }

    }

    /**
     * Serialises results as a JSON array such as [{"poll_id":"12","ans_id":[3,5]}], with poll_id
     * as a string and answer ids as numbers. It returns null if building the JSON throws.
     */
    private String getSurveyRequest() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (PollResult result : results) {
                JSONObject object = new JSONObject();
                object.put("poll_id", "" + result.pollId);
                JSONArray ans = new JSONArray();
                for (int id : result.ansId) {
                    ans.put(id);
                }
                object.put("ans_id", ans);
                jsonArray.put(object);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

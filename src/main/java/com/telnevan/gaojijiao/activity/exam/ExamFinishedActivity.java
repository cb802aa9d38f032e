/*
 * Shows the outcome after an exam is handed in, driven by flags and URLs in the launching intent's
 * extras. If the score is not secret, it shows the score views and, when a score URL is given,
 * fetches the score from scope + scoreUrl with OkGo and writes it into tvScore. A secret score
 * shows an image instead. If results may be seen, a button opens ExamResultActivity with scope +
 * resultUrl. The back key, the home item and the back button all finish the screen.
 */
package com.telnevan.gaojijiao.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.rey.material.widget.Button;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamFinishedActivity extends ExamBaseActivity{

    private TextView tvScore, tvExam2;
    private TextView text;
    private String scoreUrl;
    private String resultUrl;
    private ImageView imageFinish;
    private String scope;
    private String examName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_finished);

        setTitleAndBackspace("交卷成功");

        tvScore = findViewById(R.id.tv_exam_finished);
        tvExam2 = findViewById(R.id.tv_exam2);
        text=findViewById(R.id.text);
        imageFinish=findViewById(R.id.image_finish);

        Button bnViewResult = findViewById(R.id.bn_view_result);
        Button bnExamBack = findViewById(R.id.bn_exam_back);

        Bundle bundle = getIntent().getExtras();
        // Missing boolean keys read as false, so an intent without these flags shows the score
        // views and hides the result button.
        boolean scoreSecret = bundle.getBoolean("scoreSecret");
        boolean allowSeeResult = bundle.getBoolean("allowSeeResult");
        scope = bundle.getString("scope");
        examName = bundle.getString("examName");

        if (!scoreSecret) {
            text.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.VISIBLE);
            tvExam2.setVisibility(View.VISIBLE);
            imageFinish.setVisibility(View.GONE);
            scoreUrl = bundle.getString("scoreUrl");
            // With no score URL the score views stay visible but are never filled.
            if (!TextUtils.isEmpty(scoreUrl)) {
                showScore();
            }
        }
        else{
            text.setVisibility(View.GONE);
            tvScore.setVisibility(View.GONE);
            tvExam2.setVisibility(View.GONE);
            imageFinish.setVisibility(View.VISIBLE);
        }
            // Checked apart from scoreSecret, so a hidden score can still come with a viewable
            // result.
            if (allowSeeResult) {
                bnViewResult.setVisibility(View.VISIBLE);
                resultUrl = bundle.getString("resultUrl");
                bnViewResult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ExamResultActivity.class);
                        // The result page address is scope followed by resultUrl, the same
                        // prefixing used for the score request.
                        intent.putExtra("url", scope + resultUrl);
                        intent.putExtra("scope", scope);
                        intent.putExtra("examName", examName);
                        startActivity(intent);
                    }
                });
            }

        bnExamBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Expects a JSON body with a boolean success and a userExam entry holding a numeric score.
     */
    private void showScore() {
        showLoading();
        OkGo.get(scope + scoreUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            JSONObject bodyResponse = new JSONObject(body);
                            boolean success = bodyResponse.getBoolean("success");
                            if (success) {
                                // userExam is read as a string and parsed again, so this works
                                // whether the server sends a nested object or a JSON-encoded
                                // string.
                                JSONObject userExamResponse = new JSONObject(bodyResponse.getString("userExam"));
                                float score = (float) userExamResponse.getDouble("score");
                                if (score >= 0) {
                                    DecimalFormat decimalFormat = new DecimalFormat("#####.#");
                                    // Rounds to one decimal: 87.46 becomes 874.6, rounds to 875
                                    // and gives 87.5. The #####.# pattern drops a trailing zero,
                                    // so 90.0 shows as 90.
                                    score = (float) Math.round(score * 10) / 10;
                                    String strScore = decimalFormat.format(score);
                                    tvScore.setText(strScore);
                                } else {
                                    //分数未批改
                                    tvScore.setTextSize(50);
                                    tvScore.setText(R.string.score_in_process);
                                    tvExam2.setVisibility(View.GONE);
                                }
                                // Returning here keeps the final closeLoading from running twice.
                                // A false success or a JSON error falls through to it, and only a
                                // JSON error shows a toast.
                                closeLoading();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.request_data_from_svr_fail);
                        }
                        closeLoading();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        closeLoading();
                        showToast(R.string.request_data_from_svr_fail);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home finishes the screen but is still passed on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key returns true, so no key reaches the default handling. Back is the only key
        // that does anything, and it finishes the screen itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showLoading() {
    }

    private void closeLoading() {

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}

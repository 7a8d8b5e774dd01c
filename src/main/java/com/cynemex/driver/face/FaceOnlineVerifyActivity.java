/*
 * Runs an identity check for a driver: it launches an offline liveness capture to get a face image
 * while it fetches an online access token, then matches the best image against the name and ID
 * number passed in through start. verifyFaceImage is called from both the token callback and
 * onActivityResult, and it proceeds only once the image path is set and needsToken is false, so
 * whichever of the two finishes last starts the match. A score of at least 80 sends a face-record
 * update request; its success handler in onRequestSuccess saves the identity, deletes the image
 * and shows the success state. A lower score shows the error note, and the back view then
 * relaunches capture.
 */
package com.cynemex.driver.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.cynemex.base.BaseAty;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.callback.RequestCallback;
import com.cynemex.driver.image.ApiException;
import com.cynemex.driver.image.LivenessService;
import com.cynemex.driver.image.ResultCallback;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.ranking2.DriverApi;
import com.cynemex.driver.module.ranking2.RankingModel;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.AccessToken;
import com.cynemex.drivercommon.data.bean.LivenessVsIdcardResult;
import com.cynemex.drivercommon.view.HeaderView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;

import szaz.taxi.driver.R;

public class FaceOnlineVerifyActivity extends BaseAty implements View.OnClickListener {
    private String userName;
    private String idNumber;
    private TextView statusText;
    /**
     * Set from the liveness result and read by the token callback and by deleteImageFile.
     */
    private String imagePath;
    public HeaderView headerView;
    private boolean finished = false;
    public TextView errorNoteView;
    private TextView backView;
    /**
     * Stays true until a token with a non-empty value arrives, and while it is true
     * verifyFaceImage does nothing.
     */
    private boolean needsToken = true;
    public static final int REQUEST_CODE_LIVENESS = 100;
    public static final int VERIFICATION_FLAG = 1;

    public static void start(Context context, String name, String idnumber) {
        Intent intent = new Intent(context, FaceOnlineVerifyActivity.class);
        // These extra keys must match the ones onCreate reads back.
        intent.putExtra("username", name);
        intent.putExtra("idnumber", idnumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_confir_layout);
        Intent intent = getIntent();
        if (intent != null) {
            userName = intent.getStringExtra("username");
            idNumber = intent.getStringExtra("idnumber");
        }
        headerView = findViewById(R.id.titleHeaderView);
        headerView.setTitle("");
        headerView.setLeftImage(0);
        statusText = findViewById(R.id.tvSuccess);
        errorNoteView = findViewById(R.id.error_note);
        backView = findViewById(R.id.backTv);
        backView.setOnClickListener(this);
        // The token request and the capture run at the same time and neither waits for the other,
        // which is why verifyFaceImage checks both conditions.
        fetchAccessToken();
        Intent liveness = new Intent(this,OfflineFaceLivenessActivity.class);
        startActivityForResult(liveness,REQUEST_CODE_LIVENESS);
    }


    private void fetchAccessToken() {
        setStatusText(statusText, "");
        LivenessService.getInstance().init(getApplicationContext());
        LivenessService.getInstance().initAccessToken(new ResultCallback<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // A result counts only if its token is non-empty. The call then tries verification
                // in case the image came back first, and it returns early if the image has not
                // arrived.
                if (null != result && !TextUtils.isEmpty(result.getAccessToken())) {
                    needsToken = false;
                    verifyFaceImage(imagePath);
                } else {
                    if (result != null) {
                        setStatusText(statusText, "在线活体token获取失败");
                    } else {
                        setStatusText(statusText, "在线活体token获取失败");
                    }
                }
            }
            @Override
            public void onError(ApiException exception) {
                setStatusText(statusText, "在线活体token获取失败");
            }
        }, "", "");
    }


    private void verifyFaceImage(String bestImagePath) {
        // For example, if capture finishes first, imagePath is set but needsToken is still true,
        // so this returns and the token callback makes the call later.
        if (TextUtils.isEmpty(bestImagePath) || needsToken) {
            return;
        }
        final File file = new File(bestImagePath);
        // A path whose file no longer exists ends the attempt without changing the status.
        if (!file.exists()) {
            return;
        }
        setStatusText(statusText, "公安身份核实中...");
        LivenessService.getInstance().matchLivenessWithIdcard(userName, idNumber, bestImagePath, new ResultCallback<LivenessVsIdcardResult>() {
            @Override
            public void onResult(LivenessVsIdcardResult result) {
                // a score below 80 counts as a failed match
                if (result == null || result.getScore() < 80d) {
                    // A null result is handled the same as a low score, so 79.9 fails and 80.0
                    // goes on to updateFaceRecord. Making the error note visible also switches the
                    // back view to relaunch capture.
                    statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.error_image, 0, 0);
                    setStatusText(statusText, "");
                    errorNoteView.setVisibility(View.VISIBLE);
                    errorNoteView.setText(getResources().getString(R.string.error_content));
                    backView.setText("");
                } else {
                    updateFaceRecord();
                }
            }

            @Override
            public void onError(ApiException exception) {
                // On a service error the image is removed and a toast is shown, and the screen
                // otherwise stays as it is.
                deleteImageFile();
                Toast.makeText(FaceOnlineVerifyActivity.this, "公安身份核实失败:" + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteImageFile() {
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void reportSpotCheckPassed() {
        DriverApi driverApi = new RankingModel();
        JsonObject jo = new JsonObject();
        // Sends the stored check id with status as the string 1 in a JSON body.
        jo.addProperty("checkId", SpUtil.getInstance().getCheckId());
        jo.addProperty("status", "1");
        driverApi.modifyDriverInfo(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString()), new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Clearing the stored id keeps a later successful update from reporting the same
                // check again; on failure the id is kept.
                SpUtil.getInstance().setCheckId("");
            }

            @Override
            public void onFailure(String code, String msg) {
                showToastText(msg);
            }
        });
    }

    public void updateFaceRecord() {
        // The tag updateFaceRec is the key onRequestSuccess switches on, so the outcome arrives
        // there rather than through a callback here.
        requestSilently("updateFaceRec", ApiUrls.getUpdateFaceRecUrl(), HttpMethod.POST, ApiResponse.class, new RequestParams.ParamsBuilder().put("driverId", DriverSession.getInstance().getDriverInfo().getId()).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the presence of data decide the path, and the result code
        // plays no part; any other combination closes the screen.
        if(requestCode == REQUEST_CODE_LIVENESS && data != null) {
            imagePath = data.getStringExtra("bestimage_path");
            if(TextUtils.isEmpty(imagePath)) {
                Toast.makeText(this,"离线活体图片没找到",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            verifyFaceImage(imagePath);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            // The visibility of the error note encodes the outcome. It is GONE after a successful
            // record update, which routes home, and VISIBLE after a failed match, which restarts
            // capture.
            if (errorNoteView.getVisibility() == View.GONE) {
                Intent intent = new Intent(FaceOnlineVerifyActivity.this, HomeAty.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing home screen forward, removes the
                // screens above it and delivers the verification extra to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("verification", VERIFICATION_FLAG);
                startActivity(intent);
            }
            if (errorNoteView.getVisibility() == View.VISIBLE) {
                startActivityForResult(new Intent(FaceOnlineVerifyActivity.this, OfflineFaceLivenessActivity.class), REQUEST_CODE_LIVENESS);
            }
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
        super.onRequestSuccess(response, httpResponse);
        String tag = response.getRequestTag();
        switch (tag) {
            case "updateFaceRec":
                // The spot check is reported only when a check id was stored earlier.
                if (!TextUtils.isEmpty(SpUtil.getInstance().getCheckId())) {
                    reportSpotCheckPassed();
                }
                deleteImageFile();
                // The verified ID number and name are saved only after the server has accepted the
                // record.
                SpUtil.getInstance().setLicenseId(idNumber);
                SpUtil.getInstance().setDriverName(userName);
                errorNoteView.setVisibility(View.GONE);
                statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.gou_image, 0, 0);
                setStatusText(statusText, "");
                backView.setText("");
                break;
        }
    }

    @Override
    public void onRequestError(ApiResponse response, HttpResponse httpResponse) {
        super.onRequestError(response, httpResponse);
        // Any failed request handled here shows the server message and leaves the screen state
        // unchanged.
        showToastText(response.getMessage());
    }

    private void setStatusText(final TextView view, final String text) {
        // Posting to the UI thread lets the service callbacks update the text from whatever thread
        // they run on, and the null check covers a view that was not found.
        runOnUiThread(() -> {
            if (view != null) {
                view.setText(text);
            }
        });
    }
}

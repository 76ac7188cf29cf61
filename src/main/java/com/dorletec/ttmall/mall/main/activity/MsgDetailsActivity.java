/*
 * Shows the text of one message, fetched from the server by the id in the "mid" intent extra.
 * onCreate lays out the screen and wires the back button through initViews. initData then sets up
 * the header and starts loadMsgDetail, which shows a loading dialog and sends an asynchronous
 * Retrofit request. The callback dismisses the dialog and does one of two things: it fills the
 * header and an HTML-rendered body inside the scroll view, or it switches to the no-data layout
 * through showEmptyView.
 */
package com.dorletec.ttmall.mall.main.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgDetailsActivity extends BaseActivity{
    private Activity activity;

    private LinearLayout titleLayout;
    private ImageView backButton;
    private ImageView rightIcon;
    private TextView titleView;

    private TextView contentView;
    private ScrollView contentScroll;

    private LinearLayout emptyLayout; //NO Data View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_details);

        TTApp.getInstance().addActivity(this);
        activity = this;
        // initViews must run before initData, because initData and the network callback use the
        // view fields it assigns.
        initViews();
        initData();
    }

    protected void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        rightIcon = (ImageView) findViewById(R.id.iv_header_right_icon);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        contentView = (TextView) findViewById(R.id.tv_msg_details_content);
        contentScroll = (ScrollView) findViewById(R.id.msg_details_content);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_msg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initData() {
        titleLayout.setBackgroundResource(R.color.white);
        titleView.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
        // This is only the starting header text; loadMsgDetail replaces it with the message's own
        // title when a successful response carries one.
        titleView.setText("\u6d88\u606f\u8be6\u60c5");
        loadMsgDetail();
    }

    private void loadMsgDetail(){
        LoadingDialogUtils.show(activity);
        Map<String, String> params = new HashMap<>();
        // The id comes only from the launching Intent; if the extra is absent, the map holds null
        // for "mid".
        params.put("mid", getIntent().getStringExtra("mid"));
        ApiClient.getService().getMsgDetail(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A null body, as Retrofit gives for an unsuccessful HTTP status, leaves the
                // screen unchanged apart from the dismissed dialog.
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        String msg = response.body().getString("msg");
                        // Only code 1100 shows the content; any other code shows the empty layout
                        // and toasts the msg text from the response.
                        if(code == 1100) {
                            contentScroll.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            JSONObject obj = response.body().getJSONObject("data");
                            if(obj != null && obj.has("title")){
                                String title = obj.getString("title");
                                // getString throws if "content" is missing, which lands in the
                                // catch below and switches to the empty layout.
                                String content = obj.getString("content");
                                titleView.setText(title);
                                // The content is parsed as HTML, so markup sent by the server is
                                // rendered as styled text instead of raw tags.
                                contentView.setText(Html.fromHtml(content));
                            }
                        } else {
                            showEmptyView();
                            ToastUtils.showToast(activity, msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        showEmptyView();
                    }
                }
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                // On a transport failure only a toast is shown; neither the content nor the empty
                // layout changes visibility.
                ToastUtils.showToast(activity,"\u7f51\u7edc\u5f02\u5e38");
            }
        });
    }

    private void showEmptyView(){
        contentScroll.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}

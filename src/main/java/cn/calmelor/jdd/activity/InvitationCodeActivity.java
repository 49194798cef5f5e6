/*
 * Invitation-code screen: on creation it binds its views and posts to the invitation-flow endpoint
 * to show how much traffic the user can earn. The exchange button builds a verification-code
 * dialog whose listener posts the typed invite code with the verification code. On success it
 * swaps the before panel for the after panel, keeps the returned share link and shows the user's
 * own code. The share button opens ShareDialog, which sends a WeChat link share built from that
 * stored link, the launcher icon and two string resources.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.dialog.VerificationCodeDialog;
import cn.calmelor.jdd.response.InvitationCodeResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.wxapi.WXShare;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * exchange_before stays visible until an exchange succeeds; the success callback then hides it
     * and shows exchange_later.
     */
    LinearLayout exchange_before, exchange_later;
    EditText invitation_code;
    TextView my_code, invitation_text, invitation_flow;
    /**
     * Held in a field so the request callback can cancel the dialog once a code comes back.
     */
    VerificationCodeDialog verificationCodeDialog;
    /**
     * Written only by a successful exchange response, and read when a share is sent.
     */
    String share_url;
    private TextView navigation_title;
    private ImageButton navigation_left, navigation_message;
    private int mShareTo;
    private static final int WX_SHARE_CIRCLE = 2;

    /**
     * Index 0 holds the share title and index 1 the description, matching how wxLinkShare reads
     * them.
     */
    private String[] getTitleDescription() {
        String[] strings = new String[2];
        strings[0] = getResources().getString(R.string.invitation_share_title);
        strings[1] = getResources().getString(R.string.invitation_share_description);
        return strings;
    }

    /**
     * Both callbacks hide the loading view; a failure shows no message. A null data block leaves
     * both texts unchanged. For example, a flow of 50 shows "可获得50M流量" and "50M".
     */
    private void initData() {

        showLoading();
        HttpClient.post("/version_three/invitation_code_flow", new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hiddenLoadingView();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hiddenLoadingView();
                InvitationCodeResponse response = JSONParser.fromJson(s, InvitationCodeResponse.class);
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        invitation_flow.setText("可获得" + response.getData().getFlow() + "M流量");
                        invitation_text.setText(response.getData().getFlow() + "M");
                    }
                } else {
                    showToast(response.getMessage());
                }
            }
        });
    }


    /**
     * shareTo 1 sets the timeline flag; every other value passes false to wxLinkShare.
     */
    private void showShareDialog() {
        new ShareDialog(context, new ShareDialog.ShareInterface() {
            @Override
            public void onShare(int shareTo) {

                boolean shareFlag = false;
                switch (shareTo) {
                    case 1:
                        shareFlag = true;
                        break;
                }
                // The launcher icon is decoded again on each share and used as the link thumbnail.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_2);
                wxLinkShare(share_url, bmp, shareFlag);
            }

        });
    }

    /**
     * Sends through a new WXShare on each call, then calls hiddenLoadingView after the request is
     * sent.
     */
    final void wxLinkShare(String url, Bitmap thumb, boolean timeLine) {
        String[] strings = getTitleDescription();
        WXShare appLink = new WXShare(InvitationCodeActivity.this);
        appLink.sendReq(this, strings[0], strings[1], url, thumb, timeLine);
        hiddenLoadingView();
    }

    /**
     * Has the signature Android requires for an android:onClick handler named in a layout, as do
     * exchange_now and share_btn.
     */
    public void check_flow(View view) {
        startActivity(new Intent(InvitationCodeActivity.this, MyWalletActivity.class));
    }

    /**
     * A new dialog and listener are created on every call, replacing the field. The listener
     * checks login first and sends users who are not logged in to LoginActivity.
     */
    public void exchange_now(View view) {

        verificationCodeDialog = new VerificationCodeDialog(this);
        verificationCodeDialog.setOnExtractFlowListener(new VerificationCodeDialog.OnExtractFlowListener() {
            @Override
            public void onExtractFlow(String code_verificate) {

                final String code_invite = invitation_code.getText().toString().trim();
                if (AppUtils.hasLogged(context)) {
                    // Only the verification code from the dialog is checked for emptiness; the
                    // trimmed invite code from the input field is sent as it is.
                    if (TextUtils.isEmpty(code_verificate)) {
                        showToast("请输入邀请码");
                    } else {
                        showLoading();
                        RequestParams params = new RequestParams();
                        params.put("code_invite", code_invite);
                        params.put("code_verificate", code_verificate);
                        HttpClient.post("/flow/invitation_code/input/get", params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                hiddenLoadingView();
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                hiddenLoadingView();
                                InvitationCodeResponse response = JSONParser.fromJson(s, InvitationCodeResponse.class);
                                if (response.isSuccess()) {
                                    if (response.getData() != null) {

                                        // The panels switch whenever data is non-null. The dialog
                                        // is cancelled and my_code filled only when the returned
                                        // invitation code is also non-null.
                                        share_url = response.getData().getShare_url();
                                        // This local variable shadows the EditText field of the
                                        // same name inside this block.
                                        String invitation_code = response.getData().getInvitation_code();
                                        exchange_before.setVisibility(View.GONE);
                                        exchange_later.setVisibility(View.VISIBLE);
                                        if (invitation_code != null) {
                                            verificationCodeDialog.cancel();
                                            my_code.setText(invitation_code);
                                        }
                                    }
                                } else {
                                    showToast(response.getMessage());
                                }
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(InvitationCodeActivity.this, LoginActivity.class));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; every other id falls through to the default branch and
        // does nothing.
        switch (v.getId()) {
            case R.id.navigation_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * The views must be bound before initData runs, because its success callback writes to
     * invitation_flow and invitation_text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        navigation_message = (ImageButton) findViewById(R.id.navigation_message);
        navigation_message.setVisibility(View.GONE);
        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText("邀请码");
        navigation_left = (ImageButton) findViewById(R.id.navigation_left);
        navigation_left.setOnClickListener(this);
        invitation_code = (EditText) findViewById(R.id.invitation_code);
        exchange_before = (LinearLayout) findViewById(R.id.exchange_before);
        exchange_later = (LinearLayout) findViewById(R.id.exchange_later);
        my_code = (TextView) findViewById(R.id.my_code);
        invitation_text = (TextView) findViewById(R.id.invitation_text);
        invitation_flow = (TextView) findViewById(R.id.invitation_flow);
        initData();
    }


    public void share_btn(View view) {
        showShareDialog();
    }
}

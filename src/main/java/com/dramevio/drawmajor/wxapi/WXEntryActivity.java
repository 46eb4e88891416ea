package com.dramevio.drawmajor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answers. The WeChat app is not on these machines, so MyFragment.wxLogin ends
 * in its own "not installed" toast and this page is reached only when an answer is delivered to
 * it: an accepted sign-in answer sends its code with the stored token to the server to bind the
 * account, then the page closes; any other answer just closes it.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /** Placeholder app id; a real build registers its own with WeChat. */
    public static final String WX_APP_ID = "wx0000000000000000";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            wxLogin(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    /** Sends the sign-in code with the stored token; closes the page once the server answers. */
    private void wxLogin(String code) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("code", code);
        Getmtdate.getmktdate("/Newtool/Wtypro/wxLogin", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", getClass().getSimpleName() + ">>>>---微信登录---------->" + s);
                JSONObject answer = JSONObject.parseObject(s);
                String msg = answer == null ? null : answer.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(WXEntryActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}

/*
 * Starts a login through the WWAPI client as soon as the activity is created. It builds the
 * client, registers the schema, sends an auth request carrying the schema, agent id, app id and
 * state, and handles the reply in a callback. That callback only prints the outcome to standard
 * output; nothing is returned to a caller or stored.
 */
package com.sytator.module.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sytator.module.R;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

public class WxLoginActivity extends AppCompatActivity {

    private static final String AGENTID = "YOUR_AGENT_ID";
    private static final String APPID = "YOUR_CORP_ID";
    IWWAPI iwwapi;
    private static final String SCHEMA = "YOUR_AUTH_SCHEMA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);


        iwwapi = WWAPIFactory.createWWAPI(getApplicationContext());
        iwwapi.registerApp(SCHEMA);

        iwwapi.registerApp(SCHEMA);


        // All request fields come from the constants above and the state value is fixed, so every
        // launch sends the same request.
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch =  SCHEMA;
        req.agentId = AGENTID;
        req.appId = APPID;
        req.state = "dd";

        iwwapi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage baseMessage) {
                // Replies of any other message type are ignored.
                if (baseMessage instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp response = (WWAuthMessage.Resp) baseMessage;

                    // errCode返回为-1代表用户取消登录，1代表失败，0代表成功
                    switch (response.errCode) {

                        // Error codes other than -1, 1 and 0 match no case and print nothing.
                        case -1:
                            System.out.println("登录取消");
                            break;
                        case 1:
                            System.out.println("登录失败");
                            break;
                        case 0:
                            // 授权成功，返回临时授权码
                            String authcode = response.code;
                            System.out.println(authcode);
                            break;
                    }
                }
            }
        });

    }



}

/*
 * Hosts the Cocos2d-x game view and connects the Velvonex SDK to the JavaScript object named by
 * JsSdkClass. onCreate stores the activity in the static mContext and calls initSdk, whose success
 * callback starts Login. The static Login, UploadInfo and Pay all reach the SDK through
 * mContext.velvonexSDK, so they need onCreate to have run first. Login and pay results are written
 * into static strings, and then a message code is sent to mHandler, which reads those strings when
 * it handles the message and evaluates the matching JavaScript. Activity lifecycle events are
 * forwarded to the SDK instance once it exists.
 */
package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.selvalin.sdk.datum.GamePlayer;
import com.velvonex.sdk.framework.VelvonexSDK;
import com.velvonex.sdk.iapi.common.ApiCallBack;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Activity that hosts the Cocos2d-x game and bridges the Velvonex SDK's login and payment callbacks
 * into JavaScript, always through mHandler.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and null before that; every static entry point reaches the SDK through it.
     */
    public static AppActivity mContext;

    /**
     * Name of the JavaScript global that every evaluated script calls into, so it must match the
     * object defined on the JavaScript side.
     */
    static final String JsSdkClass = "App_overseaSDK";
    /**
     * When true, a successful init starts login at once; as a constant true, that branch is always
     * taken.
     */
    private static final boolean USE_OVERSEA_SDK = true;

    /**
     * Pay codes 1–3 and login codes 4–6 share one Handler, so all six values must stay distinct.
     */
    private static final int ON_PAY_SUCCESS = 1;
    private static final int ON_PAY_FAILED = 2;
    private static final int ON_PAY_CANCEL = 3;

    private static final int ON_LOGIN_SUCCESS = 4;
    private static final int ON_LOGIN_FAILED = 5;
    private static final int ON_LOGIN_CANCEL = 6;

    private static final String MESSAGE = "";

    /**
     * Starts as "{}" so a read before any login gives an empty JSON object; after a success it
     * holds the URL-encoded login JSON returned by GetLoginedData.
     */
    static String loginedData = "{}";
    /**
     * loginMsg and payMsg are written by SDK callbacks just before a message is sent; the handler
     * reads the value current when it runs, so a later callback that overwrites it first changes
     * what JavaScript receives.
     */
    private static String loginMsg = "";
    private static String payMsg = "";

    /**
     * Handler() with no Looper binds to the thread that constructs it, here the thread that first
     * initializes this class; callbacks post to it so evalString runs on that thread rather than
     * on the SDK callback thread.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_PAY_SUCCESS:
                    Log.i("cocos2d-x", "ON_PAY_SUCCESS");
                    // payMsg sits inside single quotes; the URL-encoding done in Pay turns quotes
                    // and other symbols into %XX escapes, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
                    Cocos2dxJavascriptJavaBridge.evalString(JsSdkClass + ".onPaySuccess('" + payMsg + "')");
                    break;
                case ON_PAY_FAILED:
                    Log.i("cocos2d-x", "ON_PAY_FAILED");
                    Cocos2dxJavascriptJavaBridge.evalString(JsSdkClass + ".onPayFailed('" + payMsg + "')");
                    break;
                case ON_PAY_CANCEL:
                    Log.i("cocos2d-x", "ON_PAY_CANCEL");
                    Cocos2dxJavascriptJavaBridge.evalString(JsSdkClass + ".onPayCanceled('" + payMsg + "')");
                    break;
                case ON_LOGIN_SUCCESS:
                    Log.i("cocos2d-x", "ON_LOGIN_SUCCESS");
                    // No data goes into this script; JavaScript is prompted to fetch it, and the
                    // "window.X &&" guard short-circuits to a no-op instead of a ReferenceError
                    // when the object is not defined yet.
                    Cocos2dxJavascriptJavaBridge.evalString( "window." + JsSdkClass + " && " + JsSdkClass + ".getLoginedData()" );
                    break;
                case ON_LOGIN_FAILED:
                    Log.i("cocos2d-x", "ON_LOGIN_FAILED");
                    Log.d("cocos2d-x", "登录失败, 失败原因：" + loginMsg);
                    Cocos2dxJavascriptJavaBridge.evalString( "window." + JsSdkClass + " && " + JsSdkClass + ".onAppLoginFailed('" + loginMsg + "')" );
                    break;
                case ON_LOGIN_CANCEL:
                    Log.i("cocos2d-x", "ON_LOGIN_CANCEL");
                    // Cancel only logs; nothing reaches JavaScript.
                    Log.d("cocos2d-x", "登录取消");
                    break;
                default:
                    break;
            }
        }
    };

    private VelvonexSDK velvonexSDK  = null;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    private void getKeyHash(){
        try{
            // Logs a Base64 SHA digest of each signing certificate; both lookup exceptions are
            // swallowed, so on failure nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("cocos2d-x", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e){ }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // mContext has to be set before initSdk, because the init callback can call the static
        // Login, which reads mContext.velvonexSDK.
        initSdk(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // velvonexSDK stays null until initSdk runs, so each lifecycle hook checks for null first.
        if (velvonexSDK != null) {
            velvonexSDK.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (velvonexSDK != null) {
            velvonexSDK.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (velvonexSDK != null) {
            velvonexSDK.onDestroy();
        }
    }

    /**
     * Creates the SDK and registers the init callback: code 100 chains into Login, 101 reports to
     * JavaScript, and any other code is only logged.
     */
    public void initSdk(Bundle savedInstanceState) {
        velvonexSDK = VelvonexSDK.newInstance();
        velvonexSDK.init(this, new ApiCallBack() {
            @Override
            public void onFinished(int code, JSONObject data) {
                Log.d("cocos2d-x", "initSdk retCode = " + code);
                String dataMsg = "";
                // With null data dataMsg stays "", and unlike in Login and Pay it is never
                // URL-encoded here.
                if(data != null) {
                    dataMsg = data.toString();
                }
                switch (code) {
                    case 100:   // init success
                        Log.d("cocos2d-x", " sdk初始化成功");
                        if (USE_OVERSEA_SDK) {
                            Login();
                        }
                        break;
                    case 101:   // init failure
                        Log.d("cocos2d-x", " sdk初始化失败" + dataMsg);
                        // Evaluated straight from the callback rather than through mHandler, so it
                        // runs on whichever thread delivers the init result.
                        Cocos2dxJavascriptJavaBridge.evalString(JsSdkClass + ".onAppLoginFailed('" + dataMsg + "')");
                        break;
                    default:
                        Log.d("cocos2d-x", " sdk其它信息: " + dataMsg);
                        break;
                }
            }
        });

        // onCreate is called on a second newInstance() result, not on velvonexSDK. Whether both
        // refer to the same object depends on VelvonexSDK.
        VelvonexSDK.newInstance().onCreate(savedInstanceState);
    }

    /**
     * Returns the last successful login data, or "{}" if no login has succeeded.
     */
    public static String GetLoginedData() {
        return loginedData;
    }

    /**
     * 登录
     */
    public static void Login() {
        // Needs mContext set and initSdk already run, otherwise this throws NullPointerException;
        // each call registers a fresh callback.
        mContext.velvonexSDK.login(new Bundle(), new ApiCallBack() {
            @Override
            public void onFinished(int code, JSONObject data) {
                String dataMsg = "";
                if(data != null) {
                    try {
                        // Encoded as UTF-8; if encoding throws, the raw JSON text is used instead.
                        dataMsg = URLEncoder.encode(data.toString(), "UTF-8");
                    }catch (Exception e){
                        e.printStackTrace();
                        dataMsg = data.toString();
                    }
                }
                Log.d("cocos2d-x", "login retCode = " + code + ", data = " + dataMsg );
                switch (code)
                {
                    // Only success stores loginedData and only failure stores loginMsg; codes
                    // other than 0–2 are ignored.
                    case 0:     // login success
                        Log.d("cocos2d-x", "登录成功,返回用户信息：" + dataMsg);
                        loginedData = dataMsg;
                        mHandler.sendEmptyMessage(ON_LOGIN_SUCCESS);
                        break;
                    case 1:     // login failure
                        loginMsg = dataMsg;
                        mHandler.sendEmptyMessage(ON_LOGIN_FAILED);
                        break;
                    case 2:     // login cancelled
                        mHandler.sendEmptyMessage(ON_LOGIN_CANCEL);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 更新用户信息
     */
    public static void UploadInfo(String userId, String roleId, int roleLevel, String roleName, String serverId, int age) {
        // Gender is always UNKNOWN; the same mContext precondition as Login applies.
        mContext.velvonexSDK.uploadGamePlay(new GamePlayer(userId, roleId, roleLevel, roleName, serverId, GamePlayer.Gender.UNKNOWN, age));
    }

    public static void Pay( String token,
                            String roleId,
                            String roleName,
                            int roleLevel,
                            String productDesc,
                            String productId,
                            String googleProductId,
                            String productName,
                            String outTradeNo,
                            int exchangeRate,
                            String notifyURL,
                            String serverId,
                            int amount,
                            String currencyCode){

        // The log covers every argument except token and currencyCode.
        Log.d("cocos2d-x", "准备支付：" + roleId + ", " + roleName + ", " + roleLevel + ", " + productDesc + ", " + productId + ", " + googleProductId  + ", " + productName + ", " + outTradeNo + ", " + exchangeRate + ", " + notifyURL + ", " + serverId + ", " + amount );
        // These keys are what the SDK's pay call receives, so renaming one changes what it reads;
        // roleLevel travels as "role_rank".
        Bundle bundle = new Bundle();
        bundle.putString("access_token",token);      	//access_token
        bundle.putString("role_id", roleId);      		//角色ID
        bundle.putString("role_name", roleName);        //角色名
        bundle.putInt("role_rank",roleLevel);         	//角色等级
        bundle.putString("product_describe", productDesc);           	//商品描述
        bundle.putString("product_id", productId);					//商品ID
        bundle.putString("google_product_id", googleProductId);   //相对于product_id,该ID为商品在Google 商品列表中所对应的商品ID
        bundle.putString("product_name", productName);     	//商品名称
        bundle.putString("cp_trade_no",outTradeNo);       		//游戏订单号
        bundle.putInt("exchange_rate",exchangeRate);      		//货币汇率
        bundle.putString("notify_url",notifyURL);   		//支付后回调地址
        bundle.putString("server_id",serverId);         	//服务器ID
        bundle.putInt("amount",amount);
        bundle.putString("currency_code",currencyCode);

        mContext.velvonexSDK.pay(bundle, new ApiCallBack() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d("cocos2d-x", "pay retCode = " + retCode + ", data = " + data );
                String dataMsg = "";
                if(data != null) {
                    try {
                        dataMsg = URLEncoder.encode(data.toString(), "UTF-8");
                    }catch (Exception e){
                        e.printStackTrace();
                        dataMsg = data.toString();
                    }
                }
                // Set before the switch so every handled result, including cancel, carries the
                // latest data; codes outside 200–202 update payMsg but send no message.
                payMsg = dataMsg;
                switch (retCode)
                {
                    case 200:   // pay success
                        Log.d("cocos2d-x", "支付成功,返回支付信息：" + dataMsg);
                        mHandler.sendEmptyMessage(ON_PAY_SUCCESS);
                        break;
                    case 201:   // pay cancelled
                        Log.d("cocos2d-x", "支付取消");
                        mHandler.sendEmptyMessage(ON_PAY_CANCEL);
                        break;
                    case 202:   // pay failure
                        Log.d("cocos2d-x", "支付失败, 失败原因：" + dataMsg);
                        mHandler.sendEmptyMessage(ON_PAY_FAILED);
                    default:
                        break;
                }
            }
        });
    }
}

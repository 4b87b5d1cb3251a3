/*
 * Runs an in-app payment screen. A WebView loads the payment page with the product and user
 * details, and the page calls back into the activity to pick a platform, fetch order fields,
 * report results and show or hide a progress dialog. For platform 1 the Google Play helper is set
 * up first, and its results come back as messages on mHandle, which chain the steps: query the
 * product, request an order, purchase, confirm on the server, consume. Results sent through
 * mWrapCallBack, which is built around innerCallBack, are handled by code there; success or
 * failure ends in a result dialog that counts down and closes the activity. invokeAction must run
 * first, since the activity reads the caller's callback from a static field when created.
 */
package com.velvonex.sdk.ui.pay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.common.UserInfo;
import com.velvonex.sdk.framework.business.AccountManager;
import com.velvonex.sdk.framework.business.EventMessage;
import com.velvonex.sdk.framework.business.GooglePlayPay;
import com.velvonex.sdk.framework.business.GooglePlayPay.StatusCode;
import com.velvonex.sdk.framework.business.PayAction;
import com.velvonex.sdk.iapi.common.ApiCallBack;
import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.iapi.common.InnerCallBack;
import com.velvonex.sdk.iapi.common.WebViewCallInterface;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.ui.base.BaseActivity;
import com.velvonex.sdk.ui.widget.WebViewBase;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ResourceUtils;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.TimeUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.UrlParmasUtil;
import com.velvonex.sdk.utils.google.pay.Base64;
import com.velvonex.sdk.utils.google.pay.Purchase;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every interface method here that touches views or writes mPayParams posts that work with
 * runOnUiThread; getOrderParams is the exception, since it only reads values and returns a string.
 */
public class PayActivity extends BaseActivity implements WebViewCallInterface, IPageLoader {

    private Context mContext;
    private WebViewBase mWebViewBase;
    /**
     * Static so invokeAction can hand the caller's callback to the instance created later; a
     * second invokeAction before that instance is created replaces it.
     */
    private static ApiCallBack mPayCallBack;
    private WrapCallBack mWrapCallBack;
    /**
     * Caller's payment request, filled in during the flow: pay puts "platform", and
     * invokePayPlatform, notifyGetOrderSuccess or notifyPayResult put "order_id"; later steps read
     * both back.
     */
    private Bundle mPayParams;
    /**
     * Set only when pay is called with platform 1 and null otherwise, which onActivityResult and
     * onDestroy check.
     */
    private GooglePlayPay mGooglePlayPay;
    private Dialog mPayResultDialog;
    private PayAction mPayAction;
    private UserInfo mUserInfo;
    private IPay mIpay;
    /**
     * Time in milliseconds of the last accepted pay call; starting at 0 lets the first call always
     * pass the one-second check.
     */
    private long clickLockTime = 0;
    private ProgressDialog mDialog;
    private TextView mPayResultTitle;
    private TextView mPayResult;
    private TextView mPayBackTime;
    /**
     * Daemon timer (true), so its thread does not keep the process alive; it drives the result
     * dialog's countdown.
     */
    private Timer mTimer = new Timer(true);
    /**
     * Message code for countdown ticks; it shares the switch in mHandle with the StatusCode
     * values, so it must differ from each of them.
     */
    private static final int TIME_TASK = 10000;
    private TimerTask mTimerTask = new TimerTask() {
        private int secondsLeft = 3;

        @Override
        public void run() {
            // Runs on the timer thread, so it only posts secondsLeft to mHandle; because the
            // decrement follows the send, ticks carry 3, then 2, 1 and 0.
            Message message = Message.obtain();
            message.what = TIME_TASK;
            message.arg1 = secondsLeft;
            mHandle.sendMessage(message);
            secondsLeft--;
        }
    };
    /**
     * Bound to the main looper, so billing results from the helper calls that receive mHandle, and
     * the timer ticks, are all handled on the UI thread where the dialogs live.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case StatusCode.INIT_SUCCESS:
                    hideDialog();
                    // the billing helper is set up: an order kept unconfirmed is confirmed first
                    if (mPayAction.hasOmitOrder()) {
                        confirmOrderInfo(mPayAction.getOmitOrder());
                    } else {
                        queryGoogleInventor();
                    }
                    break;
                case StatusCode.INIT_FAIL:
                    hideDialog();
                    // Init failure is reported as code 202 through mWrapCallBack, which
                    // innerCallBack handles by showing the failure result dialog.
                    ErrorInfo errorInfo = new ErrorInfo(getString(ResourceUtils.getStringId(mContext, "velvonex_google_service_init_fail")));
                    mWrapCallBack.onCallBack(202, ErrorInfo.errorInfoToJsonObject(errorInfo));
                    break;
                case StatusCode.QUERY_INVENTOR_SUCCESS:
                    // A purchase was found for the queried product, so it is consumed passively
                    // instead of starting a new order; once consumed only a toast appears, and the
                    // user must start pay again.
                    consumeGoogleInventor((Purchase) msg.obj, GooglePlayPay.PASSIVE_CONSUME);
                    break;
                case StatusCode.QUERY_INVENTOR_FAIL:
                    Log.d("PayActivity queryInventor fail");
                    // Nothing was found to consume, so the normal path goes on by requesting a new
                    // order for the platform saved by pay.
                    requestOrder(mPayParams.getInt("platform"));
                    break;
                case StatusCode.CONSUME_SUCCESS:
                    // arg1 is read as the consume flag, which decides between a toast and the
                    // success callback.
                    consumeGoogleSuccess(msg.arg1);
                    break;
                case StatusCode.CONSUME_FAIL:
                    Log.d("consume google purchase fail, reason is " + msg.obj);
                    hideDialog();
                    break;
                case StatusCode.PAY_SUCCESS:
                    // The purchase finished on Google Play; it is sent for server confirmation
                    // before it is consumed.
                    confirmOrderInfo((Purchase) msg.obj);
                    break;
                case StatusCode.PAY_FAIL:
                    mWrapCallBack.onCallBack(202, (JSONObject) msg.obj);
                    break;
                case TIME_TASK:
                    updatePayResultDialog(msg);
                    break;
                default:
            }
        }
    };

    /**
     * Callers must start the activity through this method, because initVariable reads the
     * mPayCallBack stored here.
     */
    public static void invokeAction(Context context, Bundle params, ApiCallBack callBack) {
        mPayCallBack = callBack;
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        intent.putExtra(ACTION_PARAMS, params);
        context.startActivity(intent);
    }

    /**
     * Handles result codes: 200 success, 201 closes the activity (sent by the quit button), 202
     * failure with a "msg" field, 203 an order with "order_id", 205 confirmation data parsed as a
     * Purchase, 206 data kept for a later retry. Other codes are ignored.
     */
    private InnerCallBack innerCallBack = new InnerCallBack() {
        @Override
        public void onFinished(int retCode, JSONObject data) {
            switch (retCode) {
                case 200:
                    // Observers get the order details first; then the success dialog starts the
                    // countdown that closes the activity.
                    notifyObserverPaySuccess();
                    String result = getString(ResourceUtils.getStringId(mContext, "velvonex_pay_success_result"));
                    showPayResultDialog(retCode, result);
                    break;
                case 201:
                    finish();
                    break;
                case 202:
                    hideDialog();
                    try {
                        // If "msg" is missing, only the stack trace is printed and no result
                        // dialog appears.
                        showPayResultDialog(retCode, data.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 203:
                    try {
                        // invokePayPlatform runs before observers are told because it stores
                        // order_id in mPayParams, which notifyObserverGetOrderSuccess then passes
                        // along.
                        invokePayPlatform(data.getString("order_id"));
                        notifyObserverGetOrderSuccess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 206:
                    // The whole response is kept as the omitted order; confirmOrderInfo(String)
                    // later reads its order_data, channel_data and platform keys, so it must carry
                    // them.
                    mPayAction.saveOmitOrder(data.toString());
                    break;
                case 205:
                    confirmOrderInfoSuccess(data);
                    break;
            }
        }
    };

    /**
     * Posts event code 7 carrying mPayParams, which by now holds the order_id.
     */
    private void notifyObserverGetOrderSuccess() {
        EventMessage eventMessage = new EventMessage();
        eventMessage.what = 7;
        eventMessage.obj = mPayParams;
        notifyObservers(eventMessage);
    }

    /**
     * Posts event code 4 with order details read from mPayParams; as Bundle behaves, a missing int
     * comes out as 0 and a missing string as null.
     */
    private void notifyObserverPaySuccess() {
        HashMap<String, Object> orderInfo = new HashMap<>();
        orderInfo.put("context", mContext);
        orderInfo.put("amount", mPayParams.getInt("amount"));
        orderInfo.put("product_name", mPayParams.getString("product_name"));
        orderInfo.put("product_id", mPayParams.getString("product_id"));
        orderInfo.put("currency_code", mPayParams.getString("currency_code"));
        orderInfo.put("order_id", mPayParams.getString("order_id"));
        EventMessage eventMessage = new EventMessage();
        eventMessage.what = 4;
        eventMessage.obj = orderInfo;
        notifyObservers(eventMessage);
    }

    /**
     * Stores the order id for confirmOrderInfo and the success event, then hands off. Google Play
     * gets google_product_id and the Base64 of the id's bytes, with its outcome handled on
     * mHandle; other platforms get an empty Bundle and mWrapCallBack.
     */
    private void invokePayPlatform(String orderId) {
        hideDialog();
        mPayParams.putString("order_id", orderId);
        if (mPayParams.getInt("platform") == 1) {
            mGooglePlayPay.buyIntent(this, mHandle, mPayParams.getString("google_product_id"), Base64.encode(orderId.getBytes()));
        } else {
            mIpay.pay(mContext, new Bundle(), mWrapCallBack);
        }
        hideDialog();
    }

    /**
     * With no stored omitted order, this is the current purchase: consumption is positive and ends
     * in the success callback. Otherwise the stored order is cleared first, so the next init does
     * not confirm it again, and consumption is passive (toast only). Gson maps the response onto
     * Purchase by field name.
     */
    private void confirmOrderInfoSuccess(JSONObject data) {
        int flag;
        if (!mPayAction.hasOmitOrder()) {
            flag = GooglePlayPay.POSITIVE_CONSUME;
        } else {
            mPayAction.clearOmitOrder();
            flag = GooglePlayPay.PASSIVE_CONSUME;
        }
        Purchase purchase = new Gson().fromJson(data.toString(), Purchase.class);
        consumeGoogleInventor(purchase, flag);
    }


    /**
     * order_data is JSON of order_id, amount and jh_app_id, and channel_data is the Gson form of
     * the purchase; with platform this is the same three-key shape a stored omitted order is read
     * back with. The reply is handled in innerCallBack.
     */
    private void confirmOrderInfo(Purchase purchase) {
        Log.d("PayActivity confirmOrderInfo");
        showDialog("velvonex_confirm_order_process");

        Bundle params = new Bundle();
        HashMap<String, Object> temp = new HashMap<>();

        Gson gson = new Gson();
        temp.put("order_id", mPayParams.getString("order_id"));
        temp.put("amount", mPayParams.getInt("amount"));
        temp.put("jh_app_id", SdkInfo.newInstance(mContext).getAppId());
        params.putString("order_data", gson.toJson(temp));
        params.putString("channel_data", gson.toJson(purchase));
        params.putInt("platform", mPayParams.getInt("platform"));
        mPayAction.confirmOrderInfo(params, mWrapCallBack);
    }

    /**
     * Re-sends a stored omitted order with its saved fields; on a JSON error only the stack trace
     * is printed, no request is sent and the progress dialog stays shown.
     */
    private void confirmOrderInfo(String omitOrder) {
        Log.d("PayActivity confirmOrderInfo for omitOrder");
        showDialog("velvonex_remedy_order_process");
        try {
            Bundle params = new Bundle();
            JSONObject jsonObject = new JSONObject(omitOrder);
            jsonObject.getString("order_data");

            params.putString("order_data", jsonObject.getString("order_data"));
            params.putString("channel_data", jsonObject.getString("channel_data"));
            params.putInt("platform", jsonObject.getInt("platform"));
            mPayAction.confirmOrderInfo(params, mWrapCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the billing helper about google_product_id; the handler cases QUERY_INVENTOR_SUCCESS
     * and QUERY_INVENTOR_FAIL continue the flow.
     */
    private void queryGoogleInventor() {
        showDialog("velvonex_get_google_sku_detail");
        String sku = mPayParams.getString("google_product_id");
        mPayAction.queryGoogleInventor(mGooglePlayPay, mHandle, sku);
    }

    /**
     * Only passive consumption sets its own progress text; positive consumption keeps the dialog
     * confirmOrderInfo opened. The flag is passed on so consumeGoogleSuccess can tell the two
     * cases apart.
     */
    private void consumeGoogleInventor(Purchase purchase, int flag) {
        Log.d("PayActivity consumeGoogleInventor");
        if (flag == GooglePlayPay.PASSIVE_CONSUME) {
            showDialog("velvonex_remedy_order_process");
        }
        mPayAction.consumeGoogleInventor(mGooglePlayPay, mHandle, purchase, flag);
    }

    /**
     * Passive consumption finishes an earlier purchase and only shows a toast, without notifying
     * the caller; positive consumption completes this payment and sends code 200, leading to the
     * success event and dialog.
     */
    private void consumeGoogleSuccess(int flag) {
        Log.d("PayActivity consumeGoogleSuccess, the flag is " + flag);
        hideDialog();
        if (flag == GooglePlayPay.PASSIVE_CONSUME) {
            UIUtil.showLongToast(mContext, ResourceUtils.getStringId(mContext, "velvonex_remedy_order_success"));
        } else {
            mWrapCallBack.onCallBack(200, null);
        }
    }

    /**
     * order_data is JSON of the caller's role, product, trade and amount fields, with device info,
     * app id, platform and a Unix time beside it. sign is put last because it is computed from the
     * bundle as filled so far; an entry put after it would not be included.
     */
    private Bundle getOrderInfo(int platform) {
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("access_token", mPayParams.getString("access_token"));
        temp.put("role_id", mPayParams.getString("role_id"));
        temp.put("role_name", mPayParams.getString("role_name"));
        temp.put("product_describe", mPayParams.getString("product_describe"));
        temp.put("product_id", mPayParams.getString("product_id"));
        temp.put("product_name", mPayParams.getString("product_name"));
        temp.put("cp_trade_no", mPayParams.getString("cp_trade_no"));
        temp.put("notify_url", mPayParams.getString("notify_url"));
        temp.put("server_id", mPayParams.getString("server_id"));
        temp.put("exchange_rate", mPayParams.getInt("exchange_rate"));
        temp.put("amount", mPayParams.getInt("amount"));
        temp.put("currency_code", mPayParams.getString("currency_code"));

        Bundle bundle = new Bundle();
        bundle.putString("order_data", new Gson().toJson(temp));
        bundle.putString("extra_data", DeviceInfo.newInstance(mContext).getDeviceInfo());
        bundle.putString("jh_app_id", SdkInfo.newInstance(mContext).getAppId());
        bundle.putInt("platform", platform);
        bundle.putString("time", "" + TimeUtil.unixTime());
        bundle.putString("sign", UrlParmasUtil.getOderSign(this, bundle));
        return bundle;
    }

    /**
     * 获取订单
     */
    private void requestOrder(int platform) {
        showDialog("velvonex_get_order_info_process");
        PayAction.newInstance(mContext).getOrderInfo(getOrderInfo(platform), mWrapCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebViewBase = new WebViewBase(this);
        setContentView(mWebViewBase);
        // initVariable must run before initView, which reads mPayParams and mUserInfo set there.
        initVariable();
        initListener();
        initView();
    }

    @Override
    public void initVariable() {
        mContext = this;
        // Wraps the caller's callback from invokeAction together with innerCallBack; the flow
        // steps here report through this object.
        mWrapCallBack = new WrapCallBack(mPayCallBack, innerCallBack);
        mPayParams = getIntent().getBundleExtra(ACTION_PARAMS);
        mPayAction = PayAction.newInstance(mContext);
        // initView calls getUserName on this, so AccountManager must hold a user when payment
        // opens.
        mUserInfo = AccountManager.newInstance(mContext).getUserInfo();
        // The result dialog is built once here and reused; showPayResultDialog only fills its
        // texts.
        initPayResultDialog();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        int role_rank = mPayParams.getInt("role_rank");
        int amount = mPayParams.getInt("amount");
        String productName = mPayParams.getString("product_name");
        String userName = mUserInfo.getUserName();
        String currencyCode = mPayParams.getString("currency_code");

        // Product and user names go through Uri.encode, so spaces or & in them cannot split the
        // query string; the numbers need no encoding.
        String url = "https://pay.example/api" + "?role_rank=" + role_rank + "&amount=" + amount + "&product_name=" + Uri.encode(productName) + "&user_name=" + Uri.encode(userName) + "&currency_code=" + currencyCode + "&velvonex_pay_type=" + SdkInfo.newInstance(this).getVelvonexPayType();

        Log.d("PayActivity base url = " + url);
        mWebViewBase.loadUrl(url);
    }

    private void initPayResultDialog() {
        mPayResultDialog = new Dialog(mContext, ResourceUtils.getStyleId(mContext, "velvonex_dialog_pay_quit_style"));
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "velvonex_dialog_pay_result"), null);
        mPayResultDialog.setContentView(view);
        mPayResultDialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so the dialog closes only when the countdown reaches 0.
        mPayResultDialog.setCancelable(false);

        mPayResultTitle = (TextView) view.findViewById(ResourceUtils.getId(mContext, "velvonex_pay_result_title"));
        mPayResult = (TextView) view.findViewById(ResourceUtils.getId(mContext, "velvonex_pay_result"));
        mPayBackTime = (TextView) view.findViewById(ResourceUtils.getId(mContext, "velvonex_time"));
    }

    private void initDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
    }

    /**
     * Shows the text as given. The dialog is created on first use and reused, so a call while it
     * is showing only replaces the message.
     */
    private void showDialog(CharSequence message) {
        if (mDialog == null) {
            initDialog();
        }
        mDialog.setMessage(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Takes the name of a string resource, looked up through ResourceUtils; a String literal
     * argument selects this overload.
     */
    private void showDialog(String stringResource) {
        if (mDialog == null) {
            initDialog();
        }
        mDialog.setMessage(getText(ResourceUtils.getStringId(mContext, stringResource)));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists yet or it is already hidden, so callers need not check
     * first.
     */
    private void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Tick 0 closes the dialog and the activity; ticks 3, 2 and 1 show the remaining seconds
     * through the velvonex_last_time_out format.
     */
    private void updatePayResultDialog(Message msg) {
        if (msg.arg1 == 0) {
            mPayResultDialog.cancel();
            PayActivity.this.finish();
        } else {
            mPayBackTime.setText(getString(ResourceUtils.getStringId(mContext, "velvonex_last_time_out"), msg.arg1));
        }
    }

    /**
     * The title reads success only for code 200. The countdown then starts at once, one tick per
     * second: 3 at 0 s, 2 at 1 s, 1 at 2 s, and on 0 at 3 s the activity closes.
     */
    private void showPayResultDialog(int resultCode, String result) {
        if (resultCode == 200) {
            mPayResultTitle.setText(ResourceUtils.getStringId(mContext, "velvonex_pay_success"));
        } else {
            mPayResultTitle.setText(ResourceUtils.getStringId(mContext, "velvonex_pay_fail"));
        }
        mPayResult.setText(result);
        mPayResultDialog.show();

        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * A new quit dialog is built on each call; it is cancelable, and the continue button just
     * dismisses it.
     */
    private void showPayQuitDialog() {
        final Dialog dialog = new Dialog(mContext, ResourceUtils.getStyleId(mContext, "velvonex_dialog_pay_quit_style"));
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "velvonex_dialog_pay_quit"), null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);

        Button btnContinue = (Button) view.findViewById(ResourceUtils.getId(mContext, "velvonex_confirm"));
        Button btnQuit = (Button) view.findViewById(ResourceUtils.getId(mContext, "velvonex_cancel"));

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quitting reports code 201 to mWrapCallBack before the activity closes.
                mWrapCallBack.onCallBack(201, null);
                dialog.dismiss();
                PayActivity.this.finish();
            }
        });

        dialog.show();
    }

    /**
     * Ignores a call less than 1000 ms after the last accepted one. If one is accepted at 5000 ms,
     * a call at 5600 gives 600 and returns, and one at 6100 gives 1100 and proceeds. The check
     * runs on the calling thread; the platform work is posted to the UI thread.
     */
    @Override
    public void pay(final int platform, String params) {
        Log.d("clickLockTime = " + clickLockTime);
        Log.d("PayActivity pay " + (System.currentTimeMillis() - clickLockTime));

        if (System.currentTimeMillis() - clickLockTime < 1000) {
            Log.d("twice click last than 1 second");
            return;
        }
        clickLockTime = System.currentTimeMillis();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored first because requestOrder, invokePayPlatform and confirmOrderInfo read
                // the platform back from mPayParams.
                mPayParams.putInt("platform", platform);
                mIpay = PayAction.newInstance(mContext).getPayPlatform(platform);

                // Platform 1 starts billing setup, whose result arrives as INIT_SUCCESS or
                // INIT_FAIL on mHandle; platform 2 loads another page of the payment site; any
                // other platform requests an order at once.
                if (platform == 1) {
                    mGooglePlayPay = (GooglePlayPay) mIpay;
                    showDialog("velvonex_init_google_pay_process");
                    mPayAction.initGooglePay(mContext, mGooglePlayPay, mHandle);
                } else if (platform == 2) {
                    mWebViewBase.loadUrl("https://pay.example/myCard/index");
                } else {
                    requestOrder(platform);
                }
            }
        });
    }

    /**
     * Entered from the page; shows the same quit dialog as the Back key.
     */
    @Override
    public void backToGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPayQuitDialog();
            }
        });
    }

    /**
     * Returns order fields for the page itself: only order_data, extra_data and jh_app_id from
     * getOrderInfo, plus the device language as "l". Platform, time and sign are built but not
     * returned.
     */
    @Override
    public String getOrderParams(int platform) {
        Log.d("getOrderParams,call from js,the platform is " + platform);
        Bundle bundle = getOrderInfo(platform);
        HashMap<String, Object> orderParams = new HashMap<>();
        orderParams.put("order_data", bundle.getString("order_data"));
        orderParams.put("extra_data", bundle.getString("extra_data"));
        orderParams.put("jh_app_id", bundle.getString("jh_app_id"));
        orderParams.put("l", StringUtil.getLocalLanguage());
        return new Gson().toJson(orderParams);
    }

    /**
     * Used when the page created the order itself: the id is stored so the later success event
     * carries it, and then the order event is posted.
     */
    @Override
    public void notifyGetOrderSuccess(final String orderId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("notifyGetOrderSuccess,call from js,the orderId is " + orderId);
                mPayParams.putString("order_id", orderId);
                notifyObserverGetOrderSuccess();
            }
        });
    }

    /**
     * Expects JSON with status_code: 1 stores order_id and reports 200, and any other value
     * reports 202 with the page's msg. For example, {"status_code":1,"order_id":"A1"} stores A1
     * and sends 200. Missing keys or bad JSON only print a stack trace.
     */
    @Override
    public void notifyPayResult(final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("notifyPayResult,call from js,the params is " + params);
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    if (jsonObject.getInt("status_code") == 1) {
                        mPayParams.putString("order_id", jsonObject.getString("order_id"));
                        mWrapCallBack.onCallBack(200, null);
                    } else {
                        mWrapCallBack.onCallBack(202, ErrorInfo.errorInfoToJsonObject(new ErrorInfo(jsonObject.getString("msg"))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void showDialogFromWeb(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast selects the CharSequence overload, so the page's message is shown
                // literally instead of being looked up as a resource name.
                showDialog((CharSequence) message);
            }
        });
    }

    @Override
    public void hideDialogFromWeb() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        });
    }

    /**
     * Steps back through web history first; only on the first page does Back open the quit dialog
     * instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (mWebViewBase.canGoBack()) {
            mWebViewBase.goBack();
        } else {
            showPayQuitDialog();
        }
    }

    /**
     * Releases the billing helper and stops the countdown; the fields are nulled so the checks
     * here and in onActivityResult see them as gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mGooglePlayPay != null) {
            mGooglePlayPay.dispose();
            mGooglePlayPay = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mGooglePlayPay == null || mGooglePlayPay.getmHelper() == null || !mGooglePlayPay.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Every finished page load hides the progress dialog, including one opened by a payment
        // step that is still running.
        hideDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Shows the progress dialog at each page start until onPageFinished hides it.
        showDialog("velvonex_load_web_process");
    }
}

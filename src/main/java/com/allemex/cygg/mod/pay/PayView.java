/*
 * Shows one of three payment panels in a single view: a picker of enabled payment ways, a web page
 * for card payment, or a tip asking the user to open the plugin link. startSelect, startCardPay
 * and startTip record the data and panel to show and then call show(). initView wires the panels
 * from that state, and toggleLayout makes only the chosen panel visible. Each callback is reported
 * at most once and then cleared.
 */
package com.allemex.cygg.mod.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.mod.common.BaseViewDelegate;
import com.allemex.cygg.mod.common.ResourceUtil;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.struct.callback.Callback1;
import com.allemex.cygg.utils.common.ActivityUtils;
import com.allemex.cygg.utils.constant.Gcc;

import java.util.ArrayList;
import java.util.List;

public class PayView extends BaseViewDelegate {

    /**
     * Which panel toggleLayout shows. The start methods set it before calling show().
     */
    private Layout mLayout = Layout.select;
    private ViewGroup ly_select_container;
    private ViewGroup ly_web_container;
    private ViewGroup ly_tip_container;

    private WebView wv_mycard;

    /**
     * Enabled ways copied in by startSelect. initView shows only the rows for ways in this list.
     */
    private List<PayType> payWays = new ArrayList<>();
    private Callback1<PayType> selectCallback;
    private String myCardUrl;
    private Callback myCardCallback;

    public PayView(Context context) {
        super(context);
    }

    @Override
    protected String layoutIdentifier() {
        return Gcc.layout.layout_pay;
    }

    /**
     * Reads payWays, myCardUrl and mLayout, which the start methods assign before calling show().
     */
    @Override
    protected void initView() {
        ly_select_container = getView().findViewById(ResourceUtil.getId("ly_select_container"));
        ly_web_container = getView().findViewById(ResourceUtil.getId("ly_web_container"));
        ly_tip_container = getView().findViewById(ResourceUtil.getId("ly_tip_container"));

        ViewGroup ly_pay_plugin = getView().findViewById(ResourceUtil.getId("ly_pay_plugin"));

        ViewGroup ly_pay_google = getView().findViewById(ResourceUtil.getId("ly_pay_google"));
        ViewGroup ly_pay_paypal = getView().findViewById(ResourceUtil.getId("ly_pay_paypal"));
        ViewGroup ly_pay_mycard = getView().findViewById(ResourceUtil.getId("ly_pay_mycard"));

        // Closing the picker reports a cancel to the selection callback, then clears it so no
        // second result is sent.
        getView().findViewById(ResourceUtil.getId("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectCallback!=null){
                    selectCallback.failed(ResourceUtil.getString("gcc_cancel"));
                    selectCallback=null;
                }
                dismiss();
            }
        });

        // Rows for ways not in payWays are removed from the layout with GONE. No row is looked up
        // for ios.
        ly_pay_google.setVisibility(payWays.contains(PayType.google)?View.VISIBLE:View.GONE);
        ly_pay_paypal.setVisibility(payWays.contains(PayType.paypal)?View.VISIBLE:View.GONE);
        ly_pay_mycard.setVisibility(payWays.contains(PayType.mycard)?View.VISIBLE:View.GONE);
        ly_pay_plugin.setVisibility(payWays.contains(PayType.plugin)?View.VISIBLE:View.GONE);

        ly_pay_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOver(PayType.google);
            }
        });
        ly_pay_paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOver(PayType.paypal);
            }
        });
        ly_pay_mycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOver(PayType.mycard);
            }
        });
        ly_pay_plugin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOver(PayType.plugin);
            }
        });

        // The bar's range is 0 to 100, matching the progress values the WebChromeClient reports.
        final ProgressBar pb_mycard = findViewById(ResourceUtil.getId("pb_mycard"));
        pb_mycard.setProgress(0);
        pb_mycard.setMax(100);

        wv_mycard = getView().findViewById(ResourceUtil.getId("wv_mycard"));
        wv_mycard.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_mycard.getSettings().setJavaScriptEnabled(true);
        // Pages loaded here can call myCard.success() or myCard.failed(message) from JavaScript to
        // end the card payment.
        wv_mycard.addJavascriptInterface(new MyCardWebInterface(),"myCard");
        wv_mycard.loadUrl(myCardUrl);

        wv_mycard.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar reappears whenever a load reports below 100 and hides at 100. For
                // example, progress 40 shows it at 40, and a later 100 hides it.
                if (newProgress<100 && pb_mycard.getVisibility()==View.GONE)
                    pb_mycard.setVisibility(View.VISIBLE);

                pb_mycard.setProgress(newProgress);
                if (newProgress==100){
                    pb_mycard.setVisibility(View.GONE);
                }
            }
        });
        // 设置WebView的客户端
        wv_mycard.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wv_mycard.loadUrl(url);// 根据传入的参数再去加载新的网页
                return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
            }
        });

        // Closing the card page reports a cancel to the card callback.
        getView().findViewById(ResourceUtil.getId("iv_close_mycard")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myCardFailed(ResourceUtil.getString("gcc_cancel"));
            }
        });
        getView().findViewById(ResourceUtil.getId("tv_tip_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Opens the plugin URL from the SDK config with an ACTION_VIEW intent from the top
        // activity, then closes this view. The tip panel reports no result to any callback.
        getView().findViewById(ResourceUtil.getId("tv_tip_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(CyggSDK.getConfig().getPluginUrl()));
                ActivityUtils.getTopActivity().startActivity(intent);
                dismiss();
            }
        });
        toggleLayout();
    }

    /**
     * Hides all three containers first, then shows only the one matching mLayout, so switching
     * panels never leaves two visible.
     */
    private void toggleLayout() {
        ly_select_container.setVisibility(View.GONE);
        ly_web_container.setVisibility(View.GONE);
        ly_tip_container.setVisibility(View.GONE);
        switch (mLayout) {
            case select:
                ly_select_container.setVisibility(View.VISIBLE);
                break;
            case web:
                ly_web_container.setVisibility(View.VISIBLE);
                break;
            case tip:
                ly_tip_container.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reports once and clears the callback before dismissing, so a later close or script call only
     * dismisses.
     */
    private void myCardFailed(String msg) {
        if (myCardCallback != null) {
            myCardCallback.failed(msg);
            myCardCallback = null;
        }
        dismiss();
    }

    private void myCardSuccess() {
        if (myCardCallback != null) {
            myCardCallback.success();
            myCardCallback = null;
        }
        dismiss();
    }

    /**
     * Hands the chosen way to the selection callback once. PayWayChooser uses it to start the
     * matching payment.
     */
    private void selectOver(PayType payType){
        if(selectCallback!=null){
            selectCallback.success(payType);
            selectCallback=null;
        }
        dismiss();
    }

    /**
     * The ways are copied into this view's own list, so later changes to the caller's list do not
     * change the rows shown.
     */
    void startSelect(List<PayType> payWays, Callback1<PayType> callback) {
        selectCallback = callback;
        this.payWays.clear();
        this.payWays.addAll(payWays);
        mLayout = Layout.select;
        show();
    }

    /**
     * url is the page the web panel loads. The callback hears success or failure from that page or
     * from its close button.
     */
    public void startCardPay(String url, Callback callback) {
        this.myCardCallback = callback;
        this.myCardUrl = url;
        mLayout = Layout.web;
        show();
    }

    public void startTip(){
        mLayout = Layout.tip;
        show();
    }

    /**
     * Exposed to page scripts under the name myCard. Only the annotated methods are callable from
     * JavaScript.
     */
    public class MyCardWebInterface {

        @JavascriptInterface
        public void success() {
            myCardSuccess();
        }

        @JavascriptInterface
        public void failed(String e) {
            myCardFailed(e);
        }
    }

    private enum Layout {
        select,
        web,
        tip,
    }
}

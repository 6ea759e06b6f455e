/*
 * Non-cancelable dialog that lists notices and shows the selected one's HTML in a WebView. Read
 * notice IDs are kept per popScene in SharedPreferences. Opening the dialog selects the first
 * notice and marks it read, and tapping a row does the same for that row and saves again. A
 * checkbox-like toggle stores or deletes today's date as a filter time. Closing dismisses the
 * dialog and then asks NoticeManager to show the coupon dialog. Links inside the HTML are caught
 * and sent to an in-app web page, the external browser or a mini-program jump.
 */
package com.selvabex.sdk.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.selvabex.sdk.ShengTianSDK;
import com.selvabex.sdk.base.SharedPreferencesUtil;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.verify.UNotice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class NoticeDialog extends Dialog {

    private Context mContext;

    private ListView lv;
    private List<UNotice> mData;
    private NoticeAdapter adapter;
    private ImageView close;

    private WebView webView;
    private LinearLayout select_ll;
    private ImageView select_iv;
    private TextView notice_title_tv;


    /**
     * newReadMap is the set that gets saved; oldReadMap is what was stored for this scene when the
     * dialog opened. Keys and values are both the notice ID.
     */
    private LinkedHashMap<String,String> newReadMap;
    private LinkedHashMap<String,String> oldReadMap;
    private String mPopScene;
    public NoticeDialog(Context context, List<UNotice> data, String popScene) {
        super(context, ResourceUtils.getStyleIdentifier("MyDialogStyle_yfy", context));
        mContext = context;
        mData = data;
        mPopScene = popScene;
        setCancelable(false);
    }

    /**
     * setContentView must come first because the init methods use findViewById. initData runs last
     * because it needs the list, title view and WebView that initWeb and initView look up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdentifier("dialog_notice_yfy", mContext));
        initWeb();
        initView();
        initData();

    }

    /**
     * mData must hold at least one notice, since the first item is selected by get(0).
     */
    private void initData() {
        newReadMap = new LinkedHashMap<>();
        oldReadMap = SharedPreferencesUtil.getInstance(mContext).getHaveRead(mPopScene);
        // If nothing is stored for this scene, every notice starts unread.
        if(oldReadMap==null || oldReadMap.size()==0){
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setRead(false);
                mData.get(i).setSelect(false);
            }
        }else{
            // Only stored IDs that are still in the data are carried into newReadMap. For example,
            // stored {3,7} with data IDs [5,7] gives {7}, then the first item adds 5, so {7,5} is
            // saved and 3 is dropped.
            for (int i = 0; i < mData.size(); i++) {
                String id = String.valueOf(mData.get(i).getId());
                String val = oldReadMap.get(id);
                if(val!=null){
                    mData.get(i).setRead(true);
                    newReadMap.put(id,id);
                }else {
                    mData.get(i).setRead(false);
                }
                mData.get(i).setSelect(false);
            }
        }
    lv.setSelection(0);
        // The title row is hidden when the title is empty, so no blank header takes up space.
        if(mData.get(0).getTitle().isEmpty()){
            notice_title_tv.setVisibility(View.GONE);
        }else {
            notice_title_tv.setVisibility(View.VISIBLE);
        }
        notice_title_tv.setText(mData.get(0).getTitle());
        webView.loadDataWithBaseURL(null, mData.get(0).getContent(), "text/html", "utf-8", null);
        mData.get(0).setSelect(true);
        mData.get(0).setRead(true);
        String id = String.valueOf(mData.get(0).getId());
        newReadMap.put(id,id);
        // This save happens right away, so the first notice counts as read even if the user closes
        // the dialog at once.
        SharedPreferencesUtil.getInstance(mContext).setHavaRead(newReadMap,mPopScene);

        adapter = new NoticeAdapter(mContext, mData);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String title = mData.get(i).getTitle();
                if(title.isEmpty()){
                    notice_title_tv.setVisibility(View.GONE);
                }else {
                    notice_title_tv.setVisibility(View.VISIBLE);
                }
                notice_title_tv.setText(title);
                // All selections are cleared before the tapped row is set, so only one row is
                // highlighted. notifyDataSetChanged then redraws the colours and hides that row's
                // icon.
                for (UNotice bean:mData
                     ) {
                    bean.setSelect(false);
                }
                mData.get(i).setSelect(true);
                mData.get(i).setRead(true);
                String id = String.valueOf(mData.get(i).getId());
                newReadMap.put(id,id);
                SharedPreferencesUtil.getInstance(mContext).setHavaRead(newReadMap,mPopScene);
                adapter.notifyDataSetChanged();
                webView.loadDataWithBaseURL(null, mData.get(i).getContent(), "text/html", "utf-8", null);

            }
        });
    }

    private void initView() {
        close = (ImageView) findViewById(ResourceUtils.getIdIdentifier("notice_close", mContext));
        lv = (ListView) findViewById(ResourceUtils.getIdIdentifier("notice_list", mContext));
        select_iv = (ImageView) findViewById(ResourceUtils.getIdIdentifier("notice_select_iv", mContext));
        // The tag holds the drawable ID of the current image and serves as the toggle state. It
        // starts as the unselected image.
        select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy",mContext));
        select_ll = (LinearLayout) findViewById(ResourceUtils.getIdIdentifier("notice_select_ll", mContext));
        notice_title_tv = (TextView) findViewById(ResourceUtils.getIdIdentifier("notice_title", mContext));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the coupon dialog is requested. Any failure there
                // is printed and not rethrown.
                dismiss();
                try {
                    NoticeManager.getInstance().showSTCouponDialog();
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }

                }

        });
        select_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is an Integer, so the cast unboxes it for comparison with the resource
                // ID.
                if((int)select_iv.getTag()==ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy",mContext)){
                    select_iv.setBackground(mContext.getResources().getDrawable(ResourceUtils.getDrawableIdentifier("ic_notice_select_yfy",mContext)));
                    select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_select_yfy",mContext));
                    // The date is stored as year/month/day with zero-padded numbers, formatted
                    // with a Chinese locale.
                    String time = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new
                            Date(System.currentTimeMillis()));
                    SharedPreferencesUtil.getInstance(mContext).setFilterTime(time);
                }else{
                    select_iv.setBackground(mContext.getResources().getDrawable(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy",mContext)));
                    select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy",mContext));
                    // Unticking the toggle removes the stored filter time altogether.
                    SharedPreferencesUtil.getInstance(mContext).deleteFilterTime();

                }


            }
        });
    }

    private void initWeb() {
        webView = (WebView) findViewById(ResourceUtils.getIdIdentifier("notice_web", mContext));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        try {
            // Consuming the long click and turning off haptic feedback stops the WebView's own
            // long-press handling.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                return true;
              }
            });
            webView.setHapticFeedbackEnabled(false);
          } catch (Exception e) {
              e.printStackTrace();
          }
        // WebView加载网页
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url:" + url);
                if ( url.contains("yfy-action://openweb?")) {//内部webView跳转页面
                    String[] splitUrl = url.split("=", 2);
                    YFYSdkWebActivity.start(mContext,splitUrl[1],false,true);
                }else if (url.contains("yfy-action://outweb?")) {//外部浏览器跳转
                    String[] splitUrl = url.split("=", 2);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(splitUrl[1]);
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                } else if (url.contains("yfy-action://wxapp?")) {// 微信小程序跳转
                    String[] splitUrl = url.split("\\?");
                    String user_name = splitUrl[1].split("&")[0].split("=")[1];
                    String path;
                    try {
                        path = splitUrl[1].split("&")[1].split("=")[1];
                    } catch (Exception e){
                        // With no second parameter, the path falls back to an empty string instead
                        // of aborting the jump.
                        path = "";
                        e.printStackTrace();
                    }
                    Log.d("webview", "小程序参数,user:" + user_name + ",path:" + path);
                    try {
                        // The class is looked up by name first; if loading fails, the Throwable is
                        // swallowed and no jump happens.
                        Class<?> aClass = Class.forName("com.selvabex.sdk.ShengTianSDK");
                        if(aClass!=null) {
                            ShengTianSDK.getInstance().jumpMiniProgram(mContext, user_name, path);
                        }
                    }catch (Throwable e){

                    }

                }
                return true;
            }

        });

        }

}

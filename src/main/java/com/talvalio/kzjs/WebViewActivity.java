/*
 * Shows a web page whose address arrives in the "url" intent extra, with a progress bar that hides
 * once loading reaches 100. It also registers with EventBus when created.
 */
package com.talvalio.kzjs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvalio.kzjs.utils.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.wv_webaty)
    WebView webView;
    @BindView(R.id.pb_webaty)
    ProgressBar progress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it when the keyboard opens over inputs on
        // the page.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        String url = getIntent().getStringExtra("url");
        Log.d("WebSettings", url);
        webView.getSettings();
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar is shown and set to the current percentage, so it reappears
                // whenever a new page starts loading.
                if(newProgress==100){
                    progress.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    progress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progress.setProgress(newProgress);//设置进度值
                }
            }
        });
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

}

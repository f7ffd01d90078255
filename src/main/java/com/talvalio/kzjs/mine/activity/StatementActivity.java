/*
 * Shows the privacy statement page in a WebView, with a progress bar that follows page loading.
 * initView turns on JavaScript and DOM storage, allows mixed content on API 21 and above, cancels
 * any load that hits an SSL error and then loads the page. MyWebChromeClient shows the bar while
 * progress is below 100 and hides it at 100. The back view finishes the activity through the
 * ButterKnife click binding.
 */
package com.talvalio.kzjs.mine.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvalio.kzjs.R;

public class StatementActivity extends AppCompatActivity {
  @BindView(R.id.web_view)
  WebView mWebView;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.progressBar)
  ProgressBar mRrogressBar;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statement);
    ButterKnife.bind(this);
    title.setText("隐私声明");
    initView();
  }

  private void initView() {
    WebSettings webSettings = mWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    // setMixedContentMode exists only from API 21 (Lollipop), so older devices skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
    mWebView.setWebChromeClient(myWebChromeClient);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel(); 	// 拒绝无效证书
      }
    });
    // Loaded last, after both clients are set, so the first progress and SSL callbacks already
    // reach them.
    mWebView.loadUrl("http://statement-host.example/protocal.html");
  }

  @OnClick(R.id.back)
  public void onClick(View view) {
    if (view.getId() == R.id.back) {
      finish();
    }
  }

  private class MyWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Hidden at 100 so the bar doesn't stay on screen after the page has finished; any later
      // load below 100 shows it again.
      if (newProgress == 100) {
        mRrogressBar.setVisibility(View.GONE);
      } else {
        mRrogressBar.setVisibility(View.VISIBLE);
        mRrogressBar.setProgress(newProgress);
      }
      super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }
  }
}

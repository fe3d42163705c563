/*
 * A Fragment that inflates a header title and a WebView, both filled from its arguments under the
 * TITLE and TARGET_URL keys.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class TitledWebviewActivity extends Fragment {

    public static final String TITLE = "TITLE";
    public static final String TARGET_URL = "TARGET_URL";
    private WebView webView;

 @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.activity_titled_webview, container , false);
		
		// URL from the fragment arguments
		String url = getArguments().getString(TARGET_URL);
	  
		TextView titleView = (TextView) v.findViewById(R.id.header_title);
		titleView.setText(getArguments().getString(TITLE));

		webView = (WebView) v.findViewById(R.id.mainWebView);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Pages are always fetched without the cache and run with JavaScript enabled, and the
		// transparent background lets the layout behind show through.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setBackgroundColor(Color.TRANSPARENT);
		return v;
	}

}

/*
 * Shows a web page whose address and heading come from the intent extras "URL" and "Title", with a
 * back button that closes the activity.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorvalio.taxidriverforpad.R;

public class License extends Activity {

	private Button License_Btn_Back;
	private TextView License_Title;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.license);

		License_Btn_Back = (Button) findViewById(R.id.License_Btn_Back);
		License_Btn_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				License.this.finish();
			}
		});
		
		License_Title = (TextView) findViewById(R.id.License_Title);
		
		String URL = getIntent().getStringExtra("URL");
		
		License_Title.setText(getIntent().getStringExtra("Title"));
		
		WebView webView = (WebView)findViewById(R.id.License_View);
		//不使用缓存
		webView.getSettings().setCacheMode(   WebSettings.LOAD_NO_CACHE  );
		// JavaScript is turned on so pages that rely on scripts render.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(URL);
	}

	public void onDestroy() { 
		super.onDestroy();
	} 

}

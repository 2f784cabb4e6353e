/*
 * Shows the Facebook home page in a WebView with back and forward buttons and a button that
 * returns to the training screen. onCreateView inflates the layout, allows cookies, loads the page
 * and wires the three image buttons; back and forward act only when the WebView has history in
 * that direction, so a tap at either end does nothing.
 */
package pl.brivovia.vacuactivapp;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FacebookFragment extends RootFragment {

    private WebView facebookWebView;

    public FacebookFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState );
        View view = inflater.inflate( R.layout.activity_fitscreen_facebook, container, false );
        RelativeLayout fitLayout = view.findViewById( R.id.fitlayout );
        CookieManager.setAcceptFileSchemeCookies( true );
        facebookWebView = (WebView)fitLayout.findViewById( R.id.webView );
        // Setting a WebViewClient makes followed links load inside this WebView instead of being
        // passed to another app.
        facebookWebView.setWebViewClient( new WebViewClient() );
        CookieManager.getInstance().setAcceptCookie( true );
        facebookWebView.loadUrl("https://www.facebook.com/");
        facebookWebView.clearCache( false );
        facebookWebView.clearHistory();
        facebookWebView.getSettings().setJavaScriptEnabled( true );

        ImageView imageView = view.findViewById( R.id.facebookBack );
        imageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                FacebookFragment.this.mVacuActivAppCallback.showScreenTraining();
            }
        });
        imageView = view.findViewById( R.id.wwwGoBack );
        imageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                if( facebookWebView.canGoBack() ) facebookWebView.goBack();
            }
        });
        imageView = view.findViewById( R.id.wwwGoForward );
        imageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                if( facebookWebView.canGoForward() ) facebookWebView.goForward();
            }
        });

        return view;
    }

    private class FacebookWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Returning false lets the WebView load the URL itself, which happens only when the
            // parsed host equals facebook.com exactly; any other host returns true, and the
            // WebView then does not load that URL.
            return !host.equals("facebook.com" );
        }
    }
}

package pridatix.NFC;

import Items.InfoItem;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

//okno podgladu certyfikatu w wersji PDF lub obrazu
public class PDFActivity extends BaseAct {

    /***************************************************************************/
    /*********************   cykl życia activity   ****************************/

    //utworzenie instancji aktywoności
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        // The kind comes from the DataType extra. If it is null or neither PDF nor IMG, no page is
        // loaded and an empty WebView is shown.
        InfoItem.Kind type = (InfoItem.Kind) getIntent().getSerializableExtra("DataType");
        WebView myWebView = new WebView(this);
        WebSettings webSettings = myWebView.getSettings();
        if(type == InfoItem.Kind.PDF) {
            webSettings.setJavaScriptEnabled(true);
            // PDFs open in the Google Docs viewer with JavaScript on. The certificate URL is
            // encoded as its url parameter.
            myWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getIntent().getExtras().getString("CertUrl")));
        }
        if(type == InfoItem.Kind.IMG) {
            // Images load directly, scaled to fit the width, with zoom enabled.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            myWebView.loadUrl(getIntent().getExtras().getString("CertUrl"));
        }
        // The WebView built in code is the whole content; no layout resource is used.
        setContentView(myWebView);
     }
}

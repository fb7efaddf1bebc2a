/*
 * Shows the Find ("发现") tab as a page inside the base web-view fragment, and getLink supplies that
 * page's address. onCreate sets the action-bar flag. onInitViews turns off the loading dialog,
 * enables the loading display, sets the title and hides the back button.
 */
package com.priralio.system.find;

import android.os.Bundle;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.base.BaseWebViewFragment;
import com.priralio.system.base.Initialization;

public class FindFragment extends BaseWebViewFragment implements Initialization {

    private String link = "http://portal.example/index.php/find/index";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowActionBar = true;
    }

    public void onInitViews() {
        super.onInitViews();
        mWebViewHelper.enableLoadingDialog(false);
        mWebViewHelper.enableShowLoading(true);
        setTitle("发现");
        findViewById(R.id.header_back_ib).setVisibility(View.GONE);
    }

    @Override
    public String getLink() {
        return link;
    }

}

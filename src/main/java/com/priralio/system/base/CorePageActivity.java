package com.priralio.system.base;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Host of the pages opened with startActivity(CoreSwitchBean): BaseCoreActivity shows the page the
 * intent carries. Pages have their own title bar, so the action bar is off; the extra
 * "full_screen" hides the status bar too.
 */
public class CorePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableActionBar();
        if (getIntent().getBooleanExtra("full_screen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }
}

package com.priralio.system.corepage.core;

import android.support.v4.app.Fragment;

/**
 * Opens pages: in the current activity (switchPage, switchPageForResult) or in a new host
 * activity (startActivity, startActivityForResult). BaseCoreActivity implements it.
 */
public interface CoreSwitcher {
    Fragment switchPage(CoreSwitchBean bean);

    /**
     * Like switchPage; when the new page is popped, the result it set with setFragmentResult
     * reaches fragment.onFragmentResult with the bean's request code.
     */
    Fragment switchPageForResult(CoreSwitchBean bean, Fragment fragment);

    void popToBack();

    void startActivity(CoreSwitchBean bean);

    void startActivityForResult(CoreSwitchBean bean);
}

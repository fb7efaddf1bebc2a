/*
 * Contract for a host that swaps child pages and forwards bundles.
 */
package com.priralio.system.corepage.core;

import android.os.Bundle;

public interface CoreChildSwitcher {
    void switchChild(CoreSwitchBean bean);
    void notify(Bundle bundle);
    int getChildContainerId();
}

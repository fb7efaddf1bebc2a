/*
 * Interface with no members, held by the supported-company list presenter.
 */
package com.priralio.system.insurance.view;

public interface SupportCompanyListView {
}

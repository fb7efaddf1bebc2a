/*
 * Declares an empty public class with no fields or methods.
 */
package com.priralio.system.insurance.model;

public class SupportCompanyListModel {
}

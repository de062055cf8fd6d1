/*
 * Empty base class extended by SubscriptionHelper; it declares no members.
 */
package com.telverel.netwa.ui.options.subscriptionsupport;


public class SubscriptionHelperBase {

}

/*
 * An empty public class that declares no fields or methods.
 */
package com.jalbeza.app.talking_baby2.helpers;

public class EventBillingClient {
}

// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.android.vending.billing;
public interface IInAppBillingService {
android.os.Bundle getPurchases(int v, String p, String t, String c) throws android.os.RemoteException;
android.os.Bundle getSkuDetails(int v, String p, String t, android.os.Bundle s) throws android.os.RemoteException;
android.os.Bundle getBuyIntent(int v, String p, String s, String t, String d) throws android.os.RemoteException;
int consumePurchase(int v, String p, String t) throws android.os.RemoteException;
abstract class Stub { public static IInAppBillingService asInterface(android.os.IBinder b) { return null; } } }

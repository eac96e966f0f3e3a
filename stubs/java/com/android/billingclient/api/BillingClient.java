// Stand-in for Play Billing's BillingClient: connects, answers product details from stubs/billing-catalogue.json, owns no purchases, every purchase flow ends USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final String CATALOGUE = "stubs/billing-catalogue.json";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored; the library keeps it for its service connection.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Always succeeds on the next main-looper turn without any service, and
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener listener) {
        mMain.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        mReady = false;
    }

    /** Answers the asked ids that the catalogue holds with the asked type; an unreadable catalogue is empty. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        JSONObject catalogue = new JSONObject();
        try {
            // The catalogue path is relative to the working directory, and the file is reread on
            // every query instead of asking Play.
            catalogue = new JSONObject(new String(Files.readAllBytes(new File(CATALOGUE).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.d("STUB", "Billing catalogue not read: " + e);
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProducts) {
            JSONObject entry = catalogue.optJSONObject(product.mProductId);
            if (entry != null && entry.optString("type", ProductType.INAPP).equals(product.mProductType)) {
                found.add(new ProductDetails(product.mProductId, entry));
            }
        }
        Log.d("STUB", "Billing product details: " + found.size() + " of " + params.mProducts.size());
        mMain.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        Log.d("STUB", "Billing owns no " + params.mProductType + " purchases");
        mMain.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.d("STUB", "Billing consume " + params.mPurchaseToken);
        mMain.post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.mPurchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Log.d("STUB", "Billing acknowledge " + params.mPurchaseToken);
        mMain.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    /** The purchase screen is not shown: the flow ends as if the user closed it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<String> ids = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.mProductDetailsParamsList) ids.add(p.mProductDetails.getProductId());
        Log.d("STUB", "Billing flow for " + ids + " (account " + params.mObfuscatedAccountId + ", order " + params.mObfuscatedProfileId + ") canceled");
        mMain.post(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    public static class Builder {

        private PurchasesUpdatedListener mListener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * No check for a listener or for enablePendingPurchases, both of which the library's build
         * requires.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }
}

// Stand-in for Play Billing's ProductDetails, made from an entry of the stand-in's catalogue.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class ProductDetails {

    private final String mProductId, mProductType, mTitle, mDescription;
    private final OneTimePurchaseOfferDetails mOneTime;
    private final List<SubscriptionOfferDetails> mSubscriptionOffers;

    /** entry: {"title", "description", "price", "micros", "currency", "type", "period"}; subs get one offer of one phase. */
    ProductDetails(String productId, JSONObject entry) {
        mProductId = productId;
        mProductType = entry.optString("type", BillingClient.ProductType.INAPP);
        mTitle = entry.optString("title");
        mDescription = entry.optString("description");
        String price = entry.optString("price");
        long micros = entry.optLong("micros");
        String currency = entry.optString("currency");
        if (BillingClient.ProductType.SUBS.equals(mProductType)) {
            mOneTime = null;
            // The offer token is made up as offer- plus the product id, and a missing period means
            // P1M, one month; the library takes both from Play.
            mSubscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId,
                    new PricingPhase(price, micros, currency, entry.optString("period", "P1M"))));
        } else {
            mOneTime = new OneTimePurchaseOfferDetails(price, micros, currency);
            mSubscriptionOffers = null;
        }
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTime;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return mSubscriptionOffers;
    }

    public static class OneTimePurchaseOfferDetails {

        private final String mFormattedPrice, mCurrency;
        private final long mMicros;

        OneTimePurchaseOfferDetails(String formattedPrice, long micros, String currency) {
            mFormattedPrice = formattedPrice;
            mMicros = micros;
            mCurrency = currency;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public long getPriceAmountMicros() {
            return mMicros;
        }

        public String getPriceCurrencyCode() {
            return mCurrency;
        }
    }

    public static class SubscriptionOfferDetails {

        private final String mOfferToken;
        private final PricingPhases mPricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            mOfferToken = offerToken;
            mPricingPhases = new PricingPhases(Collections.singletonList(phase));
        }

        public String getOfferToken() {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases() {
            return mPricingPhases;
        }
    }

    public static class PricingPhases {

        private final List<PricingPhase> mList;

        PricingPhases(List<PricingPhase> list) {
            mList = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return mList;
        }
    }

    public static class PricingPhase {

        private final String mFormattedPrice, mCurrency, mBillingPeriod;
        private final long mMicros;

        PricingPhase(String formattedPrice, long micros, String currency, String billingPeriod) {
            mFormattedPrice = formattedPrice;
            mMicros = micros;
            mCurrency = currency;
            mBillingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public long getPriceAmountMicros() {
            return mMicros;
        }

        public String getPriceCurrencyCode() {
            return mCurrency;
        }

        public String getBillingPeriod() {
            return mBillingPeriod;
        }
    }
}

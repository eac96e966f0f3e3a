// Stand-in for Play Billing's QueryPurchasesParams.
package com.android.billingclient.api;

public class QueryPurchasesParams {

    String mProductType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final QueryPurchasesParams mParams = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            mParams.mProductType = productType;
            return this;
        }

        /**
         * Play Billing throws here when no product type is set; this stub doesn't.
         */
        public QueryPurchasesParams build() {
            return mParams;
        }
    }
}

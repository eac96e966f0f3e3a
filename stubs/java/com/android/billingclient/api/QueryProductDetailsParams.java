// Stand-in for Play Billing's QueryProductDetailsParams.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {

    List<Product> mProducts = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final QueryProductDetailsParams mParams = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> products) {
            mParams.mProducts = new ArrayList<>(products);
            return this;
        }

        public QueryProductDetailsParams build() {
            return mParams;
        }
    }

    public static class Product {

        String mProductId, mProductType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {

            private final Product mProduct = new Product();

            public Builder setProductId(String productId) {
                mProduct.mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                mProduct.mProductType = productType;
                return this;
            }

            /**
             * Play Billing's build throws when the product id or type is missing; this stub builds
             * without either.
             */
            public Product build() {
                return mProduct;
            }
        }
    }
}

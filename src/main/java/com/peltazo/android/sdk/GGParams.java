/*
 * Holds the query parameter names and value strings shared by the SDK's parameter classes, and
 * requires each subclass to expose its parameters as a list of GGParam through getParams. The
 * Order enum carries the value string for each sort order.
 */
package com.peltazo.android.sdk;

import java.util.List;

/**
 * Base class for sdk parameter mapping classes.
 * <p>
 * Contains params that are shared among more than one mapping class.
 */
public abstract class GGParams {

    // Built-in Params
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_CLIENT_TYPE = "client_type";
    public static final String KEY_ORDER = "order";
    public static final String KEY_FILTER = "filter";
    public static final String KEY_GROUP = "group";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_BRAND_ID = "brand_id";
    public static final String KEY_CATEGORY_ID = "category_id";
    /**
     * The brackets are part of the key text itself, so callers should use this constant as is
     * instead of appending them.
     */
    public static final String KEY_INCLUDE = "include[]";

    public static final String PRODUCTS = "products";
    public static final String BRANDS = "brands";
    public static final String CATEGORIES = "categories";
    public static final String COMPANIES = "companies";
    public static final String BTR = "btr";

    // Brands
    public static final String PRODUCT_COUNT = "product_count";
    public static final String PARENT_CATEGORIES = "parent_categories";
    public static final String CHILD_CATEGORIES = "child_categories";
    public static final String IMAGE = "image";
    public static final String BRAND = "brand";
    public static final String INGREDIENTS = "ingredients";

    // Products
    public static final String RATINGS = "ratings";
    public static final String ORDER = "order";

    // ****************************************************** //

    // Supported Values
    // ------------------
    // Ingredient values
    public static final String INGREDIENTS_HHA = "ingredient_hha";
    public static final String NUTRITION_FACTS = "nutrition_facts";

    // ****************************************************** //

    protected abstract List<GGParam> getParams();

    /**
     * Each constant pairs a sort direction with a field: a leading "-" marks descending and a
     * leading "+" marks ascending. For example, NAME_ASC carries "+name".
     */
    public static enum Order {

        RATINGS_DESC("-ratings[37139]"),
        RATINGS_ASC("+ratings[37139]"),
        ID_DESC("-id"),
        ID_ASC("+id"),
        NAME_DESC("-name"),
        NAME_ASC("+name");

        private String val;

        /**
         * Stores the fixed value string. Every constant passes a literal, so the value is never
         * null.
         */
        Order(String order) {
            val = order;
        }

        /**
         * Package-private, so only classes in this package read the value string.
         */
        String getValue() {
            return val;
        }
    };

}

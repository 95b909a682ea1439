package com.peltazo.android.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a collection of parameters used in
 * the getProducts() API call. It contains parameters
 * which define (1) which objects will be "side-loaded"
 * with the product (2) define whether the products
 * associated with a given brand entity will be grouped
 * according to that brand, (3) the entity (if any) against
 * which products will be grouped and (4) the number
 * of products that will be retrieved.
 *
 */
public class GGProductGroupParams extends GGParams{

    // Default values for some of the parameter choices below
    public static final Order DEFAULT_ORDER = Order.RATINGS_DESC;
    public static final int DEFAULT_LIMIT   = 20;
    public static final int DEFAULT_OFFSET  = 0;
    public static final int UNSET_BRAND_ID    = -1;
    public static final int UNSET_CATEGORY_ID = -1;
    public static final int UNSET_COMPANY_ID  = -1;

    // Include/sideload parameters
    public boolean includeRatings;
    public boolean includeBrands;
    public boolean includeCompanies;
    public boolean includeCategories;
    public boolean includeIngredients;
    public boolean includeRawIngredientText;
    public boolean includeNutritionFacts;
    public boolean includeImage;
    public boolean includeProducts;
    public boolean includeParentCategories;

    // Group parameters
    public boolean groupBrands;

    // Order; defaults to ratings descending
    private String orderString;

    // Limiting parameters
    public int limit;
    public int offset;

    // Filter; defaults to an empty filter
    private String filter;

    // categoryId; -1 indicates a non-category search
    public int categoryId;

    // brandId; -1 indicates a non-brand search
    public int brandId;

    // companyId; -1 indicates a non-company search
    public int companyId;

    public GGProductGroupParams(){
        // Default order is ratings descending
        orderString = DEFAULT_ORDER.getValue();

        // Default limit and offset are 20 and 0 respectively
        limit = DEFAULT_LIMIT;
        offset = DEFAULT_OFFSET;

        // Default filter is empty (no filter)
        filter = "";

        // Default category ID is -1, which means it's not set
        categoryId = UNSET_CATEGORY_ID;

        // Default brand ID is -1, which means it's not set
        brandId = UNSET_BRAND_ID;

        // Default company ID is -1, which means it's not set
        companyId = UNSET_COMPANY_ID;
    }

    /**
     * Construct and return this product group param in the form of a list of
     * HTTP name-value pairs.
     */
    @Override
    protected List<GGParam> getParams(){
        // Flags that are true add entries in a fixed order: includes, group, ids, then order. The
        // include flags each add a separate "include[]" entry under the same name.
        List<GGParam> params = new ArrayList<GGParam>();

        if (includeRatings) {
            // This parameter carries an empty value, so only its presence matters.
            params.add(new GGParam("ratings", ""));
        }

        if (includeBrands) {
            params.add(new GGParam("include[]", "brands"));
        }

        if (includeCompanies) {
            params.add(new GGParam("include[]", "companies"));
        }

        if (includeCategories) {
            params.add(new GGParam("include[]", "categories"));
        }

        if (includeIngredients) {
            params.add(new GGParam("include[]", "ingredients"));
        }

        if (includeRawIngredientText) {
            params.add(new GGParam("include[]", "raw_ingredient_text"));
        }

        if (includeNutritionFacts) {
            params.add(new GGParam("include[]", "nutrition_facts"));
        }

        if (includeImage) {
            params.add(new GGParam("include[]", "image"));
        }

        if (includeProducts) {
            params.add(new GGParam("include[]", "products"));
        }

        if (includeParentCategories) {
            params.add(new GGParam("include[]", "parent_categories"));
        }

        if (groupBrands) {
            params.add(new GGParam("group", "brand"));
        }

        // The ids are sent only when they differ from the -1 "unset" value.
        if (categoryId != UNSET_CATEGORY_ID) {
            params.add(new GGParam("category_id", ""+categoryId));
        }

        if (brandId != UNSET_BRAND_ID) {
            params.add(new GGParam("brand_id", ""+brandId));
        }

        if (companyId != UNSET_COMPANY_ID) {
            params.add(new GGParam("company_id", ""+companyId));
        }

        // orderString is null only after setOrder(null), and in that case no order parameter is
        // sent.
        if (orderString != null) {
            params.add(new GGParam("order", orderString));
        }

        // filter, limit and offset are always sent. With the defaults they are filter="",
        // limit="20" and offset="0". filter is never null here because both the constructor and
        // setFilter store a string.
        params.add(new GGParam("filter", filter));
        params.add(new GGParam("limit", ""+limit));
        params.add(new GGParam("offset", ""+offset));

        return params;
    }

    /**
     * Sets the order of the products found using the default (RATINGS_DESC) or filtered (other Order) search.
     * Use null to clear the order.
     * @param order The Order to set this GGProductGroupParams to use.
     **/
    public void setOrder(Order order) {
        // The enum's string value is stored, and getParams sends that string as is.
        if (order != null) {
            orderString = order.getValue();
        } else {
          orderString = null;
        }
    }

    /**
     * Sets the filter of the products found; null is treated as an empty filter.
     * @param filter The filter to set this GGProductGroupParams to use.
     **/
    public void setFilter(String filter) {
        // A null filter is stored as "" so that getParams never builds a parameter with a null
        // value.
        this.filter = (filter == null) ? "" : filter;
    }

}

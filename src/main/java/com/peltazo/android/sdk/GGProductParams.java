package com.peltazo.android.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a collection of parameters used in the getProduct() API call.
 * It contains parameters which define which objects will be "side-loaded" with
 * the desired product, and also the order of search results.
 *
 */
public class GGProductParams extends GGParams{

    // Include/sideload parameters
    public boolean includeRatings;
    public boolean includeBrands;
    public boolean includeCompanies;
    public boolean includeCategories;
    public boolean includeIngredients;
    public boolean includeNutritionFacts;
    public boolean includeImage;
    public boolean includeProducts;
    public boolean includeParentCategories;
    public boolean includeBtr;

    // Order parameter
    public int order;

    /**
     * Construct and return this product param in the form of a list of
     * HTTP name-value pairs.
     */
    @Override
    protected List<GGParam> getParams(){
        // Only flags set to true add entries. With every flag false the list is empty, and the
        // request then carries only the client_type and api_key that makePeltaZoRequest appends.
        List<GGParam> params = new ArrayList<GGParam>();

        if (includeRatings) {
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
            // Requesting ingredients also requests "ingredient_hha", which adds two "include[]"
            // entries.
            params.add(new GGParam("include[]", "ingredient_hha"));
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

        if (includeBtr) {
            params.add(new GGParam("include[]", "btr"));
        }

        return params;
    }

}
